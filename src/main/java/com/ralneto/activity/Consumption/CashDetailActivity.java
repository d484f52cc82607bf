/*
 * Shows one withdrawal record passed in through the intent: it fills in the name, account, time,
 * amount and fee, and picks the state text and the bottom row from the record's state. onCreate
 * binds the layout and the annotated views with ViewUtils.inject from xUtils before the title and
 * loadData touch any view.
 */
package com.ralneto.activity.Consumption;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.WithDrawListData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/*
* 提现详情Activity*/
@ContentView(R.layout.activity_cash_detail)
public class CashDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views bound by ViewUtils.inject from the ids in their annotations; they are null until that
     * call.
     */
    @ViewInject(R.id.tv_withdraw_detail_comit_name)
    private TextView tv_withdraw_detail_comit_name;
    @ViewInject(R.id.tv_withdraw_detail_app_no)
    private TextView tv_withdraw_detail_app_no;
    @ViewInject(R.id.tv_withdraw_detail_comit_time)
    private TextView tv_withdraw_detail_comit_time;
    @ViewInject(R.id.tv_withdraw_detail_money)
    private TextView tv_withdraw_detail_money;
    @ViewInject(R.id.tv_withdraw_detail_fees)
    private TextView tv_withdraw_detail_fees;
    @ViewInject(R.id.tv_withdraw_detail_state)
    private TextView tv_withdraw_detail_state;
    @ViewInject(R.id.tv_withdraw_detail_arrival_time)
    private TextView tv_withdraw_detail_arrival_time;
    @ViewInject(R.id.ly_withdraw_detail_arrival_time)
    private LinearLayout ly_withdraw_detail_arrival_time;
    @ViewInject(R.id.tv_withdraw_detail_arrival_text)
    private TextView tv_withdraw_detail_arrival_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        loadData();
    }

    /**
     * 加载详情数据
     */
    private void loadData() {
        // The intent must carry a WithDrawListData.ListBean under the key withDrawData; it is read
        // once here and not kept.
        WithDrawListData.ListBean withDrawData = (WithDrawListData.ListBean) getIntent().getSerializableExtra("withDrawData");
        tv_withdraw_detail_comit_name.setText(withDrawData.getPayName());
        tv_withdraw_detail_app_no.setText(withDrawData.getPayAccount());
        tv_withdraw_detail_comit_time.setText(withDrawData.getWithdrawalsTime());
        // Amounts are shown with the yuan unit appended.
        tv_withdraw_detail_money.setText(withDrawData.getWithdrawalsMoney() + "元");
        tv_withdraw_detail_fees.setText(withDrawData.getFees() + "元");
        // Only states 0, 1 and 2 are handled; any other value leaves the state and arrival views
        // as the layout sets them.
        switch (withDrawData.getState()) {
            case 0:
                tv_withdraw_detail_state.setText("未到账 ");
                tv_withdraw_detail_arrival_text.setText("到账时间");
                tv_withdraw_detail_arrival_time.setText(withDrawData.getArrivalTime());
                // For a withdrawal that has not yet arrived, the arrival time is filled in but its
                // row stays hidden.
                ly_withdraw_detail_arrival_time.setVisibility(View.GONE);
                break;
            case 1:
                tv_withdraw_detail_state.setText("已到账  ");
                tv_withdraw_detail_arrival_text.setText("到账时间");
                tv_withdraw_detail_arrival_time.setText(withDrawData.getArrivalTime());
                ly_withdraw_detail_arrival_time.setVisibility(View.VISIBLE);
                break;
            case 2:
                // For a rejected withdrawal, the arrival row is reused: its label becomes the
                // rejection-reason label and its value the reason.
                tv_withdraw_detail_state.setText("已驳回。资金已全额返还余额账户");
                ly_withdraw_detail_arrival_time.setVisibility(View.VISIBLE);
                tv_withdraw_detail_arrival_time.setText(withDrawData.getReason());
                tv_withdraw_detail_arrival_text.setText("驳回原因：");
                break;
        }
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("提现详情")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back icon is the only title control given a listener here.
            case R.id.title_left_iv:
                finish();
                break;
        }
    }
}
