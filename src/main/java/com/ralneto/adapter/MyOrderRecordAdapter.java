/*
 * Shows order records in a list, one row per entry with product name, description, creation time
 * and an order status. A non-null give-up reason sets the status first, and only without one is
 * the status code mapped to a label. Rows are recycled through a ViewHolder kept in the view's
 * tag, and xUtils injection fills that holder when a row is first inflated.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.OrderRecordData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyOrderRecordAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 数据源
	private List<OrderRecordData.ListBean> withDrawDatas;
	private LayoutInflater inflater;

	public MyOrderRecordAdapter(Context context,
			List<OrderRecordData.ListBean> redDetailDatas) {
		this.context = context;
		this.withDrawDatas = redDetailDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list from the constructor must be non-null, since the count is read from it
		// directly.
		return withDrawDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return withDrawDatas.get(position);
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
			convertView = inflater.inflate(R.layout.list_my_order_record_item,
					null);
			// xUtils sets each @ViewInject field of the holder to the matching view of the
			// inflated row.
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (withDrawDatas != null) {
			// Concatenating with an empty string always hands setText a String, whatever type the
			// getter returns.
			viewHolder.tv_order_name.setText(""
					+ withDrawDatas.get(position).getProductName());
			viewHolder.tv_order_content.setText(""
					+ withDrawDatas.get(position).getDescription());
			viewHolder.tv_order_time.setText(""
					+ withDrawDatas.get(position).getCreatTime());

			// A non-null give-up reason takes priority and shows 商家已放弃订单 whatever the status is.
			// Otherwise the status string is switched on, so it must be non-null, because a switch
			// on a null String throws NullPointerException.
			if (withDrawDatas.get(position).getGiveUpReason() == null) {
				switch (withDrawDatas.get(position).getStatus()) {
				case "0":
					viewHolder.tv_order_status.setText("已取消订购");
					break;
				case "1":
					viewHolder.tv_order_status.setText("已订购");
					break;
				case "2":
					viewHolder.tv_order_status.setText("已完成");
					break;
				case "3":
					viewHolder.tv_order_status.setText("送货中");
					break;

				// Codes other than "0" to "3" set no text, so a recycled row keeps its earlier
				// status.
				default:
					break;
				}
			} else {
				viewHolder.tv_order_status.setText("商家已放弃订单");
			}
		}

		return convertView;
	}

	/**
	 * Caches the four text views of one order row, which xUtils finds once per inflated view.
	 */
	private class ViewHolder {
		@ViewInject(R.id.tv_order_name)
		private TextView tv_order_name;// 商品名称

		@ViewInject(R.id.tv_order_time)
		private TextView tv_order_time;// 下单时间

		@ViewInject(R.id.tv_order_status)
		private TextView tv_order_status;// 订单状态

		@ViewInject(R.id.tv_order_content)
		private TextView tv_order_content;// 描述
	}
}
