/*
 * Supplies a list view with a fixed set of seven topic titles, one text row per title. Row views
 * are recycled through a holder stored in each row's tag. The array is the only data: count, item
 * and id all come from its index, so a row's position is both its id and its index into titles.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 商户合作 列表：七个问答主题。行的顺序与 BusinessCooperationActivity 点击事件里的 position 一一对应，
 * 改动顺序时两边要一起改。
 */
public class BusinessCooperationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    // 数据源：0 广告商合作，1 我要推广，2 自助发布，3 活动推广，4 操作步骤，5 新型广告，6 应用场景
    private String[] titles = new String[] { "广告商合作", "我要推广", "自助发布", "活动推广", "操作步骤", "新型广告", "应用场景" };

    /**
     * Only the inflater is kept; the context itself is not stored.
     */
    public BusinessCooperationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is always seven, since the array has no setter and is never replaced.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its injected holder in its tag, so inflation and
        // injection happen only for rows built the first time.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_business_cooperation_item, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, because a reused row still shows the title of whatever position it
        // held before.
        viewHolder.tv_business_cooperation_title.setText(titles[position]);
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_business_cooperation_title)
        private TextView tv_business_cooperation_title;// 主题
    }
}
