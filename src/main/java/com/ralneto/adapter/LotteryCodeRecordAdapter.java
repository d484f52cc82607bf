/*
 * Shows records of exchanged lottery codes, one row per entry. Each row holds the exchanger's nick
 * name and App number, the exchange time, the codes, the amount, the business side and how the
 * bonus was paid. Rows are recycled through a ViewHolder kept as the view's tag and filled by
 * xUtils injection when a row is first inflated. Because of that reuse, any text that getView does
 * not set on a call keeps whatever the row showed for its previous entry. The list passed to the
 * constructor is held and read on each call.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.LotteryCodeRecodeData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class LotteryCodeRecordAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<LotteryCodeRecodeData.ListBean> list;
    public LotteryCodeRecordAdapter(Context context,List<LotteryCodeRecodeData.ListBean>list){
        this.context=context;
        this.list=list;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The held list must be non-null, since the count comes straight from it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not follow entries across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_lottery_code_record,null);
            viewHolder=new ViewHolder();
            // xUtils fills each @ViewInject field of the new holder with the matching view of the
            // inflated row, once per inflation.
            ViewUtils.inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row already carries the holder stored in its tag when it was first
            // inflated.
            viewHolder=(ViewHolder)convertView.getTag();
        }
        if(list!=null){
            // Nick name and App number share one line, so nick name abc with App number 88 gives
            // abc(APP号：88).
            viewHolder.item_lottery_code_record_name.setText(list.get(position).getNickName()+"(APP号："+list.get(position).getAppNo()+")");
            viewHolder.item_lottery_code_record_time.setText(list.get(position).getExchangeTime());
            viewHolder.item_lottery_code_record_number.setText(list.get(position).getExchangeCodes());
            viewHolder.item_lottery_code_record_price.setText(list.get(position).getAmount());

            // The business line and receive time are written only when a business nick name is
            // present, and cleared otherwise.
            if(list.get(position).getBusinessNickName()!=null){
                viewHolder.item_lottery_code_record_man.setText(list.get(position).getBusinessNickName()+"(APP号："+list.get(position).getBusinessAppNo()+")");
                viewHolder.item_lottery_code_record_pay_time.setText(list.get(position).getReceiveTime());
            }else{
                viewHolder.item_lottery_code_record_man.setText("");
                viewHolder.item_lottery_code_record_pay_time.setText("");
            }

            // Bonus source 1 and 2 each get their own label. Any other value sets nothing here, so
            // a recycled row keeps its earlier status text.
            if(list.get(position).getBonusSource()==1){
                viewHolder.item_lottery_code_record_status.setText("直接打入APP余额");
            }else if(list.get(position).getBonusSource()==2){
                viewHolder.item_lottery_code_record_status.setText("现金给付");
            }
        }
        return convertView;
    }

    /**
     * Holds the seven text views of one row, which xUtils looks up once when the row is inflated.
     */
    public class ViewHolder{
        @ViewInject(R.id.item_lottery_code_record_name)
        private TextView item_lottery_code_record_name;
        @ViewInject(R.id.item_lottery_code_record_time)
        private TextView item_lottery_code_record_time;
        @ViewInject(R.id.item_lottery_code_record_number)
        private TextView item_lottery_code_record_number;
        @ViewInject(R.id.item_lottery_code_record_price)
        private TextView item_lottery_code_record_price;
        @ViewInject(R.id.item_lottery_code_record_status)
        private TextView item_lottery_code_record_status;
        @ViewInject(R.id.item_lottery_code_record_man)
        private TextView item_lottery_code_record_man;
        @ViewInject(R.id.item_lottery_code_record_pay_time)
        private TextView item_lottery_code_record_pay_time;
    }
}
