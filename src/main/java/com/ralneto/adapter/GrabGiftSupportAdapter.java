/*
 * Binds a list of supporting friends to list rows, one row per entry, showing each friend's head
 * portrait, user name, App number and support time. The adapter keeps the list it is given and
 * reads it on every call, so changes to that list show up once the owning list view refreshes.
 * getView inflates a row only when no recycled view is offered. It then fills a ViewHolder through
 * xUtils injection and stores the holder as the view's tag, so later calls reuse the found views
 * instead of looking them up again.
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
import com.ralneto.model.SupportFriendListData;
import com.ralneto.utils.ImageLoaderUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GrabGiftSupportAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<SupportFriendListData.SupportFriendData> supportFriendDatas;

	public GrabGiftSupportAdapter(Context context,
			List<SupportFriendListData.SupportFriendData> redDetailDatas) {
		this.context = context;
		this.supportFriendDatas = redDetailDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, because the row count is read from
		// it directly.
		return supportFriendDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return supportFriendDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay with an entry if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_grab_activity_support_item, null);
			// xUtils sets each @ViewInject field of the holder to the view with the matching id
			// inside the newly inflated row.
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (supportFriendDatas != null) {
			ImageLoaderUtils.loadImageToView(
					context,
					R.drawable.iv_default_user_icon,
					supportFriendDatas.get(position).getHeadPortrait(),
					viewHolder.iv_support_friend_image);
			viewHolder.tv_support_friend_name.setText(supportFriendDatas.get(
					position).getUserName());
			// The App number gets a fixed prefix, so App number 1234 shows as App号:1234.
			viewHolder.tv_support_friend_appno.setText("App号:"+supportFriendDatas.get(
					position).getAppNo());
			viewHolder.tv_support_friend_time.setText(supportFriendDatas.get(
					position).getSupportTime());
		}

		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_support_friend_image)
		private ImageView iv_support_friend_image;// 头像

		@ViewInject(R.id.tv_support_friend_name)
		private TextView tv_support_friend_name;// 昵称

		@ViewInject(R.id.tv_support_friend_appno)
		private TextView tv_support_friend_appno;// appNO

		@ViewInject(R.id.tv_support_friend_time)
		private TextView tv_support_friend_time;// 时间

	}
}
