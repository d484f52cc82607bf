/*
 * Shows a bank account that is already bound. The data comes from a serialized BindAccountData
 * passed in the intent under "bindAccountData". The title's edit text forwards the same object to
 * ChangeBindCashAccountActivity and closes this screen. The back image simply closes it.
 */
package com.ralneto.activity.Consumption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.BindAccountData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;

@ContentView(R.layout.activity_bound_account_already)
public class BoundAccountAlreadyActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_bind_already_bank_name)
	private TextView tv_bind_already_bank_name;
	@ViewInject(R.id.tv_bind_already_account_bank)
	private TextView tv_bind_already_account_bank;
	@ViewInject(R.id.tv_bind_already_account_name)
	private TextView tv_bind_already_account_name;
	@ViewInject(R.id.tv_bind_already_account_bank_cardno)
	private TextView tv_bind_already_account_bank_cardno;
	@ViewInject(R.id.tv_bind_already_phone)
	private TextView tv_bind_already_phone;
	BindAccountData bindAccountData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initTitle();
		// Runs after inject, because it writes into the injected TextViews.
		loadData();
	}

	private void loadData() {
		// Precondition: the launching intent must carry this extra and a bank object inside it.
		// Otherwise the getBank() call on the next line throws.
		bindAccountData=(BindAccountData)getIntent().getSerializableExtra("bindAccountData");
		tv_bind_already_bank_name.setText(bindAccountData.getBank().getBankName());
		tv_bind_already_account_bank.setText(bindAccountData.getAccountBank());
		tv_bind_already_account_name.setText(bindAccountData.getAccountName());
		// Concatenating with an empty string turns whatever getBankCardNo returns into text before
		// it is displayed.
		tv_bind_already_account_bank_cardno.setText(bindAccountData.getBankCardNo()+"");
		tv_bind_already_phone.setText(bindAccountData.getPhone());
	}

	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
				.setMiddleTitleText("绑定账户").setRightText("编辑").setLeftTextOrImageListener(this).setRightTextOrImageListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.btn_bind_account_confirm:
			StartActivityUtil.startActivity(this, SetPaymentPassWordActivity.class);
			                     finish();
			break;
		case R.id.title_right_textview:
			 // The same object is passed on, so the edit screen starts from the values shown here.
			 // Finishing removes this screen from the back stack.
			 Intent intent=new Intent(BoundAccountAlreadyActivity.this,ChangeBindCashAccountActivity.class);
			 Bundle bundle=new Bundle();
			 bundle.putSerializable("bindAccountData", bindAccountData);
			 intent.putExtras(bundle);
			 startActivity(intent);
			 finish();
			break;
		default:
			break;
		}
	}
}
