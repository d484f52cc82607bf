/*
 * Shows one row per record in the new-friends list: a business avatar, the business name and the
 * activity theme, all taken from each record's red packet. Rows are recycled through a holder
 * stored in the view tag. The avatar goes through ImageLoaderUtils with a default user icon. A
 * record without a packet gets blank text and that same default icon, so no row keeps data from a
 * record it showed earlier.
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
import com.ralneto.model.RedDetailData;
import com.ralneto.utils.ImageLoaderUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 新的好友列表Adapter：每行显示结识好友的活动(商家头像、商家名称、活动主题)
 */
public class NewFriendAdapter extends BaseAdapter {

    /**
     * Kept for the image loader call in getView.
     */
    private Context context;
    private LayoutInflater inflater;

    private List<RedDetailData> redDetailDatas;

    public NewFriendAdapter(Context context, List<RedDetailData> redDetailDatas) {
        this.context = context;
        this.redDetailDatas = redDetailDatas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return redDetailDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return redDetailDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The null start value is replaced in both branches before any use.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_new_friend_item, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RedDetailData.RedpacketBean redpacket = redDetailDatas.get(position).getRedpacket();
        if (redpacket != null) {
            viewHolder.tv_new_friend_name.setText(redpacket.getBusinessName());
            viewHolder.tv_new_friend_theme.setText(redpacket.getActivityTheme());
            // ImageLoaderUtils receives the context, the default icon, the picture address and the
            // target ImageView. What it shows while loading, or when loading fails, is decided
            // inside that utility.
            ImageLoaderUtils.loadImageToView(context, R.drawable.iv_default_user_icon,
                    redpacket.getBusinessPicture(), viewHolder.iv_new_friend_image);
        } else {
            viewHolder.tv_new_friend_name.setText("");
            viewHolder.tv_new_friend_theme.setText("");
            // Setting the default icon resets a reused row whose image came from an earlier
            // record.
            viewHolder.iv_new_friend_image.setImageResource(R.drawable.iv_default_user_icon);
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_new_friend_image)
        private ImageView iv_new_friend_image;
        @ViewInject(R.id.tv_new_friend_name)
        private TextView tv_new_friend_name;
        @ViewInject(R.id.tv_new_friend_theme)
        private TextView tv_new_friend_theme;
    }
}
