/*
 * Shows coupon use records, one row per entry, laying out each row by coupon type before it fills
 * the common fields and the state. Type 1 shows an amount off and type 2 a discount. Type 3 shows
 * a gift, with a taller image and a visible gift block. Each type sets the image height and gift
 * block itself, because a recycled row keeps the layout of the entry it last showed. The state
 * picks the status label and which time goes in the commit-time field. The sender name and App
 * number blocks appear only when those values are non-null. Rows are recycled through a ViewHolder
 * in the view's tag, filled once by xUtils injection.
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
import com.ralneto.model.CouponRecordListData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyCouponRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CouponRecordListData.CouponRecordData> couponRecordDatas;

	public MyCouponRecordAdapter(Context context,
			List<CouponRecordListData.CouponRecordData> redDetailDatas) {
		this.context = context;
		this.couponRecordDatas = redDetailDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The record list must be non-null, because the row count comes straight from it.
		return couponRecordDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return couponRecordDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_coupon_use_record_item, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (couponRecordDatas != null) {

			// The coupon type picks the image height, the gift block's visibility and the reduce
			// and condition texts. A type other than 1 to 3 sets none of these, so a recycled row
			// keeps its earlier values.
			switch (couponRecordDatas.get(position).getCouponType()) {
			case 1:
				ViewGroup.LayoutParams parms = viewHolder.iv_use_record_image
						.getLayoutParams();
				// Amount and discount coupons use height 160 and gift coupons use 210.
				// LayoutParams heights are in pixels.
				parms.height = 160;
				viewHolder.iv_use_record_image.setLayoutParams(parms);
				viewHolder.ly_coupon_record_gift.setVisibility(View.GONE);
				// A reduce of 5 shows as ¥5, and a condition of 50 then reads 满50元可使用.
				viewHolder.tv_coupon_record_reduce.setText("¥"
						+ couponRecordDatas.get(position).getReduce());
				viewHolder.tv_coupon_record_condition.setText("满"
						+ couponRecordDatas.get(position).getCondition()
						+ "元可使用");
				break;
			case 2:

				ViewGroup.LayoutParams parms1 = viewHolder.iv_use_record_image
						.getLayoutParams();
				parms1.height = 160;
				viewHolder.iv_use_record_image.setLayoutParams(parms1);
				viewHolder.ly_coupon_record_gift.setVisibility(View.GONE);
				if (couponRecordDatas.get(position).getDiscount() != null) {
					// The discount string is parsed and a whole value is shown without a fraction,
					// so "8" shows as 8折 and "8.5" as 8.5折. A non-numeric string throws
					// NumberFormatException, and a null discount clears the text.
					float f=Float.parseFloat(couponRecordDatas.get(position).getDiscount());
					viewHolder.tv_coupon_record_reduce.setText(new myMethod().removeTailZero(String.valueOf(f)) + "折");
				} else {
					viewHolder.tv_coupon_record_reduce.setText("");
				}

				viewHolder.tv_coupon_record_condition.setText("满"
						+ couponRecordDatas.get(position).getCondition()
						+ "元可使用");

				break;
			case 3:
				ViewGroup.LayoutParams parms2 = viewHolder.iv_use_record_image
						.getLayoutParams();
				// Gift coupons get the taller image and the visible gift block. The reduce text is
				// cleared so that a recycled row does not show an old amount or discount.
				parms2.height = 210;
				viewHolder.iv_use_record_image.setLayoutParams(parms2);
				viewHolder.ly_coupon_record_gift.setVisibility(View.VISIBLE);
				viewHolder.tv_coupon_record_reduce.setText("");

				// A condition of 0 means there is no spending threshold and shows 进店即送，送完为止. A
				// condition of 100 shows 满100元可使用.
				if (couponRecordDatas.get(position).getCondition() == 0) {
					viewHolder.tv_coupon_record_condition.setText("进店即送，送完为止");
				}else {
					viewHolder.tv_coupon_record_condition.setText("满"
							+ couponRecordDatas.get(position).getCondition()
							+ "元可使用");
				}
				
				// Gift name and value are joined into one line, so a gift named cup with money 20
				// reads cup,价值20元.
				viewHolder.tv_coupon_record_gift.setText(couponRecordDatas
						.get(position).getGiftName()
						+ ",价值"
						+ couponRecordDatas.get(position).getGiftMoney()
						+ "元");

				break;

			default:
				break;
			}
			viewHolder.tv_coupon_record_name
					.setText(couponRecordDatas.get(position).getBusinessName());
			viewHolder.tv_coupon_record_keyword
					.setText(couponRecordDatas.get(position).getKeyword());
			viewHolder.tv_coupon_record_start_time
					.setText(couponRecordDatas.get(position).getStartTime());
			viewHolder.tv_coupon_record_end_time
					.setText(couponRecordDatas.get(position).getEndTime());

			// State 0 shows 未使用 and clears the commit time. States 1 and 2 show the use time, and
			// state 3 shows the send time. Any other state leaves both texts as they were on a
			// recycled row.
			switch (couponRecordDatas.get(position).getState()) {
			case 0:
				viewHolder.tv_coupon_record_state.setText("未使用");
				viewHolder.tv_coupon_record_comit_time.setText("");
				break;
			case 1:
				viewHolder.tv_coupon_record_state.setText("已使用");
				viewHolder.tv_coupon_record_comit_time.setText(""
						+ couponRecordDatas.get(position).getUseTime());
				break;
			case 2:
				viewHolder.tv_coupon_record_state.setText("已过期");
				viewHolder.tv_coupon_record_comit_time.setText(""
						+ couponRecordDatas.get(position).getUseTime());
				break;
			case 3:
				viewHolder.tv_coupon_record_state.setText("已赠送");
				viewHolder.tv_coupon_record_comit_time.setText(""
						+ couponRecordDatas.get(position).getSendTime());
				break;

			default:
				break;
			}
			
			
			
			// Each sender block is hidden when its value is null and made visible again otherwise.
			// Setting visibility both ways keeps a recycled row from staying hidden.
			if (couponRecordDatas.get(position).getSendName() == null) {
				viewHolder.ly_coupon_record_nickname.setVisibility(View.GONE);
			} else {
				viewHolder.tv_coupon_record_nickname
						.setText(couponRecordDatas.get(position).getSendName());
				viewHolder.ly_coupon_record_nickname.setVisibility(View.VISIBLE);
			}
			
			
			if (couponRecordDatas.get(position).getSendAppNo() == null) {
				viewHolder.ly_coupon_record_appno.setVisibility(View.GONE);
			} else {
				viewHolder.tv_coupon_record_appno
						.setText(couponRecordDatas.get(position).getSendAppNo());
				viewHolder.ly_coupon_record_appno.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's views, including the three LinearLayout blocks whose visibility getView
	 * toggles, so they are found only once per inflated row.
	 */
	private class ViewHolder {
		@ViewInject(R.id.iv_use_record_image)
		private ImageView iv_use_record_image;// 红包/优惠券image

		@ViewInject(R.id.tv_coupon_record_name)
		private TextView tv_coupon_record_name;// 商家名称

		@ViewInject(R.id.tv_coupon_record_keyword)
		private TextView tv_coupon_record_keyword;// 标签

		@ViewInject(R.id.tv_coupon_record_reduce)
		private TextView tv_coupon_record_reduce;// 减/折扣

		@ViewInject(R.id.tv_coupon_record_condition)
		private TextView tv_coupon_record_condition;// 条件

		@ViewInject(R.id.tv_coupon_record_state)
		private TextView tv_coupon_record_state;// 使用状态

		@ViewInject(R.id.tv_coupon_record_start_time)
		private TextView tv_coupon_record_start_time;// 开始时间

		@ViewInject(R.id.tv_coupon_record_end_time)
		private TextView tv_coupon_record_end_time;// 结束时间

		@ViewInject(R.id.tv_coupon_record_comit_time)
		private TextView tv_coupon_record_comit_time;// 提交时间

		@ViewInject(R.id.ly_coupon_record_nickname)
		private LinearLayout ly_coupon_record_nickname;// 赠送人昵称小布局

		@ViewInject(R.id.tv_coupon_record_nickname)
		private TextView tv_coupon_record_nickname;// 赠送人昵称

		@ViewInject(R.id.ly_coupon_record_appno)
		private LinearLayout ly_coupon_record_appno;// 赠送人appNo布局

		@ViewInject(R.id.tv_coupon_record_appno)
		private TextView tv_coupon_record_appno;// 赠送人appNo

		@ViewInject(R.id.tv_coupon_record_gift)
		private TextView tv_coupon_record_gift;// 礼品描述

		@ViewInject(R.id.ly_coupon_record_gift)
		private LinearLayout ly_coupon_record_gift;// 礼品描述布局

	}
}
