/*
 * Lists support records, one row per element of the list given to the constructor. getCount and
 * getItem read that list directly. getView inflates list_he_support_item only for a fresh row,
 * binds a ViewHolder through ViewUtils.inject and saves it as the row's tag. Recycled rows then
 * reuse that holder to show the business name, activity theme, rank and creation time.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.SupportHeListData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SupportHeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * The field is named for support data but is fed from a parameter called redDetailDatas. It is
     * stored without copying.
     */
    private List<SupportHeListData.SupportHeData> supportHeDatas;

    public SupportHeAdapter(Context context, List<SupportHeListData.SupportHeData> redDetailDatas) {
        this.context = context;
        this.supportHeDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return supportHeDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return supportHeDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids move with insertions and removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_he_support_item, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            // The tag holds the holder created when this view was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (supportHeDatas!=null) {
            viewHolder.tv_list_he_support_business_name.setText(supportHeDatas.get(position).getBusinessName());
            viewHolder.tv_list_he_support_activity_theme.setText(supportHeDatas.get(position).getActivityTheme());
            // The rank is shown after the 排名: (rank) prefix, so rank 3 reads "排名:3".
            viewHolder.tv_list_he_support_rank.setText("排名:"+supportHeDatas.get(position).getRank());
            viewHolder.tv_list_he_support_time.setText(supportHeDatas.get(position).getCreateTime());
        }
        return convertView;
    }

    /**
     * Fields are injected by id from list_he_support_item, so those ids must be present in that
     * layout.
     */
    private class ViewHolder {
        @ViewInject(R.id.tv_list_he_support_business_name)
        private TextView tv_list_he_support_business_name;
        @ViewInject(R.id.tv_list_he_support_activity_theme)
        private TextView tv_list_he_support_activity_theme;
        @ViewInject(R.id.tv_list_he_support_rank)
        private TextView tv_list_he_support_rank;
        @ViewInject(R.id.tv_list_he_support_time)
        private TextView tv_list_he_support_time;
    }
}
