/*
 * Binds the caller's list of coupon records to rows of list_coupon_item, showing business name,
 * keyword, spending threshold, cash amount and validity dates. getView inflates a row and has
 * xUtils inject its six TextViews into a ViewHolder kept in the row's tag, then reuses that holder
 * when the list view passes back a recycled row. getCount and getItem read the same list.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.CouponListData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * My现金券数据适配器
 */
public class CashCouponAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference from the constructor, so later changes to the caller's list show up on the
     * next count and bind.
     */
    private List<CouponListData.CouponData> couponlDatas;
    private LayoutInflater inflater;

    public CashCouponAdapter(Context context,List<CouponListData.CouponData> redDetailDatas) {
        this.context = context;
        this.couponlDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }





    @Override
    public int getCount() {
        return couponlDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return couponlDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null ==convertView) {
            viewHolder = new ViewHolder();
            convertView =inflater.inflate(R.layout.list_coupon_item, null);
            ViewUtils.inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All six fields are rewritten on each bind, so a recycled row never keeps text from the
        // coupon it showed before.
        if (couponlDatas !=null){
            viewHolder.tv_coupon_name.setText(couponlDatas.get(position).getBusinessName());
            viewHolder.tv_coupon_keyword.setText(couponlDatas.get(position).getKeyword());
            // A condition of 100 reads 满100元可使用, and a reduce of 20 reads ¥20.
            viewHolder.tv_coupon_condition.setText("满" + couponlDatas.get(position).getCondition() + "元可使用");
            viewHolder.tv_coupon_reduce.setText("¥"+couponlDatas.get(position).getReduce());
            // Start and end times are shown exactly as the data returns them, with no formatting.
            viewHolder.tv_coupon_start_time.setText(couponlDatas.get(position).getStartTime());
            viewHolder.tv_coupon_end_time.setText(couponlDatas.get(position).getEndTime());
        }
        return convertView;
    }



    private class ViewHolder {
        @ViewInject(R.id.tv_coupon_name)
        private TextView tv_coupon_name;
        @ViewInject(R.id.tv_coupon_keyword)
        private TextView tv_coupon_keyword;
        @ViewInject(R.id.tv_coupon_condition)
        private TextView tv_coupon_condition;// 优惠条件
        @ViewInject(R.id.tv_coupon_reduce)
        private TextView tv_coupon_reduce;//价格
        @ViewInject(R.id.tv_coupon_start_time)
        private TextView tv_coupon_start_time;//开始时间
        @ViewInject(R.id.tv_coupon_end_time)
        private TextView tv_coupon_end_time;//结束时间
    }

}
