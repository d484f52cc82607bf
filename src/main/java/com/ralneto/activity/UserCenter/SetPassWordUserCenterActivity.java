/*
 * Offers two password entries. The login-password entry always opens ModifyPassWordActivity. The
 * payment-password entry checks the stored payment password and opens either
 * ModifyPaymentPassWordActivity or BindCashAccountActivity. Leaving through the back image sets
 * RESULT_OK before finishing.
 */
package com.ralneto.activity.UserCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralneto.activity.Consumption.BindCashAccountActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;

/**
 * 修改密码 界面
 */
@ContentView(R.layout.activity_set_password_usercenter)
public class SetPassWordUserCenterActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_set_password)
    private TextView tv_set_password;// 设置密码
    @ViewInject(R.id.tv_set_payment_password)
    private TextView tv_set_payment_password;// 设置支付密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        initView();
    }

    /**
     * 设置监听事件
     * 
     */
    private void initView() {
        tv_set_password.setOnClickListener(this);
        tv_set_payment_password.setOnClickListener(this);
    }

    /**
     * 设置标题栏
     */
    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("修改密码")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_iv:
            // UserCenterActivity starts this screen for a result and reloads its data in
            // onActivityResult without checking the result code or this intent.
            Intent resultIntent = new Intent(this, UserCenterActivity.class);
            // 返回时通知用户中心刷新数据
            setResult(RESULT_OK, resultIntent);
            finish();
            break;

        case R.id.tv_set_password:// 修改登录密码
            StartActivityUtil.startActivity(this, ModifyPassWordActivity.class);
            break;
        case R.id.tv_set_payment_password: // 修改支付密码
            UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
            String balance = userInfoXML.getPayPassWord();
            // Null, the literal text "null" and an empty string all count as no payment password
            // set. In that case the user is sent to bind a cash account instead of changing the
            // payment password.
            if (balance != null && !balance.equals("null") && !balance.equals("")) {
                StartActivityUtil.startActivity(this, ModifyPaymentPassWordActivity.class);
            } else {
                StartActivityUtil.startActivity(this, BindCashAccountActivity.class);
            }
            break;
        default:
            break;
        }
    }

}
