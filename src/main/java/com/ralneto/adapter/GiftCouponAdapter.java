/*
 * Shows gift coupons in a list, one row per CouponData in the list the caller passes in. getView
 * reuses row views through a holder kept in the view tag. The holder is filled once by xUtils
 * injection and then receives the business name, gift name with its value, keyword, use condition,
 * amount and validity period.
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

public class GiftCouponAdapter extends BaseAdapter{
	/**
	 * This is the caller's list itself, kept by reference; getCount and getItem read it directly,
	 * so the caller's changes show after notifyDataSetChanged.
	 */
	private List<CouponListData.CouponData> giftCouponDatas;
	private LayoutInflater inflater;
	private Context context;
	
	public GiftCouponAdapter(Context context, List<CouponListData.CouponData> redDetailDatas){
		this.context = context;
		this.giftCouponDatas = redDetailDatas;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return giftCouponDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return giftCouponDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        // A row is inflated and its holder injected only when there is no view to reuse; a reused
        // view already carries its holder as its tag.
        if(convertView == null){
        	viewHolder = new ViewHolder();
        	convertView = inflater.inflate(R.layout.list_gift_coupon_item, null);
        	ViewUtils.inject(viewHolder, convertView);
        	convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        if(giftCouponDatas != null){
			viewHolder.tv_gift_coupon_businame.setText(giftCouponDatas.get(position).getBusinessName());
			// The gift name and its value are joined, so a gift named A worth 20 reads "A,价值20元".
			viewHolder.tv_gift_coupon_giftname.setText(giftCouponDatas.get(position).getGiftName() + ",价值" + giftCouponDatas.get(position).getGiftMoney() + "元");
			viewHolder.tv_gift_coupon_keyword.setText(giftCouponDatas.get(position).getKeyword());
			// A condition of 0 means there is no minimum spend. Any other value is a spend
			// threshold, so 50 gives "满50元可使用".
			if(giftCouponDatas.get(position).getCondition() == 0){
				viewHolder.tv_gift_coupon_condition.setText("进店即送，送完为止");
			}else{
				viewHolder.tv_gift_coupon_condition.setText("满" + giftCouponDatas.get(position).getCondition() + "元可使用");
			}
			viewHolder.tv_gift_coupon_reduce.setText("¥" + giftCouponDatas.get(position).getGiftMoney());
			viewHolder.tv_gift_coupon_start_time.setText(giftCouponDatas.get(position).getStartTime());
			viewHolder.tv_gift_coupon_end_time.setText(giftCouponDatas.get(position).getEndTime());
        }
		return convertView;
	}
	
	private class ViewHolder{
		@ViewInject(R.id.tv_gift_coupon_businame)
		private TextView tv_gift_coupon_businame;
		@ViewInject(R.id.tv_gift_coupon_giftname)
		private TextView tv_gift_coupon_giftname;
		@ViewInject(R.id.tv_gift_coupon_keyword)
		private TextView tv_gift_coupon_keyword;
		@ViewInject(R.id.tv_gift_coupon_condition)
		private TextView tv_gift_coupon_condition;
		@ViewInject(R.id.tv_gift_coupon_reduce)
		private TextView tv_gift_coupon_reduce;
		@ViewInject(R.id.tv_gift_coupon_start_time)
		private TextView tv_gift_coupon_start_time;
		@ViewInject(R.id.tv_gift_coupon_end_time)
		private TextView tv_gift_coupon_end_time;
	}

}
