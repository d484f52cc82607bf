/*
 * Feeds a list of bank records to a dropdown, one bank name per row. getView inflates
 * list_bank_item once per new row, binds a ViewHolder to it through view injection and stores the
 * holder as the row's tag. On reuse it only updates the name.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.BankCardListData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 描述：开户银行下拉列表的适配器，每行显示一个银行名称。
 * The position of a row is its index in the list, so callers read the chosen bank with
 * bankList.get(position).getId(). The list is kept by reference.
 */
public class BankAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BankCardListData> bankList;

    public BankAdapter(Context context, List<BankCardListData> bankList) {
        this.context = context;
        this.bankList = bankList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the dropdown shows no rows instead of failing.
        return bankList == null ? 0 : bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the bank's own id, so an AdapterView's selected item id is that bank id
        // rather than the position.
        return bankList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 下拉框收起和展开时都用这一行布局（BaseAdapter的getDropDownView默认调用getView）
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_bank_item, parent, false);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so no inflation or view lookup is needed.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_bank_name.setText(bankList.get(position).getBankName());
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_bank_name)
        private TextView tv_bank_name;
    }
}
