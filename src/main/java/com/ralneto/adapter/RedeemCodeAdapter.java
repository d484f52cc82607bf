/*
 * Binds redeem-code entries to ListView rows inflated from list_redeem_code_item. The list passed
 * to the constructor is read directly by getCount, getItem and getView. Each new row gets a
 * ViewHolder filled by ViewUtils.inject and stored as its tag, which is then reused when the
 * ListView recycles the view. A bind sets the business name, a highest/lowest amount line, the
 * condition, the address and a picture loaded through ImageLoaderUtils.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.RedeemCodeData;
import com.ralneto.utils.ImageLoaderUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RedeemCodeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * The field and the constructor parameter share one name, so the caller's list reference is
     * kept as is.
     */
    private List<RedeemCodeData.ListBean> redDetailDatas;

    public RedeemCodeAdapter(Context context, List<RedeemCodeData.ListBean> redDetailDatas) {
        this.context = context;
        this.redDetailDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return redDetailDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return redDetailDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_redeem_code_item, null);
            viewHolder = new ViewHolder();
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (redDetailDatas != null) {
            viewHolder.tv_redeem_code_name.setText(redDetailDatas.get(position).getBusinessName());
            // Appending "" turns each amount into a string before it goes through removeTailZero,
            // and a new myMethod instance is made for each call.
            String hAmount = new myMethod().removeTailZero(redDetailDatas.get(position).getHighestAmount() + "");
            String lAmount = new myMethod().removeTailZero(redDetailDatas.get(position).getLowestAmount() + "");
            // The label reads 最高 X 元,最低 Y 元 (highest X yuan, lowest Y yuan); with amounts "200"
            // and "10" it shows "最高200元,最低10元".
            viewHolder.tv_redeem_money.setText("最高" + hAmount + "元,最低" + lAmount + "元");
            viewHolder.tv_redeem_condition.setText(redDetailDatas.get(position).getCondition());
            viewHolder.tv_redeem_address.setText(redDetailDatas.get(position).getAddress());
            // The drawable iv_default_user_icon is passed along with the picture value and the
            // row's ImageView, and the load happens through ImageLoaderUtils.
            ImageLoaderUtils.loadImageToView(context, R.drawable.iv_default_user_icon, redDetailDatas.get(position).getPicture(), viewHolder.iv_redeem_code_package);
        }
        return convertView;
    }

    /**
     * The annotated ids must exist in list_redeem_code_item, because inject resolves each field
     * against the inflated row.
     */
    private class ViewHolder {
        @ViewInject(R.id.tv_redeem_code_name)
        private TextView tv_redeem_code_name;
        @ViewInject(R.id.tv_redeem_money)
        private TextView tv_redeem_money;
        @ViewInject(R.id.tv_redeem_condition)
        private TextView tv_redeem_condition;
        @ViewInject(R.id.tv_redeem_address)
        private TextView tv_redeem_address;
        @ViewInject(R.id.iv_redeem_code_package)
        private ImageView iv_redeem_code_package;
    }
}
