/*
 * Binds completed orders to rows that show the buyer's nickname with AppNo, phone, address,
 * product name, quantity, amount, receiver with AppNo, receive time and a status label. The status
 * comes from the give-up reason first and the consumption type second.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.OrderInCompleteData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 已完成订单
 */
public class OrderCompleteAdapter extends BaseAdapter {
	
	private Context context;

	/**
	 * Held by reference; getCount reads its size on each call, so changes show up after
	 * notifyDataSetChanged.
	 */
	private List<OrderInCompleteData.ListBean> pushEventList;
	private LayoutInflater inflater;

	public OrderCompleteAdapter(Context context, List<OrderInCompleteData.ListBean> pushEventList) {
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
		// Inflate and inject only when nothing is recycled; otherwise the cached holder is taken
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_complete, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder ,convertView);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (pushEventList != null) {
			
			// Name and AppNo are joined as "name(APP号：number)"; a null part prints as "null"
			// through string concatenation.
			viewHolder.item_order_complete_name.setText(pushEventList.get(position).getNickName() + "(APP号：" + pushEventList.get(position).getAppNo() + ")");
			viewHolder.item_order_complete_phone.setText(pushEventList.get(position).getPhone());
			viewHolder.item_order_complete_address.setText(pushEventList.get(position).getAddress());
			viewHolder.item_order_complete_goods_name.setText(pushEventList.get(position).getProductName());
			// Concatenating with "" passes a String, so the quantity is shown as text rather than
			// looked up as a string resource id.
			viewHolder.item_order_complete_goods_number.setText("" + pushEventList.get(position).getNum());
			viewHolder.item_order_complete_goods_price.setText(pushEventList.get(position).getMoney());
			viewHolder.item_order_complete_man.setText(pushEventList.get(position).getReceiveName() + "(APP号：" + pushEventList.get(position).getReceiveUser() + ")");
			viewHolder.item_order_complete_time.setText(pushEventList.get(position).getReceiveTime());
			
			// Any non-null give-up reason, even an empty one, labels the order as abandoned and
			// overrides the consumption type.
			String giveupStr = pushEventList.get(position).getGiveUpReason();
			if(giveupStr == null){
				
				// Type 1 is in-store consumption and type 2 is home delivery; any other value
				// leaves the label as it was, so a recycled row keeps its previous text.
				if(pushEventList.get(position).getConsumptionType() == 1){
					viewHolder.item_order_complete_status.setText("到店消费");
				}else if(pushEventList.get(position).getConsumptionType() == 2){
					viewHolder.item_order_complete_status.setText("送货上门");
				}
			}else{
				viewHolder.item_order_complete_status.setText("放弃订单");
			}
		}
		return convertView;
	}

	public class ViewHolder {
		
		@ViewInject(R.id.item_order_complete_address)
		private TextView item_order_complete_address;

		@ViewInject(R.id.item_order_complete_goods_name)
		private TextView item_order_complete_goods_name;

		@ViewInject(R.id.item_order_complete_goods_number)
		private TextView item_order_complete_goods_number;

		@ViewInject(R.id.item_order_complete_man)
		private TextView item_order_complete_man;

		@ViewInject(R.id.item_order_complete_name)
		private TextView item_order_complete_name;

		@ViewInject(R.id.item_order_complete_phone)
		private TextView item_order_complete_phone;

		@ViewInject(R.id.item_order_complete_status)
		private TextView item_order_complete_status;

		@ViewInject(R.id.item_order_complete_time)
		private TextView item_order_complete_time;
		
		@ViewInject(R.id.item_order_complete_goods_price)
		private TextView item_order_complete_goods_price;
	}
}
