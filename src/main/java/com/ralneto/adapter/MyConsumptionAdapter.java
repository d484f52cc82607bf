/*
 * Binds consumption records to list rows. The red packet of each record supplies the business
 * name, the money, the theme and an activity time range. getView reuses row views through a tagged
 * holder, reads the packet at the position, and either fills all four fields or blanks every one
 * of them. The list is read by reference, so counts and items follow whatever the caller's list
 * holds at the time of the call.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.RedDetailData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 描述：消费记录列表的适配器，每行一个红包：商家名称、红包金额、活动主题和活动时间。
 * A record without red packet data (getRedpacket() null) shows an empty row. The list is kept by
 * reference, so rows added to it show after notifyDataSetChanged.
 */
public class MyConsumptionAdapter extends BaseAdapter {
    // 上下文
    private Context context;
    // 数据源
    private List<RedDetailData> redDetailDatas;
    private LayoutInflater inflater;

    /**
     * Only the inflater derived from the context is used to build rows.
     */
    public MyConsumptionAdapter(Context context, List<RedDetailData> redDetailDatas) {
        this.context = context;
        this.redDetailDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Taken from the shared list on every call, so the caller must call notifyDataSetChanged
        // after changing it.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent; the ListView supplies layout params when it attaches the
            // row.
            convertView = inflater.inflate(R.layout.list_my_consumption_item, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the red packet part of the record is shown. A record whose packet is null goes to
        // the else branch.
        RedDetailData.RedpacketBean redpacket = redDetailDatas.get(position).getRedpacket();
        if (redpacket != null) {
            viewHolder.tv_consumption_business_name.setText(redpacket.getBusinessName());
            // The ¥ sign is joined to the value as it converts to text, with no rounding or
            // formatting.
            viewHolder.tv_consumption_money.setText("¥" + redpacket.getRedPacketMoney());
            viewHolder.tv_consumption_theme.setText(redpacket.getActivityTheme());
            // The range is built as start + "至" + end, so a start S and an end E show as "S至E".
            viewHolder.tv_consumption_time.setText(redpacket.getActivityStartTime() + "至" + redpacket.getActivityEndTime());
        } else {
            // 没有红包数据时清空，避免复用的行显示上一条记录
            viewHolder.tv_consumption_business_name.setText("");
            viewHolder.tv_consumption_money.setText("");
            viewHolder.tv_consumption_theme.setText("");
            viewHolder.tv_consumption_time.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_consumption_business_name)
        private TextView tv_consumption_business_name;
        @ViewInject(R.id.tv_consumption_money)
        private TextView tv_consumption_money;
        @ViewInject(R.id.tv_consumption_theme)
        private TextView tv_consumption_theme;
        @ViewInject(R.id.tv_consumption_time)
        private TextView tv_consumption_time;
    }
}
