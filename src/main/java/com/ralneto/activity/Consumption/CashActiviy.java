/*
 * Lets the user withdraw money to a bound bank card. The stored balance comes from UserInfoXML,
 * and the card and the per-withdrawal fee come from the intent. A text watcher adds the fee to
 * each entered amount and compares the sum with the balance at two decimals, switching the
 * over-balance warning and the button style. The button repeats that check and opens a
 * pay-password dialog. A matching MD5 password sends a POST with a Token header; success lowers
 * the stored balance and returns RESULT_OK, while a token error sends the user back to login.
 */
package com.ralneto.activity.Consumption;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.fragment.ConsumptionFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.BindNewAccountData;
import com.ralneto.model.MessageData;
import com.ralneto.payUi.DialogWidget;
import com.ralneto.payUi.PayPasswordView;
import com.ralneto.utils.MD5Util;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_cash)
public class CashActiviy extends BaseActivity implements View.OnClickListener {
	UserInfoXML userInfoXML;
	@ViewInject(R.id.et_cash_money)
	private EditText et_cash_money;
	@ViewInject(R.id.tv_cash_current_balance)
	private TextView tv_cash_current_balance;
	@ViewInject(R.id.tv_cash_amount_over_balance)
	private TextView tv_cash_amount_over_balance;
	@ViewInject(R.id.tv_cash_bank_card)
	private TextView tv_cash_bank_card;
	@ViewInject(R.id.btn_cash_withdrawals)
	private Button btn_cash_withdrawals;
	@ViewInject(R.id.tv_cash_counter_fee)
	private TextView tv_cash_counter_fee;
	/**
	 * Balance read once from UserInfoXML in loadData. It is not changed after a successful
	 * withdrawal, because the screen finishes then.
	 */
	Double balance;
	BindNewAccountData bindAccountData;
	String md5Pay;
	/**
	 * Entered amount; it is null while the field is empty or holds only a dot. cashWithDrawals
	 * does nothing while it is null.
	 */
	Double cashMoney;
	private DialogWidget mDialogWidget;
	/**
	 * Amount plus fee. It keeps its last value when the field is cleared, but every use of it is
	 * reached only after cashMoney is non-null.
	 */
	Double cashMoneyAll;
	/**
	 * Fee per withdrawal as a string from the appreciationfees extra. It is parsed on every text
	 * change and sent unchanged as the Fees parameter.
	 */
	String sxfBalance="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initTitle();
		loadData();
	}
	private void loadData() {
		userInfoXML = UserInfoXML.getInstance(CashActiviy.this);
		balance = Double.valueOf(userInfoXML.getBalance());
		//获取到上个界面传递的银行卡数据
		bindAccountData = (BindNewAccountData)getIntent().getSerializableExtra("bindAccountData");
		sxfBalance = getIntent().getStringExtra("appreciationfees");
		String accountBank = bindAccountData.getAccountName();//开户行名称
		String bankCardNo = bindAccountData.getPayAccount();//银行卡号
		tv_cash_bank_card.setText(accountBank+bankCardNo);
		tv_cash_current_balance.setText("当前余额"+balance+"元");
		tv_cash_counter_fee.setText(sxfBalance+"元/笔");
		//输入金额加手续费大于余额时显示提示
		et_cash_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				//根据输入的金额是否超过余额切换按钮样式
				String cashMoneyStr = et_cash_money.getText().toString();
				if (cashMoneyStr.equals("") || cashMoneyStr.equals(".")) {
					cashMoney = null;
					tv_cash_amount_over_balance.setVisibility(View.GONE);
					btn_cash_withdrawals.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
				}else if(cashMoneyStr != null&&!cashMoneyStr.equals("")){
					cashMoney = Double.valueOf(cashMoneyStr);
					//获取到数据后，将手续费相加
					Double sxfBDouble = Double.valueOf(sxfBalance);
					// Example: fee "2" and input "100.5" give 102.5. Against a balance of 102.49,
					// the rounded 102.50 is greater, so the warning shows and the button turns
					// gray. A balance of 102.50 compares equal and leaves the button white and
					// enabled-looking.
					cashMoneyAll = sxfBDouble+cashMoney;
					
					// Both sides are rounded half-up to two decimals before comparing. This keeps
					// double noise such as 0.1 + 0.2 = 0.30000000000000004 from making an
					// exact-balance withdrawal look over the limit.
					BigDecimal data1 = new BigDecimal(cashMoneyAll
							.doubleValue());
					data1 = data1.setScale(2, BigDecimal.ROUND_HALF_UP);
					
					BigDecimal data2 = new BigDecimal(balance.doubleValue());
					data2 = data2.setScale(2, BigDecimal.ROUND_HALF_UP);
					if (data1.compareTo(data2)>0) {
						tv_cash_amount_over_balance.setVisibility(View.VISIBLE);
						btn_cash_withdrawals.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
						btn_cash_withdrawals.setTextColor(getResources().getColor(R.color.color_gray));
					}else{
						tv_cash_amount_over_balance.setVisibility(View.GONE);
						btn_cash_withdrawals.setBackgroundResource(R.drawable.shake_stoke_btn_left);
						btn_cash_withdrawals.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
				
	}
	
	/**
	 * Repeats the watcher's two-decimal check at click time. Only when amount plus fee fits the
	 * balance does it open the pay-password dialog, whose view is built by getDecorViewDialog.
	 */
	@OnClick({ R.id.btn_cash_withdrawals })
	public void cashWithDrawals(View view) {
		//输入的金额加手续费大于余额时显示余额不足提示
		if (cashMoney != null && balance != null) {
			
			BigDecimal data1 = new BigDecimal(cashMoneyAll.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
			
			BigDecimal data2 = new BigDecimal(balance.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
			if (data1.compareTo(data2)>0) {
				tv_cash_amount_over_balance.setVisibility(View.VISIBLE);
				btn_cash_withdrawals.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
			}else{//输入的金额加手续费不大于余额时弹出支付密码输入框
				mDialogWidget = new DialogWidget(CashActiviy.this,
						this.getDecorViewDialog());
				//显示出对话框
				mDialogWidget.show();
			}
		}
		
	}
	
	//提交提现请求
	private void getCashMoney() {
		// The progress dialog is dismissed on every response path below: success, an error with a
		// reply, and an error without one.
		dialog.show();
		RequestQueue requestQueue = getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Global.URL + Global.WITHDRAWALS, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						ToastUtil.ToastLengthShort(CashActiviy.this, "提交成功");
						//重新给余额赋值
						Double d = balance - cashMoneyAll;
						String balace = String.format("%.2f",d); 
						userInfoXML.setBalance(balace);
						//设置结果后返回"消费"界面
						Intent intent2 = new Intent(getApplicationContext(),ConsumptionFragment.class);
						// RESULT_OK tells the starting screen that the withdrawal was submitted;
						// the intent itself carries no extras.
						CashActiviy.this.setResult(RESULT_OK,intent2);
						CashActiviy.this.finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A null networkResponse means no HTTP reply arrived; the else branch
						// shows the network-error toast for that case.
						NetworkResponse response = error.networkResponse;
						if (response != null) {
							byte[] b = response.data;
							String s = new String(b);
							String message = MessageData.messageOf(s);
							dialog.dismiss();
							if ("Token无效或已经过期".equals(message)) {
								SimpleDateFormat sDateFormat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								String startTime = sDateFormat.format(new Date());
								String endTime =userInfoXML.getTokenExpired();
								// Compares the current minute with the stored expiry as strings,
								// which orders correctly only when both use the same zero-padded
								// yyyy-MM-dd HH:mm pattern. A past expiry is reported as a
								// timed-out login, and any other case as a login on another
								// device. Both cases open LoginActivity and close every activity.
								if (startTime.compareTo(endTime) > 0) {
									ToastUtil.ToastLengthShort(CashActiviy.this, "登录时效已过期，请重新登录");
									StartActivityUtil.startActivity(CashActiviy.this, LoginActivity.class);
									// 关闭所有Activity
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								} else {
									ToastUtil.ToastLengthShort(CashActiviy.this, "此账号已在其它设备上登录，请重新登录");
									StartActivityUtil.startActivity(CashActiviy.this, LoginActivity.class);
									// 关闭所有Activity
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								}
							} else {
								ToastUtil.ToastLengthShort(CashActiviy.this, message);
							}
						}else{
							ToastUtil.ToastLengthShort(CashActiviy.this, "网络异常，请检查网络.....");
							dialog.dismiss();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// The amount is sent as Double.toString, so 100 becomes "100.0". PayPassword is
				// the MD5 hash set in onSurePay, not the raw text.
				map.put("WithdrawalsMoney", ""+cashMoney);
				map.put("Fees", sxfBalance);
				map.put("PayPassword", md5Pay);
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Token", userInfoXML.getToken());
				return headers;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	
	protected View getDecorViewDialog() {
		// The dialog shows cashMoneyAll, the amount including the fee. This runs while
		// DialogWidget is being constructed, before mDialogWidget is assigned, but the callbacks
		// fire later, after the assignment.
		return PayPasswordView.getInstance("" + cashMoneyAll,
				CashActiviy.this, new PayPasswordView.OnPayListener() {

					@Override
					public void onSurePay(String password) {
						mDialogWidget.dismiss();
						mDialogWidget = null;
						// The hash is kept in md5Pay because getParams reads it when the request
						// is sent. The request goes out only if the hash matches the one stored in
						// UserInfoXML; otherwise a wrong-password toast is shown and nothing is
						// sent.
						md5Pay = MD5Util.MD5Encode(password, "utf-8");
						String payPassWord = userInfoXML.getPayPassWord();
						if (md5Pay.equals(payPassWord)) {
							// 支付密码验证通过
							getCashMoney();
						} else {
							Toast.makeText(getApplicationContext(), "支付密码错误",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
					}
				}).getView();
	}

	private void initTitle() {
		// Only the back image gets a listener here, and onClick maps it to finish.
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
				.setMiddleTitleText("提现").setLeftTextOrImageListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		default:
			break;
		}
		
	}
}
