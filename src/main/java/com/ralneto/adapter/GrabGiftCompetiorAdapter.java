/*
 * Lists the competitors for a grab-gift activity, showing each one's avatar, user name, support
 * count and rank. Row views are reused through a holder that is injected by xUtils once and kept
 * in the view tag.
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
import com.ralneto.model.CompetitorListData;
import com.ralneto.utils.ImageLoaderUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GrabGiftCompetiorAdapter extends BaseAdapter{
	/**
	 * This is the caller's list, kept by reference and read directly by getCount and getItem.
	 */
	private List<CompetitorListData.CompetitorData> competitorDatas;
	private LayoutInflater inflater;
	private Context context;
	
	public GrabGiftCompetiorAdapter(Context context, List<CompetitorListData.CompetitorData> redDetailDatas){
		this.context = context;
		this.competitorDatas = redDetailDatas;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return competitorDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return competitorDatas.get(position);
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
        	convertView = inflater.inflate(R.layout.list_grab_activity_competior_item, null);
        	ViewUtils.inject(viewHolder, convertView);
        	convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        if(competitorDatas != null){
        	// The default user icon resource is passed along with the competitor's head portrait
        	// URL.
        	ImageLoaderUtils.loadImageToView(context, R.drawable.iv_default_user_icon, competitorDatas.get(position).getHeadPortrait(), viewHolder.iv_competitor_image);
        	viewHolder.tv_competior_name.setText(competitorDatas.get(position).getUserName());
        	// Joining with "" turns the numbers into text, here and for the rank below. Given a
        	// bare int, TextView.setText would look it up as a string resource id.
        	viewHolder.tv_competior_support_num.setText("" + competitorDatas.get(position).getSupportNum());
        	viewHolder.tv_competior_rank.setText("" + competitorDatas.get(position).getRank());
        }
		return convertView;
	}
	
	/**
	 * ViewUtils.inject fills these fields from the ids in list_grab_activity_competior_item.
	 */
	private class ViewHolder{
		@ViewInject(R.id.iv_competitor_image)
		private ImageView iv_competitor_image;
		@ViewInject(R.id.tv_competior_name)
		private TextView tv_competior_name;
		@ViewInject(R.id.tv_competior_support_num)
		private TextView tv_competior_support_num;
		@ViewInject(R.id.tv_competior_rank)
		private TextView tv_competior_rank;
	}

}
