/*
 * Shows exchange records from list_exchange_record_item. Each row shows business name, phone,
 * address, amount in yuan, receive time and a label for the record type. getView reuses rows
 * through a ViewHolder stored in the view tag and rebinds every field for the item at that
 * position.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.ExchangeRecordData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ExchangeRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list itself is read on every call, so it must not be null and the caller's
     * changes show after the list redraws.
     */
    private List<ExchangeRecordData.ListBean> redRecordDatas;
    public ExchangeRecordAdapter(Context context, List<ExchangeRecordData.ListBean> redDetailDatas){
        this.context = context;
        this.redRecordDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return redRecordDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return redRecordDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when records are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated and their views injected once. Recycled rows get the holder from
        // their tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_exchange_record_item,null);
            ViewUtils.inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Each field is written on every bind, so a recycled row never keeps the previous record's
        // text.
        if (redRecordDatas != null){
            viewHolder.tv_exchange_record_businessname.setText(redRecordDatas.get(position).getBusinessName());
            // Appending "" shows the phone as text even if it is stored as a number, rather than
            // passing it to setText as a resource id.
            viewHolder.tv_exchange_record_phone.setText(redRecordDatas.get(position).getPhone() + "");
            viewHolder.tv_exchage_record_adress.setText(redRecordDatas.get(position).getAddress());
            // The amount is shown with the "元" suffix.
            viewHolder.tv_exchange_record_money.setText(redRecordDatas.get(position).getAmount()+"元");
            viewHolder.tv_exchange_record_receive_time.setText(redRecordDatas.get(position).getDatetime());

            // Type 1 is labelled cash redemption and type 2 payment into the app account. Any
            // other code gets a single space, so a recycled row does not keep an old label.
            if (redRecordDatas.get(position).getType()==1){
                viewHolder.tv_exchange_record_type.setText("现金兑奖");
            }else if (redRecordDatas.get(position).getType()==2){
                viewHolder.tv_exchange_record_type.setText("打入APP账户");
            }else{
                viewHolder.tv_exchange_record_type.setText(" ");
            }


        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_exchange_record_businessname)
        private TextView tv_exchange_record_businessname;
        /**
         * The field name and id keep the layout's spelling, "exchage" and "adress", and must match
         * list_exchange_record_item.
         */
        @ViewInject(R.id.tv_exchage_record_adress)
        private TextView tv_exchage_record_adress;
        @ViewInject(R.id.tv_exchange_record_phone)
        private TextView tv_exchange_record_phone;
        @ViewInject(R.id.tv_exchange_record_money)
        private TextView tv_exchange_record_money;
        @ViewInject(R.id.tv_exchange_record_receive_time)
        private TextView tv_exchange_record_receive_time;
        @ViewInject(R.id.tv_exchange_record_type)
        private TextView tv_exchange_record_type;
    }
}
