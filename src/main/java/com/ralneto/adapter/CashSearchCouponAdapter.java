/*
 * Binds searched coupon records to rows of list_search_coupon_item and lays out each row by its
 * coupon type: type 1 shows a cash amount, type 2 a discount rate and type 3 a gift with its
 * value. getView inflates a row, injects its eight views into a ViewHolder kept in the row's tag,
 * and reuses that holder for recycled rows. A recycled row may have shown another type, so each
 * type branch sets the image height and the visibility of the amount text and the gift panel
 * itself.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.CouponListData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * My我的兑换券搜索数据适配器
 */
public class CashSearchCouponAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference from the constructor; getCount, getItem and getView all index into this
     * list.
     */
    private List<CouponListData.CouponData> couponlDatas;
    private LayoutInflater inflater;

    public CashSearchCouponAdapter(Context context,
                                   List<CouponListData.CouponData> redDetailDatas) {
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
            convertView =inflater.inflate(R.layout.list_search_coupon_item, null);
            ViewUtils.inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (couponlDatas !=null){
            // The coupon type picks the layout. The three cases repeat the name, keyword and date
            // fields but differ in image height, amount text and gift panel.
            switch (couponlDatas.get(position).getCouponType()){
                case 1:
                    ViewGroup.LayoutParams parms = viewHolder.iv_search_coupon_image.getLayoutParams();
                    // LayoutParams height is in pixels, so cash and discount rows get a 160 px
                    // image, while gift rows, which also show the gift panel, get 210 px.
                    parms.height =160;
                    viewHolder.iv_search_coupon_image.setLayoutParams(parms);
                    viewHolder.tv_coupon_name.setText(couponlDatas.get(position).getBusinessName());
                    viewHolder.tv_coupon_keyword.setText(couponlDatas.get(position).getKeyword());
                    viewHolder.tv_coupon_condition.setText("满" + couponlDatas.get(position).getCondition() + "元可使用");
                    // The amount text is made visible and the gift panel removed, which undoes
                    // what a recycled gift row may have set.
                    viewHolder.tv_coupon_reduce.setVisibility(View.VISIBLE);
                    viewHolder.ly_search_coupon_gift.setVisibility(View.GONE);
                    // A reduce of 20 shows as ¥20.
                    viewHolder.tv_coupon_reduce.setText("¥"+couponlDatas.get(position).getReduce());
                    viewHolder.tv_coupon_start_time.setText(couponlDatas.get(position).getStartTime());
                    viewHolder.tv_coupon_end_time.setText(couponlDatas.get(position).getEndTime());
                    break;
                case 2:
                    ViewGroup.LayoutParams parms1 = viewHolder.iv_search_coupon_image.getLayoutParams();
                    parms1.height =160;
                    viewHolder.iv_search_coupon_image.setLayoutParams(parms1);
                    viewHolder.tv_coupon_name.setText(couponlDatas.get(position).getBusinessName());
                    viewHolder.tv_coupon_keyword.setText(couponlDatas.get(position).getKeyword());
                    viewHolder.tv_coupon_condition.setText("满"+couponlDatas.get(position).getCondition()+"元可使用");
                    viewHolder.tv_coupon_reduce.setVisibility(View.VISIBLE);
                    viewHolder.ly_search_coupon_gift.setVisibility(View.GONE);
                    // A null discount clears the amount text. A non-numeric string
                    // throws NumberFormatException.
                    if (couponlDatas.get(position).getDiscount()!=null){
                        // Parsing and converting back normalises the string, so 8.50 becomes 8.5
                        // before the trailing zero step.
                        float discount = Float.parseFloat(couponlDatas.get(position).getDiscount());
                        // A whole discount is shown without a fraction, so "8" shows as "8折" and
                        // "8.5" as "8.5折".
                        viewHolder.tv_coupon_reduce.setText(new myMethod().removeTailZero(String.valueOf(discount)) + "折");
                    } else {
                        // Clearing the text matters because a recycled row would otherwise still
                        // show its previous amount.
                        viewHolder.tv_coupon_reduce.setText("");
                    }
                    viewHolder.tv_coupon_start_time.setText(couponlDatas.get(position).getStartTime());
                    viewHolder.tv_coupon_end_time.setText(couponlDatas.get(position).getEndTime());
                    break;
                case 3:
                    ViewGroup.LayoutParams parms2 = viewHolder.iv_search_coupon_image.getLayoutParams();
                    parms2.height =210;
                    viewHolder.iv_search_coupon_image.setLayoutParams(parms2);
                    viewHolder.tv_coupon_name.setText(couponlDatas.get(position).getBusinessName());
                    viewHolder.tv_coupon_keyword.setText(couponlDatas.get(position).getKeyword());
                    // Only this branch shows the gift panel; the other two types hide it with
                    // GONE.
                    viewHolder.ly_search_coupon_gift.setVisibility(View.VISIBLE);
                    if (couponlDatas.get(position).getGiftMoney() !=null){
                        // The cast drops the fraction, so "99.9" shows as "...,价值99元". A null gift
                        // money clears the gift text.
                        float gift = Float.parseFloat(couponlDatas.get(position).getGiftMoney());
                        int giftdouble=(int) gift;
                        // With gift name X and gift money 50, the text reads X,价值50元.
                        viewHolder.tv_coupon__search_giftname.setText(couponlDatas.get(position).getGiftName()+",价值"+giftdouble+"元");
                    } else {
                        viewHolder.tv_coupon__search_giftname.setText("");
                    }
                    // A condition of 0 gets the give-away text instead of a threshold, while 50
                    // would read 满50元可使用.
                    if (couponlDatas.get(position).getCondition() ==0){
                        viewHolder.tv_coupon_condition.setText("进店即送，送完为止");
                    }else {
                        viewHolder.tv_coupon_condition.setText("满" + couponlDatas.get(position).getCondition() + "元可使用");
                    }
                    // INVISIBLE rather than GONE keeps the space the amount text takes in the row.
                    viewHolder.tv_coupon_reduce.setVisibility(View.INVISIBLE);
                    viewHolder.tv_coupon_start_time.setText(couponlDatas.get(position).getStartTime());
                    viewHolder.tv_coupon_end_time.setText(couponlDatas.get(position).getEndTime());
                    break;
                default:
                    break;
            }

        }
        return convertView;
    }



    /**
     * xUtils fills the fields from the ids in the annotations. The Java names do not always match
     * their ids: for example, tv_coupon_name binds to tv_coupon_search_name.
     */
    private class ViewHolder {
        @ViewInject(R.id.iv_search_coupon_image)
        private ImageView iv_search_coupon_image;
        @ViewInject(R.id.tv_coupon_search_name)
        private TextView tv_coupon_name;
        @ViewInject(R.id.tv_coupon__search_keyword)
        private TextView tv_coupon_keyword;
        @ViewInject(R.id.tv_coupon_search_condition)
        private TextView tv_coupon_condition;// 优惠条件
        @ViewInject(R.id.tv_coupon_search_reduce)
        private TextView tv_coupon_reduce;//价格
        @ViewInject(R.id.tv_coupon_search_start_time)
        private TextView tv_coupon_start_time;//开始时间
        @ViewInject(R.id.tv_coupon_search_end_time)
        private TextView tv_coupon_end_time;//结束时间
        @ViewInject(R.id.ly_search_coupon_gift)
        private LinearLayout ly_search_coupon_gift;
        @ViewInject(R.id.tv_coupon__search_giftname)
        private TextView tv_coupon__search_giftname;
    }

}
