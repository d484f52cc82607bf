/*
 * Binds a list of pushed red-packet records to ListView rows, one inflated stranger-style layout
 * per row. getView reuses a recycled row through the ViewHolderStrangerType kept in its tag, or
 * inflates and looks up the views once. It then fills the row from the record at that position:
 * name, total and used counts, a push-mode label, a sex label and an age range. The list passed to
 * the constructor is kept by reference, so changes to it appear after the owner notifies the
 * adapter.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.PushRedPacketListData;

import java.util.List;

public class PushingRedPacketAdapter extends BaseAdapter {

    /**
     * Backing rows: getCount and getView both index into this list, so it must be non-null and
     * each position must be below its size.
     */
    private List<PushRedPacketListData.ListBean> listDatas;
    private LayoutInflater inflater;
    private Context context;

    public PushingRedPacketAdapter(Context context, List<PushRedPacketListData.ListBean> listDatas) {
        this.listDatas = listDatas;
        // The inflater is built once here, so getView can inflate rows without fetching it on
        // every call.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with a record if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Holds the row's child views, so a recycled convertView skips every findViewById lookup.
        ViewHolderStrangerType viewHolderStrangerType;

        //陌生配置
        if (convertView == null) {
            viewHolderStrangerType = new ViewHolderStrangerType();

            // Inflating with a null parent means the ListView does not apply the layout params
            // declared on the XML root.
            convertView = inflater.inflate(R.layout.item_push_red_packet_stranger, null);

            viewHolderStrangerType.strangerGoodsNameTV = (TextView) convertView.findViewById(R.id.item_stranger_goods_name);
            viewHolderStrangerType.strangerTotalNumberTV = (TextView) convertView.findViewById(R.id.item_stranger_total_number);
            viewHolderStrangerType.strangerUsedNumberTV = (TextView) convertView.findViewById(R.id.item_stranger_used_number);
            viewHolderStrangerType.rll = (RelativeLayout) convertView.findViewById(R.id.rl1);
            viewHolderStrangerType.statusTV = (TextView) convertView.findViewById(R.id.item_stranger_status);

            viewHolderStrangerType.strangerSexTV = (TextView) convertView.findViewById(R.id.item_stranger_sex_sele);
            viewHolderStrangerType.strangerAgeTV = (TextView) convertView.findViewById(R.id.item_stranger_age_sele);

            // The holder is stored in the tag so the else branch can recover it when the ListView
            // passes this view back for reuse.
            convertView.setTag(viewHolderStrangerType);
        } else {
            viewHolderStrangerType = (ViewHolderStrangerType) convertView.getTag();

        }

        if (listDatas != null) {
            // Mode 1 shows the region-push label and makes the rl1 block visible. Mode 2 shows the
            // fan-push label and hides that block with GONE, which also removes its space from the
            // row.
            int type = listDatas.get(position).getSendMode();
            if (type == 1) {
                viewHolderStrangerType.statusTV.setText("区域推送");
                viewHolderStrangerType.rll.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                viewHolderStrangerType.statusTV.setText("粉丝推送");
                viewHolderStrangerType.rll.setVisibility(View.GONE);
            }

            viewHolderStrangerType.strangerGoodsNameTV.setText(listDatas.get(position).getRedPacketName());
            // Appending an empty string hands setText a CharSequence. A bare int there would be
            // read as a string resource id.
            viewHolderStrangerType.strangerTotalNumberTV.setText(listDatas.get(position).getSendNum() + "");
            viewHolderStrangerType.strangerUsedNumberTV.setText(listDatas.get(position).getSendOverNum() + "");


            //性别
            if (listDatas.get(position).getSex() == 1) {
                viewHolderStrangerType.strangerSexTV.setText("男");
            } else if (listDatas.get(position).getSex() == 2) {
                viewHolderStrangerType.strangerSexTV.setText("女");
            } else {
                viewHolderStrangerType.strangerSexTV.setText("无");

            }
            //年龄
            if (listDatas.get(position).getMaxAge() == null) {
                viewHolderStrangerType.strangerAgeTV.setText("无");
            } else {
                viewHolderStrangerType.strangerAgeTV.setText(listDatas.get(position).getMinAge() + "-" + listDatas.get(position).getMaxAge());
            }
        }

        return convertView;
    }


    /**
     * Cached child views of one row. rll is the block that the push mode shows or hides.
     */
    class ViewHolderStrangerType {
        TextView strangerGoodsNameTV, strangerTotalNumberTV, strangerUsedNumberTV, strangerSexTV, strangerAgeTV, statusTV;
        RelativeLayout rll;//显示隐藏
    }
}
