/*
 * Lists lottery code batches and their remaining stock, one row per entry. Each row shows a title
 * chosen by type, the end time, the condition, the highest and lowest prize amount, the total
 * quantity, the surplus count and how the prize is paid. Rows are recycled through a ViewHolder
 * kept in the view's tag, and xUtils injection fills that holder on first inflation. Amounts go
 * through myMethod.removeTailZero before display, and the counts are turned into strings before
 * they are shown.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.LotteryCodeSurplusData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class LotteryCodeSurplousAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<LotteryCodeSurplusData.ListBean>list;
    public LotteryCodeSurplousAdapter(Context context, List<LotteryCodeSurplusData.ListBean>list){
        this.context=context;
        this.list=list;
        inflater= LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        // The list from the constructor must be non-null, because the row count is read from it
        // directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so ids do not stay with an entry if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_lottery_code_surplus,null);
            viewHolder=new ViewHolder();
            // xUtils sets each @ViewInject field of the holder to the matching view in the newly
            // inflated row.
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row hands back the holder stored when it was first inflated, so no
            // lookups are repeated.
            viewHolder=(ViewHolder)convertView.getTag();
        }
        if(list!=null){
            // Type 1 and type 2 each map to a title. Any other type leaves the title untouched, so
            // a recycled row keeps its earlier title.
            if(list.get(position).getType()==1){
                //1 扫描二维码抽奖
                viewHolder.item_lottery_code_surplus_title.setText("扫描二维码抽奖");
            }else if(list.get(position).getType()==2){
                //2 纸质抽奖券
                viewHolder.item_lottery_code_surplus_title.setText("纸质抽奖券");
            }
            viewHolder.item_lottery_code_surplus_time.setText(list.get(position).getEndTime());
            viewHolder.item_lottery_code_surplus_condition.setText(list.get(position).getCondition());
            // Both amounts pass through myMethod.removeTailZero, and a new myMethod instance is
            // made for each call. The results are joined into one line of the form 最高X元, 最低Y元.
            String hAmount=new myMethod().removeTailZero(list.get(position).getHighestAmount());
            String lAmount=new myMethod().removeTailZero(list.get(position).getLowestAmount());
            viewHolder.item_lottery_code_surplus_price.setText("最高"+hAmount+"元, 最低"+lAmount+"元");
            // The empty-string prefix hands setText a String to show as text. A bare int passed to
            // setText would be taken as a string resource id.
            viewHolder.item_lottery_code_surplus_total.setText(""+list.get(position).getQuantity());
            viewHolder.item_lottery_code_surplus_surplus_number.setText(""+list.get(position).getSurplus());
            //1直接打入客户APP  2当面兑奖
            if(list.get(position).getBonusSource()==1)
                viewHolder.item_lottery_code_surplus_type.setText("奖金直接打入客户APP账户余额");
            else if(list.get(position).getBonusSource()==2)
                viewHolder.item_lottery_code_surplus_type.setText("当面抽奖，现金兑奖");
        }
        return convertView;
    }

    /**
     * Holds the seven text views of one row, which xUtils finds once when the row is inflated.
     */
    public class ViewHolder{
        @ViewInject(R.id.item_lottery_code_surplus_title)
        private TextView item_lottery_code_surplus_title;
        @ViewInject(R.id.item_lottery_code_surplus_time)
        private TextView item_lottery_code_surplus_time;
        @ViewInject(R.id.item_lottery_code_surplus_condition)
        private TextView item_lottery_code_surplus_condition;
        @ViewInject(R.id.item_lottery_code_surplus_price)
        private TextView item_lottery_code_surplus_price;
        @ViewInject(R.id.item_lottery_code_surplus_total)
        private TextView item_lottery_code_surplus_total;
        @ViewInject(R.id.item_lottery_code_surplus_surplus_number)
        private TextView item_lottery_code_surplus_surplus_number;
        @ViewInject(R.id.item_lottery_code_surplus_type)
        private TextView item_lottery_code_surplus_type;
    }
}
