/*
 * Supplies one blank item_cash_grab_empty row per string in the given list, so the strings set
 * only how many rows there are and their contents are never displayed.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralneto.hftxapplication.R;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

public class EmptyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> prizeDatas;
    public EmptyAdapter(Context context, List<String> redDetailDatas){
        this.context = context;
        this.prizeDatas= redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null, since size is called on it directly.
        return prizeDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return prizeDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated only once and then reused as they are, because nothing is bound per
        // position.
        if (convertView==null) {
            convertView=inflater.inflate(R.layout.item_cash_grab_empty, null);
            viewHolder = new ViewHolder();
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * The holder has no fields, so injection binds nothing and the tag only keeps the usual holder
     * pattern.
     */
    private class ViewHolder {

    }
}
