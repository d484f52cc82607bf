/*
 * Binds withdrawal records to list rows. getView inflates a row or reuses one, takes the record at
 * the position, and writes the account, the amount, the time and a coloured state label. Count and
 * items are read straight from the list passed in, so that list must not be null, and positions
 * map one-to-one to list indexes. Rows are recycled through a holder kept in the view's tag, which
 * is why every field is written again on each call.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.WithDrawListData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 描述：提现记录列表的适配器，每行一笔提现：提现账户、金额、提现时间和到账状态。
 * The list is kept by reference, so rows added to it show after notifyDataSetChanged.
 */
public class MyConsumerAdapter extends BaseAdapter {
    // 上下文
    private Context context;
    // 数据源
    private List<WithDrawListData.ListBean> withDrawDatas;
    private LayoutInflater inflater;

    /**
     * The context is kept so getView can look up the state colours; the inflater is built once
     * here.
     */
    public MyConsumerAdapter(Context context, List<WithDrawListData.ListBean> withDrawDatas) {
        this.context = context;
        this.withDrawDatas = withDrawDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the size of the shared list on each call, so records the caller adds or removes
        // are counted on the next refresh.
        return withDrawDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return withDrawDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when records are inserted above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_my_consumer_item, null);
            // ViewUtils.inject fills the holder's annotated TextViews from the new row; tagging
            // the holder on the row lets later reuse skip the lookup.
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WithDrawListData.ListBean withDrawData = withDrawDatas.get(position);
        // 提现到的账户：姓名 + 账号
        viewHolder.tv_consumer_account.setText("提现到：" + withDrawData.getPayName() + " " + withDrawData.getPayAccount());
        // The amount is shown as a negative: a withdrawal of 50 appears as "-50元". The value is
        // joined as it is, with no number formatting.
        viewHolder.tv_consumer_money.setText("-" + withDrawData.getWithdrawalsMoney() + "元");
        viewHolder.tv_consumer_time.setText(withDrawData.getWithdrawalsTime());
        // 状态文字与提现详情页一致：0 未到账，1 已到账，2 已驳回
        switch (withDrawData.getState()) {
            case 0:
                viewHolder.tv_consumer_state.setText("未到账");
                viewHolder.tv_consumer_state.setTextColor(context.getResources().getColor(R.color.color_gray));
                break;
            case 1:
                viewHolder.tv_consumer_state.setText("已到账");
                viewHolder.tv_consumer_state.setTextColor(context.getResources().getColor(R.color.tab_bottom));
                break;
            case 2:
                viewHolder.tv_consumer_state.setText("已驳回");
                viewHolder.tv_consumer_state.setTextColor(context.getResources().getColor(R.color.color_deep_gray));
                break;
            // Only the text is cleared here. The colour keeps whatever the reused row last had,
            // which cannot be seen while the text is empty.
            default:
                // 未知状态不显示，避免复用的行留下上一条的状态
                viewHolder.tv_consumer_state.setText("");
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_consumer_account)
        private TextView tv_consumer_account;
        @ViewInject(R.id.tv_consumer_money)
        private TextView tv_consumer_money;
        @ViewInject(R.id.tv_consumer_time)
        private TextView tv_consumer_time;
        @ViewInject(R.id.tv_consumer_state)
        private TextView tv_consumer_state;
    }
}
