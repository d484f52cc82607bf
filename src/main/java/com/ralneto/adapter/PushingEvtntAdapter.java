/*
 * Binds the user's pushed events to rows that show the activity name and its joined, share, like
 * and winning counts. A status flag picks the label: 1 shows the event in progress and hides the
 * used-count row, while 0 shows prize claiming and fills that row with the award count.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.PushEventListData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PushingEvtntAdapter extends BaseAdapter {
	
	private Context context;

	/**
	 * Held by reference; getCount reads its size on each call, so changes appear after
	 * notifyDataSetChanged.
	 */
	private List<PushEventListData.ListBean> pushEventList;
	private LayoutInflater inflater;

	public PushingEvtntAdapter(Context context, List<PushEventListData.ListBean> pushEventList) {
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
		// Inflate and inject only for a fresh row; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_push_event, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder ,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (pushEventList != null) {
			
			// Each count is prefixed with "" so setText gets a String and shows the value instead
			// of treating it as a resource id.
			viewHolder.item_event_goods_name.setText(""+ pushEventList.get(position).getActivityName());
			viewHolder.item_event_joined_number.setText(""+ pushEventList.get(position).getJoinNum());
			viewHolder.item_event_share_number.setText(""+ pushEventList.get(position).getShareNum());
			viewHolder.item_event_upvote_number.setText(""+ pushEventList.get(position).getZanNum());
			viewHolder.item_event_win_number.setText(""+ pushEventList.get(position).getWinningNum());
			
			// The row's visibility is set in both branches, so a recycled row does not carry over
			// the previous state; a flag other than 0 or 1 changes neither visibility nor status
			// text.
			if(pushEventList.get(position).getFlag() == 1){
				viewHolder.rl_used_number.setVisibility(View.GONE);
				viewHolder.item_event_status.setText("活动进行中");
			}else if(pushEventList.get(position).getFlag() == 0){
				viewHolder.rl_used_number.setVisibility(View.VISIBLE);
				viewHolder.item_event_status.setText("领奖进行中");
				// The award count is only written when the used-count row is visible.
				viewHolder.item_event_used_number.setText(""+ pushEventList.get(position).getAwardNum());
			}
		}
		return convertView;
	}

	public class ViewHolder {
		
		@ViewInject(R.id.item_event_goods_name)
		private  TextView item_event_goods_name;

		@ViewInject(R.id.item_event_joined_number)
		private  TextView item_event_joined_number;
		
		@ViewInject(R.id.item_event_share_number)
		private  TextView item_event_share_number;
		
		@ViewInject(R.id.item_event_upvote_number)
		private  TextView item_event_upvote_number;
		
		@ViewInject(R.id.item_event_win_number)
		private  TextView item_event_win_number;
		
		@ViewInject(R.id.item_event_status)
		private  TextView item_event_status;
		
		@ViewInject(R.id.item_event_used_number)
		private  TextView item_event_used_number;
		
		@ViewInject(R.id.rl_used_number)
		private  RelativeLayout rl_used_number;
	}
}
