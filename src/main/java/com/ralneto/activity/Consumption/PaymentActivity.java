/*
 * Payment screen with two rows that open the cash coupon and gift coupon pickers for a result,
 * with request codes 5 and 6. The text each picker returns is shown in the matching TextView. A
 * result without extras leaves both labels unchanged.
 */
package com.ralneto.activity.Consumption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 付款
 */
@ContentView(R.layout.activity_payment)

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The view fields are filled by ViewUtils.inject in onCreate and stay null until then.
     */
    @ViewInject(R.id.ly_payment_coupons)
    private LinearLayout ly_payment_coupons;
    @ViewInject(R.id.tv_payment_coupons)
    private TextView tv_payment_coupons;
    @ViewInject(R.id.ly_payment_git_coupon)
    private LinearLayout ly_payment_git_coupon;
    @ViewInject(R.id.tv_payment_git_coupon)
    private TextView tv_payment_git_coupon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initView, which sets listeners on the injected rows.
        ViewUtils.inject(this);
        initTitle();
        initView();
    }

    private void initView() {
        ly_payment_coupons.setOnClickListener(this);
        ly_payment_git_coupon.setOnClickListener(this);
    }

    //标题
    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("付款")
                .setLeftTextOrImageListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 用系统返回键离开选择页时没有返回数据
        if (data == null || data.getExtras() == null) {
            return;
        }
        switch (requestCode) {
            // Request code 5 comes from the cash coupon row; the picker stores its choice under
            // "coupons".
            case 5:
                if (requestCode == 5) {
                    String coupons = data.getExtras().getString("coupons");
                    tv_payment_coupons.setText(coupons);
                }
                break;
            // Request code 6 comes from the gift coupon row; the picker stores its choice under
            // "giftsCoupons".
            case 6:
                if (requestCode == 6) {
                    String coupons = data.getExtras().getString("giftsCoupons");
                    tv_payment_git_coupon.setText(coupons);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.ly_payment_coupons:
                i = new Intent(PaymentActivity.this, PaymentCouponsChoiseActivity.class);
                startActivityForResult(i, 5);
                break;
            case R.id.ly_payment_git_coupon:
                i = new Intent(PaymentActivity.this, PaymentGiftCouponsChoiseActivity.class);
                startActivityForResult(i, 6);
                break;
            default:
                break;
        }
    }
}
