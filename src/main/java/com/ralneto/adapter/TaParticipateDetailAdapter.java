/*
 * Shows the prizes of an activity, one list_activity_detail_item row per PrizeBean in the list
 * supplied at construction. getCount and getItem read the list directly. getView reuses a tagged
 * ViewHolder when the ListView hands back a recycled view, and otherwise inflates and injects a
 * new one. Each bind turns the prize flag into a tier label, then writes the prize value in yuan
 * and the number of winners.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.TaParticipateData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TaParticipateDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * The list reference comes from the constructor and is shared with the caller, not copied.
     */
    private List<TaParticipateData.PrizeBean> prizeDatas;

    public TaParticipateDetailAdapter(Context context, List<TaParticipateData.PrizeBean> redDetailDatas) {
        this.context = context;
        this.prizeDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return prizeDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return prizeDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Without a recycled view, the row is inflated and its holder is injected once, then
        // attached as the tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_activity_detail_item, null);
            viewHolder = new ViewHolder();
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (prizeDatas != null) {
            // Flags 1 to 5 prefix the name with the matching tier, 一等奖 (first prize) through 五等奖
            // (fifth prize). A flag of 2 with the name "Watch" gives "二等奖:Watch", and any other
            // flag, such as 0 or 6, shows the bare name.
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
                    viewHolder.tv_activity_prize.setText(prizeDatas.get(position).getPrizeName());
                    break;
            }
            // Value and count are concatenated with their units. A prize money of 50 reads
            // "价值：50元", and a prize count of 3 reads "3人" (3 people).
            viewHolder.tv_activity_price.setText("价值：" + prizeDatas.get(position).getPrizeMoney() + "元");
            viewHolder.tv_activity_award_num.setText(prizeDatas.get(position).getPrizeNum() + "人");
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_activity_prize)
        private TextView tv_activity_prize;
        @ViewInject(R.id.tv_activity_price)
        private TextView tv_activity_price;
        @ViewInject(R.id.tv_activity_award_num)
        private TextView tv_activity_award_num;
    }
}
