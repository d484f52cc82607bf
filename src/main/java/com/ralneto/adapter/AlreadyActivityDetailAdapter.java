/*
 * Binds a list of prize entries to rows of list_activity_detail_item, each row showing a rank
 * label with the prize name, a value in 元 and a winner count. The list view calls getCount and
 * getItem against the list held from the constructor. getView either inflates a fresh row and
 * injects its three TextViews into a ViewHolder through xUtils, or reuses the holder stored in a
 * recycled row's tag.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.AlreadyActivityDetailData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 其他抽奖详情数据适配器
 */
public class AlreadyActivityDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held by reference, so entries the caller adds or removes are seen by
     * the next getCount and getView calls.
     */
    private List<AlreadyActivityDetailData.PrizeBean> prizeDatas;
    private LayoutInflater inflater;

    public AlreadyActivityDetailAdapter(Context context,
                                        List<AlreadyActivityDetailData.PrizeBean> redDetailDatas) {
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
        // The row id is just the position, so an id follows the slot in the list and not the prize
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if (null ==convertView) {
            convertView =inflater.inflate(R.layout.list_activity_detail_item, null);
            viewHolder = new ViewHolder();
            // Injection fills each @ViewInject field with the view of the matching id, and setTag
            // keeps the holder so recycled rows skip both inflation and lookup.
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (prizeDatas !=null){
            // Flags 1 to 5 pick the rank label, such as flag 2 giving "二等奖:" plus the prize name.
            // Any other flag clears the label text.
            switch (prizeDatas.get(position).getFlag()){
                case 1:
                    viewHolder.tv_activity_prize.setText("一等奖:"+ prizeDatas.get(position).getPrizeName());
                    break;
                case 2:
                    viewHolder.tv_activity_prize.setText("二等奖:"+ prizeDatas.get(position).getPrizeName());
                    break;
                case 3:
                    viewHolder.tv_activity_prize.setText("三等奖:"+ prizeDatas.get(position).getPrizeName());
                    break;
                case 4:
                    viewHolder.tv_activity_prize.setText("四等奖:"+ prizeDatas.get(position).getPrizeName());
                    break;
                case 5:
                    viewHolder.tv_activity_prize.setText("五等奖:"+ prizeDatas.get(position).getPrizeName());
                    break;
                default:
                    viewHolder.tv_activity_prize.setText("");
                    break;
            }
            // Every text field is set on each call because a recycled row still shows the previous
            // item's text; a prize money of 200 shows as 价值：200元.
            viewHolder.tv_activity_price.setText("价值：" + prizeDatas.get(position).getPrizeMoney() + "元");
            // A prize count of 3 shows as 3人.
            viewHolder.tv_activity_award_num.setText(prizeDatas.get(position).getPrizeNum()+"人");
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
