/*
 * Feeds a fixed menu of nine entries to list_consumption_item rows, each with an icon, a label and
 * an optional not-yet-open note. The count, labels and icons come from two parallel arrays indexed
 * by position. getView looks up the row's views through BaseViewHolder.get instead of a stored
 * holder.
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
import com.ralneto.view.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

/**
 * My消费记录更多数据适配器
 */
public class ConsumptionAdapter extends BaseAdapter {
    /**
     * Labels and icons are matched by index, so img_text[i] goes with imgs[i]. getCount uses the
     * label array, so imgs must be at least as long.
     */
    public String[] img_text = {"提现", "优惠劵", "红包抽奖记录", "交易记录",
            "用户须知", "付款", "转账", "充值", "更多"};
    public int[] imgs = { R.drawable.iv_now_bg,
            R.drawable.iv_coupon_bg, R.drawable.iv_red_record_bg,
            R.drawable.iv_coumption_record_bg, R.drawable.business_information,
            R.drawable.iv_payment_bg, R.drawable.iv_account_bg,
            R.drawable.iv_recharge_bg,R.drawable.iv_more_bg};
    private Context context;
    private LayoutInflater inflater;
    private List<RedDetailData> redDetailDatas;

    public ConsumptionAdapter(Context context, List<RedDetailData> redDetailDatas) {
        this.context = context;
        this.redDetailDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    private class ViewHolder {

    }


    @Override
    public int getCount() {
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself rather than an entry, since the menu has no backing
        // objects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            ConsumptionAdapter.ViewHolder viewHolder =new ViewHolder();
            convertView = inflater.inflate(R.layout.list_consumption_item, null);
            ViewUtils.inject(viewHolder, convertView);
        }
        TextView tv_item = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView iv_item = BaseViewHolder.get(convertView, R.id.iv_item);
        TextView tv_no_open = BaseViewHolder.get(convertView, R.id.tv_no_open);
        // Icon, note and label are all set on every call, so a recycled row is fully rebound for
        // its new position.
        iv_item.setBackgroundResource(imgs[position]);
        // Positions 5 to 8 (付款, 转账, 充值, 更多) get the "(暂未开通)" note. Positions 0 to 4 hide the note.
        if (position>4){
            tv_no_open.setText("(暂未开通)");
            tv_no_open.setVisibility(View.VISIBLE);
        } else {
            tv_no_open.setVisibility(View.GONE);
        }
        tv_item.setText(img_text[position]);

        return convertView;
    }
}
