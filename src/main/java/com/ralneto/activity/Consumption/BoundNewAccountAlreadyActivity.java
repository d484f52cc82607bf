/*
 * Shows the bank name and card number of an already bound account, read from the
 * BindNewAccountData passed in the intent under the key bindAccountData. The title bar's back
 * image and edit text both route to onClick. Editing forwards the same object to
 * ChangeBindCashAccountActivity and closes this screen.
 */
package com.ralneto.activity.Consumption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.BindNewAccountData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;

/**
 * 已绑定账户详细页面
 */
@ContentView(R.layout.activity_new_bound_account_already)
public class BoundNewAccountAlreadyActivity extends BaseActivity implements
		View.OnClickListener{
	@ViewInject(R.id.tv_bind_already_account_bank_name)
	private TextView tv_bind_already_account_bank_name;
	@ViewInject(R.id.tv_bind_already_account)
	private TextView tv_bind_already_account;
	BindNewAccountData bindAccountData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initTitle and loadData, because loadData writes to the
		// injected TextViews.
		ViewUtils.inject(this);
		initTitle();
		loadData();
		
	}
	/**
	 * The starting intent must carry the bound account as a Serializable extra. The bank name
	 * shown comes from getAccountName and the card number from getPayAccount.
	 */
	private void loadData(){
		//获取到上一个页面传递过来的数据
		bindAccountData = (BindNewAccountData)getIntent().getSerializableExtra("bindAccountData");
		//显示开户行名称和卡号
		tv_bind_already_account_bank_name.setText(bindAccountData.getAccountName());
		tv_bind_already_account.setText(bindAccountData.getPayAccount());
		
		
		
	}
	
	private void initTitle(){
		new TitleBuilder(this)
				.setLeftImageRes(R.drawable.iv_back_bg)
				.setMiddleTitleText("绑定账户").setRightText("编辑")
				.setLeftTextOrImageListener(this)
				.setRightTextOrImageListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind_account_confirm:
			StartActivityUtil.startActivity(this, SetPaymentPassWordActivity.class);
			finish();
			break;
		case R.id.title_right_textview://编辑
			// Passes the account on under the same key this screen reads, so the edit screen gets
			// the same data. Calling finish removes this screen from the back stack.
			Intent intent = new Intent(this,ChangeBindCashAccountActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bindAccountData", bindAccountData);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.title_left_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
