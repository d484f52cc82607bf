/*
 * Lists the prizes of an activity red packet, one row per prize with tier label, value and number
 * of winners. It works like the other prize adapters, but reads CanActivityDetailData beans, knows
 * five prize tiers and suffixes the count with 名. A recycled row's holder is taken from its tag; a
 * new row is inflated from list_activity_detail_item and bound by ViewInject ids.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.CanActivityDetailData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 活动红包
 */
public class RedDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing rows held by reference. getCount and getView index into it, so it must be non-null
     * and each position must be below its size.
     */
    private List<CanActivityDetailData.PrizeBean> prizeDatas;
    private LayoutInflater inflater;

    public RedDetailAdapter(Context context, List<CanActivityDetailData.PrizeBean> redDetailDatas) {
        this.context = context;
        this.prizeDatas = redDetailDatas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return prizeDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the prize bean at that position, while item ids are plain positions.
        return prizeDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {

            // A null parent means the XML root's layout params are not applied by the ListView.
            convertView = inflater.inflate(R.layout.list_activity_detail_item, null);
            viewHolder = new ViewHolder();
            // Binds each ViewInject-annotated field to the view with that id in the new row before
            // the holder is tagged.
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (prizeDatas != null) {

            // Flags 1 to 5 pick the first- to fifth-prize label; any other flag clears the label
            // text.
            switch (prizeDatas.get(position).getFlag()) {
                case 1:
                    viewHolder.tv_activity_prize.setText("一等奖:" + prizeDatas.get(position).getPrizeName());
                    break;
                case 2:
                    viewHolder.tv_activity_prize.setText("二等奖:" + prizeDatas.get(position).getPrizeName());
                    break;
                case 3:
                    viewHolder.tv_activity_prize.setText("三等奖:" + prizeDatas.get(position).getPrizeName());
                    break;
                case 4:
                    viewHolder.tv_activity_prize.setText("四等奖:" + prizeDatas.get(position).getPrizeName());
                    break;
                case 5:
                    viewHolder.tv_activity_prize.setText("五等奖:" + prizeDatas.get(position).getPrizeName());
                    break;
                default:
                    viewHolder.tv_activity_prize.setText("");
                    break;
            }

            // For example, a prize worth 100 with 2 winners shows 价值：100元 and 2名.
            viewHolder.tv_activity_price.setText("价值：" + prizeDatas.get(position).getPrizeMoney() + "元");
            viewHolder.tv_activity_award_num.setText(prizeDatas.get(position).getPrizeNum() + "名");
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_activity_award_num)
        private TextView tv_activity_award_num;
        @ViewInject(R.id.tv_activity_price)
        private TextView tv_activity_price;
        @ViewInject(R.id.tv_activity_prize)
        private TextView tv_activity_prize;
    }
}
