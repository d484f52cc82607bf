/*
 * Checks the user's identity before they can set a payment password. When confirm is tapped, the
 * trimmed input is hashed and compared with the saved password. Empty input or a mismatch shows a
 * toast and keeps the user here. A match opens SetPaymentPassWordActivity and closes this screen.
 * The title's back image also closes it.
 */
package com.ralneto.activity.Consumption;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralneto.base.BaseActivity;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.MD5Util;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

@ContentView(R.layout.activity_bind_cash_account)
public class BindCashAccountActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.btn_bind_account_confirm)
	private Button btn_bind_account_confirm;
	@ViewInject(R.id.et_bind_cash_account)
	private EditText et_bind_cash_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ContentView layout and the @ViewInject fields. It must run before initView,
		// because the button field is null until this call.
		ViewUtils.inject(this);
		initTitle();
		initView();
	}

	private void initView() {
		btn_bind_account_confirm.setOnClickListener(this);	
	}

	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
				.setMiddleTitleText("绑定提现账户").setLeftTextOrImageListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.btn_bind_account_confirm:
			// the entered login password is checked against the stored MD5 hash
			UserInfoXML userInfoXML=UserInfoXML.getInstance(this);
			String passWord=userInfoXML.getPassWord();
			String cashAccount=et_bind_cash_account.getText().toString().trim();
			// The hash is computed before the empty check. In the empty case it is thrown away
			// before use.
			String md5Account=MD5Util.MD5Encode(cashAccount,"utf-8");
			if(TextUtils.isEmpty(cashAccount)){
				ToastUtil.ToastLengthShort(BindCashAccountActivity.this, "请输入您的身份验证密码");
				return;
			}
			// Plain string equality, so the stored value must have the same case and format as
			// MD5Encode's output.
			if(!md5Account.equals(passWord)){
				ToastUtil.ToastLengthShort(BindCashAccountActivity.this, "身份验证失败，请重新输入");
				return;
			}else{
				StartActivityUtil.startActivity(this, SetPaymentPassWordActivity.class);
				                     // Finishing here means pressing back on the payment-password
				                     // screen does not return to this check.
				                     finish();
			}
			break;

		default:
			break;
		}
	}

}
