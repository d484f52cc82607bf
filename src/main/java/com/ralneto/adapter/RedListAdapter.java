/*
 * Fills a ListView with red-packet entries, each row showing a business name, a keyword, an
 * address and the business avatar. getView reuses the holder from a recycled row's tag, or
 * inflates list_red_package_item and binds the fields by their ViewInject ids. The avatar is
 * handed to ImageLoaderUtils together with a default user icon resource.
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
import com.ralneto.model.RedListData;
import com.ralneto.utils.ImageLoaderUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RedListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing rows held by reference. getCount and getView index into this list, so it must be
     * non-null and each position must be below its size.
     */
    private List<RedListData.ListBean> redDetailDatas;
    private LayoutInflater inflater;

    public RedListAdapter(Context context, List<RedListData.ListBean> redDetailDatas) {
        this.context = context;
        this.redDetailDatas = redDetailDatas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return redDetailDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry bean at that position. Item ids are plain positions.
        return redDetailDatas.get(position);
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
            convertView = inflater.inflate(R.layout.list_red_package_item, null);
            viewHolder = new ViewHolder();
            // Fills each ViewInject-annotated holder field with the view that has that id in the
            // new row.
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (redDetailDatas != null) {

            viewHolder.tv_red_package_name.setText(redDetailDatas.get(position).getBusinessName());
            // Appending an empty string turns the keyword into a string whatever its declared
            // type.
            viewHolder.tv_red_package_keywords.setText(redDetailDatas.get(position).getKeyword() + "");
            viewHolder.getTv_red_package_address.setText(redDetailDatas.get(position).getAddress());
            // Passes the context, the default icon resource, the head image value and the target
            // view to ImageLoaderUtils, which does the actual loading.
            ImageLoaderUtils.loadImageToView(context, R.drawable.iv_default_user_icon, redDetailDatas.get(position).getBusinessAccountHead(), viewHolder.iv_red_package);
        }
        return convertView;
    }

    /**
     * getTv_red_package_address is a field, not a method, and is bound to the
     * tv_red_package_address view.
     */
    private class ViewHolder {
        @ViewInject(R.id.tv_red_package_name)
        private TextView tv_red_package_name;
        @ViewInject(R.id.tv_red_package_address)
        private TextView getTv_red_package_address;
        @ViewInject(R.id.tv_red_package_keywords)
        private TextView tv_red_package_keywords;
        @ViewInject(R.id.iv_red_package)
        private ImageView iv_red_package;
    }
}
