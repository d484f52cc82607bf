/*
 * Binds orders awaiting confirmation to rows that show the buyer's nickname with AppNo, phone,
 * address, product name, quantity, amount and a service-type label. Rows are recycled through a
 * holder cached in each view's tag.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.OrderInConfirmData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 *待确认订单
 */
public class OrderConfirmAdapter extends BaseAdapter {
	
	private Context context;

	/**
	 * Held by reference; getCount reads its size on each call, so additions show after
	 * notifyDataSetChanged.
	 */
	private List<OrderInConfirmData.ListBean> pushEventList;
	private LayoutInflater inflater;

	public OrderConfirmAdapter(Context context, List<OrderInConfirmData.ListBean> pushEventList) {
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
		// Inflate and inject only when nothing is recycled; a recycled view supplies its cached
		// holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_confirm, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder ,convertView);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (pushEventList != null) {
			
			// Shown as "name(APP号：number)"; null parts print as "null" through concatenation.
			viewHolder.item_order_confirm_name.setText(pushEventList.get(position).getNickName() + "(APP号：" + pushEventList.get(position).getAppNo() + ")");
			viewHolder.item_order_confirm_phone.setText(pushEventList.get(position).getPhone());
			viewHolder.item_order_confirm_address.setText(pushEventList.get(position).getAddress());
			viewHolder.item_order_confirm_goods_name.setText(pushEventList.get(position).getProductName());
			// The "" prefix makes a String, so the quantity is displayed rather than used as a
			// resource id.
			viewHolder.item_order_confirm_goods_number.setText("" + pushEventList.get(position).getNum());
			viewHolder.item_order_confirm_goods_price.setText(pushEventList.get(position).getMoney());
			// Type 1 shows in-store consumption and type 2 shows home delivery; other values set
			// no text, so a recycled row keeps its earlier label.
			if(pushEventList.get(position).getConsumptionType() == 1){
				viewHolder.item_order_confirm_status.setText("到店消费");
			}else if(pushEventList.get(position).getConsumptionType() == 2){
				viewHolder.item_order_confirm_status.setText("送货上门");
			}
		}
		return convertView;
	}

	public class ViewHolder {
		
		@ViewInject(R.id.item_order_confirm_address)
		private TextView item_order_confirm_address;

		@ViewInject(R.id.item_order_confirm_goods_name)
		private TextView item_order_confirm_goods_name;

		@ViewInject(R.id.item_order_confirm_goods_number)
		private TextView item_order_confirm_goods_number;

		@ViewInject(R.id.item_order_confirm_name)
		private TextView item_order_confirm_name;

		@ViewInject(R.id.item_order_confirm_phone)
		private TextView item_order_confirm_phone;

		@ViewInject(R.id.item_order_confirm_status)
		private TextView item_order_confirm_status;
		
		@ViewInject(R.id.item_order_confirm_goods_price)
		private TextView item_order_confirm_goods_price;
	}
}
