/*
 * Lists the activities the user has joined: business picture, business name, theme, prize, award
 * end time and the user's rank. Row views are reused through a holder kept in the view tag. The
 * status text, status image and end-time label depend on the activity status and, once an activity
 * has ended, on its winning status.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.AeableActivityListData;
import com.ralneto.utils.ImageLoaderUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GrabGiftArivableAdapter extends BaseAdapter{
	/**
	 * This is the caller's list, kept by reference and read directly by getCount and getItem.
	 */
	private List<AeableActivityListData.AeableListData> areaActicityDatas;
	private LayoutInflater inflater;
	private Context context;
	
	public GrabGiftArivableAdapter(Context context, List<AeableActivityListData.AeableListData> redDetailDatas){
		this.context = context;
		this.areaActicityDatas = redDetailDatas;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return areaActicityDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return areaActicityDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        // A row is inflated and injected only when there is no view to reuse.
        if(convertView == null){
        	viewHolder = new ViewHolder();
        	convertView = inflater.inflate(R.layout.list_grab_gift_arivable_item, null);
        	ViewUtils.inject(viewHolder, convertView);
        	convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        if(areaActicityDatas != null){
			// The default user icon resource is passed along with the business picture URL.
			ImageLoaderUtils.loadImageToView(context, R.drawable.iv_default_user_icon, areaActicityDatas.get(position).getBusinessPictrue(), viewHolder.iv_grab_arivable_image);
			viewHolder.tv_grab_arivable_theme.setText(areaActicityDatas.get(position).getBusinessName());
			viewHolder.tv_grab_arivable_name.setText(areaActicityDatas.get(position).getActivityTheme());
			viewHolder.tv_grab_arivable_prize.setText(areaActicityDatas.get(position).getPrizeName());
			// The award end time is shown for every status; only the label before it changes.
			viewHolder.tv_grab_arivable_end_time.setText(areaActicityDatas.get(position).getAwardEndTime());
			// The rank goes between the two characters, so a rank of 3 reads "我3名".
			viewHolder.btn_grab_arivable_rank.setText("我" + areaActicityDatas.get(position).getRank() + "名");
			// A recycled row keeps the last row's status: cleared here, set below for the statuses known.
			viewHolder.tv_grab_arivable_wing_status.setText("");
			viewHolder.iv_grab_arivable_image_win.setImageDrawable(null);
			viewHolder.tv_grab_arivable_end_time_text.setText("");
			// Status 1 is a running activity: it gets the in-progress text and image and the
			// activity-deadline label.
			if(areaActicityDatas.get(position).getActivityStatus() == 1){
				viewHolder.tv_grab_arivable_wing_status.setText("进行中");
				viewHolder.iv_grab_arivable_image_win.setImageResource(R.drawable.iv_grab_under_way_bg);
				viewHolder.tv_grab_arivable_end_time_text.setText("活动截止：");
			}
			
			// Status 2 is an ended activity, split by winning status: 0 is not won, 1 is won and 2
			// is prize collected. All three use the award-deadline label. Any other winning
			// status, and any other activity status, leaves the cleared fields blank.
			if(areaActicityDatas.get(position).getActivityStatus() == 2){
				switch (areaActicityDatas.get(position).getWinningStatus()) {
				case 0:
					viewHolder.tv_grab_arivable_wing_status.setText("未中奖");
					viewHolder.iv_grab_arivable_image_win.setImageResource(R.drawable.iv_grab_expired_bg);
					viewHolder.tv_grab_arivable_end_time_text.setText("领奖截止：");
					break;
				case 1:
					viewHolder.tv_grab_arivable_wing_status.setText("已中奖");
					viewHolder.iv_grab_arivable_image_win.setImageResource(R.drawable.iv_grab_win_bg);
					viewHolder.tv_grab_arivable_end_time_text.setText("领奖截止：");
					break;
				case 2:
					viewHolder.tv_grab_arivable_wing_status.setText("已领奖");
					viewHolder.iv_grab_arivable_image_win.setImageResource(R.drawable.iv_grab_been_award_bg);
					viewHolder.tv_grab_arivable_end_time_text.setText("领奖截止：");
					break;
				default:
					break;
				}
			}
        }
		return convertView;
	}
	
	/**
	 * ViewUtils.inject fills these fields from the ids in list_grab_gift_arivable_item.
	 */
	private class ViewHolder{
		@ViewInject(R.id.iv_grab_arivable_image)
		private ImageView iv_grab_arivable_image;
		@ViewInject(R.id.iv_grab_arivable_image_win)
		private ImageView iv_grab_arivable_image_win;
		@ViewInject(R.id.tv_grab_arivable_theme)
		private TextView tv_grab_arivable_theme;
		@ViewInject(R.id.tv_grab_arivable_name)
		private TextView tv_grab_arivable_name;
		@ViewInject(R.id.tv_grab_arivable_prize)
		private TextView tv_grab_arivable_prize;
		@ViewInject(R.id.tv_grab_arivable_end_time)
		private TextView tv_grab_arivable_end_time;
		@ViewInject(R.id.tv_grab_arivable_wing_status)
		private TextView tv_grab_arivable_wing_status;
		@ViewInject(R.id.tv_grab_arivable_end_time_text)
		private TextView tv_grab_arivable_end_time_text;
		@ViewInject(R.id.btn_grab_arivable_rank)
		private Button btn_grab_arivable_rank;
	}

}
