/*
 * Shows the user's collected items in a list, one row per entry with its theme, business and
 * collect time. Rows are recycled through a ViewHolder kept in the view's tag, and xUtils
 * injection fills that holder when a row is first inflated. All three texts are set on every call,
 * so a reused row never shows text from an earlier entry.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.CollectionData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter{
	// 上下文
	private Context context;
	// 数据源
	private List<CollectionData.CollectData> collectDatas;
	private LayoutInflater inflater;
	
	
	public MyCollectionAdapter(Context context,
			List<CollectionData.CollectData> collectDatas) {
		this.context = context;
		this.collectDatas = collectDatas;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, since the count is read from it
		// directly.
		return collectDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return collectDatas.get(position);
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
			convertView = inflater.inflate(R.layout.list_my_collection_item, null);
			// xUtils fills each @ViewInject field of the holder from the inflated row before the
			// holder is stored as the tag.
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(collectDatas != null){
			viewHolder.tv_collect_theme.setText(collectDatas.get(position).getTheme());
			viewHolder.tv_collect_business.setText(collectDatas.get(position).getBusiness());
			viewHolder.tv_collect_collect_time.setText(collectDatas.get(position).getCollectTime());
		}
		
		return convertView;
	}

	/**
	 * Caches the three text views of one row so they are looked up only once per inflated view.
	 */
	private class ViewHolder {
		@ViewInject(R.id.tv_collect_theme)
		private TextView tv_collect_theme;
		
		@ViewInject(R.id.tv_collect_business)
		private TextView tv_collect_business;
		
		@ViewInject(R.id.tv_collect_collect_time)
		private TextView tv_collect_collect_time;//收藏时间
	}
}
