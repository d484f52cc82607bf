/*
 * Shows a fixed grid or list of five menu entries, each pairing a label from img_text with a
 * drawable from imgs at the same index. The count comes from img_text, and getView looks up the
 * row's text and image views by id through BaseViewHolder.get and then sets both. The list passed
 * to the constructor is stored but never read by these methods.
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

public class ShopsAdapter extends BaseAdapter {
    /**
     * Labels for the five entries, in the same order as imgs.
     */
    public String[] img_text = {"红包广告", "活动广告", "订购列表", "消费抽奖", "商家须知"};
    /**
     * imgs must stay at least as long as img_text, because getView indexes both arrays with the
     * same position.
     */
    public int[] imgs = {R.drawable.push_red_packet, R.drawable.push_event,
            R.drawable.business_order_list, R.drawable.code_recoder
            , R.drawable.business_information2};
    private Context context;
    private LayoutInflater inflater = null;
    private List<RedDetailData> redDetailDatas;

    public ShopsAdapter(Context context, List<RedDetailData> redDetailDatas) {
        this.context = context;
        this.redDetailDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is always the number of labels, which is 5, whatever list was passed in.
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a new row the layout is inflated once. No tag is set, so each bind looks up its views
        // again through BaseViewHolder.get.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_consumption_item, null);
            ViewUtils.inject(viewHolder, convertView);
        }
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
        TextView view=BaseViewHolder.get(convertView,R.id.tv_no_open);
        // Position 0 pairs push_red_packet with 红包广告, position 4 pairs business_information2 with
        // 商家须知.
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        return convertView;
    }

    private class ViewHolder {

    }
}
