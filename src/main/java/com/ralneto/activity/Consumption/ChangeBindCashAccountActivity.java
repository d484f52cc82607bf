/*
 * Asks the user to re-enter their account password before changing the bound withdrawal account,
 * and on a match passes the existing binding data to the screen that edits it. xUtils injects the
 * layout and views in onCreate, and then both the confirm button and the title's back image report
 * to onClick.
 */
package com.ralneto.activity.Consumption;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralneto.base.BaseActivity;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.BindNewAccountData;
import com.ralneto.utils.MD5Util;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.component.ToastUtil;

@ContentView(R.layout.activity_bind_cash_account)
public class ChangeBindCashAccountActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_bind_cash_account)
    private EditText et_bind_cash_account;
    @ViewInject(R.id.btn_bind_account_confirm)
    private Button btn_bind_account_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before initView, which uses the injected button and would
        // otherwise meet a null field.
        ViewUtils.inject(this);
        initTitle();
        initView();
    }

    private void initView() {
        btn_bind_account_confirm.setOnClickListener(this);
    }

    private void initTitle() {
        new TitleBuilder(ChangeBindCashAccountActivity.this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("绑定提现账户")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_account_confirm:
                UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
                String passWord = userInfoXML.getPassWord();
                // Despite the field's name, the text entered here is checked as the password.
                String cashAccount = et_bind_cash_account.getText().toString().trim();
                // The stored password is compared with the MD5 of the trimmed input in UTF-8, so a
                // match needs the stored value to be that same hash in the same letter case.
                String md5Account = MD5Util.MD5Encode(cashAccount, "utf-8");
                if (TextUtils.isEmpty(cashAccount)) {
                    ToastUtil.ToastLengthShort(ChangeBindCashAccountActivity.this, "请输入您的身份验证密码");
                    return;
                } else {
                    if (md5Account.equals(passWord)) {
                        // The binding data this screen received is passed on unchanged under the
                        // same key, and finish then removes this screen from the back stack.
                        BindNewAccountData bindAccountData = (BindNewAccountData) getIntent().getSerializableExtra("bindAccountData");
                        Intent intent = new Intent(ChangeBindCashAccountActivity.this, ModifityNewBindingAccountActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bindAccountData", bindAccountData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.ToastLengthShort(ChangeBindCashAccountActivity.this, "身份验证失败，请重新输入");
                        return;
                    }
                }
                break;
            case R.id.title_left_iv:
                finish();
                break;
        }
    }
}
