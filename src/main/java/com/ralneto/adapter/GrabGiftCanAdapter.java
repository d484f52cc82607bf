/*
 * Lists the activities the user can still join, one row per CanActivityData, with business
 * picture, business name, theme, prize and end time. Row views are reused through a holder that is
 * injected by xUtils once and kept in the view tag.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.CanActivityListData;
import com.ralneto.utils.ImageLoaderUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GrabGiftCanAdapter extends BaseAdapter{
	/**
	 * This is the caller's list, kept by reference, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	private List<CanActivityListData.CanActivityData> canActivityDatas;
	private LayoutInflater inflater;
	private Context context;
	
	public GrabGiftCanAdapter(Context context, List<CanActivityListData.CanActivityData> redDetailDatas){
		this.context = context;
		this.canActivityDatas = redDetailDatas;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return canActivityDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return canActivityDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        // A row is inflated and injected only when there is no view to reuse.
        if(convertView == null){
        	viewHolder = new ViewHolder();
        	convertView = inflater.inflate(R.layout.list_grab_gift_can_item, null);
        	ViewUtils.inject(viewHolder, convertView);
        	convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        if(canActivityDatas != null){
			// The gift background resource is passed as the default image here, where the other
			// activity lists pass the user icon.
			ImageLoaderUtils.loadImageToView(context, R.drawable.iv_gift_bg, canActivityDatas.get(position).getBusinessPictrue(), viewHolder.iv_grab_can_image);
			viewHolder.tv_grab_can_theme.setText(canActivityDatas.get(position).getBusinessName());
			viewHolder.tv_grab_can_name.setText(canActivityDatas.get(position).getActivityTheme());
			viewHolder.tv_grab_can_prize.setText(canActivityDatas.get(position).getPrizeName());
			// The activity end time goes into the view whose id is tv_grab_can_start_time.
			viewHolder.tv_grab_can_start_time.setText(canActivityDatas.get(position).getActivityEndTime());
        }
		return convertView;
	}
	
	/**
	 * ViewUtils.inject fills these fields from the ids in list_grab_gift_can_item.
	 */
	private class ViewHolder{
		@ViewInject(R.id.iv_grab_can_image)
		private ImageView iv_grab_can_image;
		@ViewInject(R.id.tv_grab_can_theme)
		private TextView tv_grab_can_theme;
		@ViewInject(R.id.tv_grab_can_name)
		private TextView tv_grab_can_name;
		@ViewInject(R.id.tv_grab_can_prize)
		private TextView tv_grab_can_prize;
		@ViewInject(R.id.tv_grab_can_start_time)
		private TextView tv_grab_can_start_time;
	}

}
