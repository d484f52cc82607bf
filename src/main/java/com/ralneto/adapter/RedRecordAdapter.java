/*
 * Feeds a ListView with red-packet record rows taken from a list handed in at construction.
 * getCount and getItem read that list directly. getView inflates list_red_record_item only when no
 * recycled row is offered, fills a ViewHolder through xUtils ViewUtils.inject, and keeps the
 * holder as the view's tag so reused rows skip the id lookups. Every bind then writes the business
 * name, amount, coupon flag and receive time for the row's position.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.RedRecordListData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RedRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * The constructor stores this reference without copying it, so later changes to the caller's
     * list show up on the next count or bind.
     */
    private List<RedRecordListData.RedRecordData> redRecordDatas;

    public RedRecordAdapter(Context context, List<RedRecordListData.RedRecordData> redDetailDatas) {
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
        // The position doubles as the id, so ids shift whenever rows are inserted or removed ahead
        // of a given row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_red_record_item, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder as the tag set when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (redRecordDatas!=null) {
            viewHolder.tv_red_record_businessname.setText(redRecordDatas.get(position).getBusinessName());
            // The amount is shown after a ¥ sign, so a value of 5.5 reads "¥5.5".
            viewHolder.tv_red_record_red_packet_money.setText("¥"+redRecordDatas.get(position).getRedPacketMoney());
            // A coupon flag of 0 shows 无 (none) and 1 shows 有 (has).
            switch (redRecordDatas.get(position).getCoupon()){
                case 0:
                    viewHolder.tv_red_record_coupon.setText("无");
                    break;
                case 1:
                    viewHolder.tv_red_record_coupon.setText("有");
                    break;
            }
            viewHolder.tv_red_record_receive_time.setText(redRecordDatas.get(position).getReceiveTime());
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_red_record_businessname)
        private TextView tv_red_record_businessname;
        @ViewInject(R.id.tv_red_record_red_packet_money)
        private TextView tv_red_record_red_packet_money;
        @ViewInject(R.id.tv_red_record_coupon)
        private TextView tv_red_record_coupon;
        @ViewInject(R.id.tv_red_record_receive_time)
        private TextView tv_red_record_receive_time;
    }
}
