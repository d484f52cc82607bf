/*
 * Binds orders being prepared for delivery to rows that show the buyer's nickname with AppNo,
 * phone, address, product name, quantity, amount, and the receiver with AppNo and receive time.
 * Rows are recycled through a holder cached in each view's tag, and every text is set on each
 * bind, so recycled rows carry no stale values in these fields.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.OrderInDeliveryData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 配货中订单
 */
public class OrderDeliveryAdapter extends BaseAdapter {
	
	private Context context;

	/**
	 * Held by reference; getCount reads its size on each call, so list changes appear after
	 * notifyDataSetChanged.
	 */
	private List<OrderInDeliveryData.ListBean> pushEventList;
	private LayoutInflater inflater;

	public OrderDeliveryAdapter(Context context, List<OrderInDeliveryData.ListBean> pushEventList) {
		this.context = context;
		this.pushEventList = pushEventList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pushEventList.size();
	}

	@Override
	public Object getItem(int position) {
		return pushEventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate and inject only when nothing is recycled; otherwise the holder comes from the
		// view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_delivery, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder ,convertView);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (pushEventList != null) {
			
			// Buyer and receiver lines both use the pattern "name(APP号：number)"; a null part
			// prints as "null".
			viewHolder.item_order_delivery_name.setText(pushEventList.get(position).getNickName() + "(APP号：" + pushEventList.get(position).getAppNo() + ")");
			viewHolder.item_order_delivery_phone.setText(pushEventList.get(position).getPhone());
			viewHolder.item_order_delivery_address.setText(pushEventList.get(position).getAddress());
			viewHolder.item_order_delivery_goods_name.setText(pushEventList.get(position).getProductName());
			// Concatenating with "" yields a String, so the number is shown as text instead of
			// being resolved as a string resource id.
			viewHolder.item_order_delivery_goods_number.setText("" + pushEventList.get(position).getNum());
			viewHolder.item_order_delivery_goods_price.setText(pushEventList.get(position).getMoney());
			viewHolder.item_order_delivery_man.setText(pushEventList.get(position).getReceiveName() + "(APP号：" + pushEventList.get(position).getReceiveUser() + ")");
			// Receive time is shown exactly as the model returns it, with no formatting here.
			viewHolder.item_order_delivery_time.setText(pushEventList.get(position).getReceiveTime());
		}
		return convertView;
	}

	public class ViewHolder {
		
		@ViewInject(R.id.item_order_delivery_address)
		private TextView item_order_delivery_address;

		@ViewInject(R.id.item_order_delivery_goods_name)
		private TextView item_order_delivery_goods_name;

		@ViewInject(R.id.item_order_delivery_goods_number)
		private TextView item_order_delivery_goods_number;

		@ViewInject(R.id.item_order_delivery_man)
		private TextView item_order_delivery_man;

		@ViewInject(R.id.item_order_delivery_name)
		private TextView item_order_delivery_name;

		@ViewInject(R.id.item_order_delivery_phone)
		private TextView item_order_delivery_phone;

		@ViewInject(R.id.item_order_delivery_status)
		private TextView item_order_delivery_status;

		@ViewInject(R.id.item_order_delivery_time)
		private TextView item_order_delivery_time;
		
		@ViewInject(R.id.item_order_delivery_goods_price)
		private TextView item_order_delivery_goods_price;
	}
}
