/*
 * Lets the user set a six-digit payment password. Both entries are checked on the device, then the
 * MD5Util hash of the password is posted to the server with the saved token. On success the same
 * hash is stored in UserInfoXML and the user is sent to BindingNewAccountActivity. On failure the
 * server message is shown, or the user is returned to login when the token is rejected.
 */
package com.ralneto.activity.Consumption;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.utils.MD5Util;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_set_payment_password)
public class SetPaymentPassWordActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.et_payment_password)
	private EditText et_payment_password;// 设置支付密码
	@ViewInject(R.id.et_payment_password_confirm)
	private EditText et_payment_password_confirm;// 确认支付密码
	@ViewInject(R.id.btn_set_payment_password_confirm)
	private Button btn_set_payment_password_confirm;// 确认

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No setContentView call appears here, so the layout named in @ContentView is applied when
		// ViewUtils.inject processes this activity, together with the @ViewInject fields.
		ViewUtils.inject(this);
		initTitle();
		initView();
	}

	private void initView() {
		// Only the confirm button is registered here; the back arrow gets this listener through
		// initTitle.
		btn_set_payment_password_confirm.setOnClickListener(this);
	}

	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
				.setMiddleTitleText("设置支付密码").setLeftTextOrImageListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.btn_set_payment_password_confirm:// 确认
			getPayPassWord();
			break;
		default:
			break;
		}
	}

	private void getPayPassWord() {
		final UserInfoXML userInfoXml = UserInfoXML.getInstance(this);
		userInfoXml.getToken();
		// Both inputs are trimmed before checking, so " 123456 " counts as the six characters
		// "123456".
		String payPassWord = et_payment_password.getText().toString().trim();
		String payPassWordConfirm = et_payment_password_confirm.getText()
				.toString().trim();

		// Both entries are hashed before validation, and the later match check compares these
		// hashes; identical trimmed inputs always give identical hashes.
		final String md5PassWord = MD5Util.MD5Encode(payPassWord, "utf-8");
		final String md5PassWordConfrim = MD5Util.MD5Encode(
				payPassWordConfirm, "utf-8");
		// Checks run in order and the first failure shows its toast and stops: empty password,
		// password length not 6 (for example "12345"), confirm length not 6, empty confirm, then
		// differing hashes. Only when every check passes is a request sent.
		if (TextUtils.isEmpty(payPassWord)) {
			ToastUtil.ToastLengthShort(SetPaymentPassWordActivity.this,
					"请输入您的支付密码");
		} else if (payPassWord.length() != 6) {// 支付密码
			ToastUtil.ToastLengthShort(SetPaymentPassWordActivity.this,
					"请设置6位支付密码");
		} else if (payPassWordConfirm.length() != 6) {// 确认支付密码
			ToastUtil.ToastLengthShort(SetPaymentPassWordActivity.this,
					"请设置6位确认支付密码");
		} else if (TextUtils.isEmpty(payPassWordConfirm)) {
			ToastUtil.ToastLengthShort(SetPaymentPassWordActivity.this,
					"请输入您的确认支付密码");
		} else if (!md5PassWord.equals(md5PassWordConfrim)) {
			ToastUtil.ToastLengthShort(SetPaymentPassWordActivity.this,
					"请两次输入的密码不同，请重新输入");
		} else {
			// The dialog is dismissed in the success callback and in both error branches.
			dialog.show();
			RequestQueue requestQueue = getRequestQueue();
			String url = Global.URL + Global.SETPAYPWD;
			// A POST whose form body comes from getParams below.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dialog.dismiss();
							new Gson();
							ToastUtil.ToastLengthShort(SetPaymentPassWordActivity.this,"设置成功");
							// The hash is stored locally, not the plain digits.
							userInfoXml.setPayPassWord(md5PassWord);
							Intent intent=new Intent(SetPaymentPassWordActivity.this, BindingNewAccountActivity.class);
							// With FLAG_ACTIVITY_CLEAR_TOP, an existing BindingNewAccountActivity
							// in the task is brought forward and the activities above it are
							// closed; finish removes this screen in either case.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							NetworkResponse networkResponse = error.networkResponse;
							// A null networkResponse means no HTTP reply arrived, which gives the
							// generic network toast.
							if (networkResponse != null) {
								byte[] data = networkResponse.data;
								String jsonStr = new String(data);
								String message = MessageData.messageOf(jsonStr);
								dialog.dismiss();
								// Token rejection is handled as on other screens: if the formatted
								// current time sorts after the stored expiry text, the expired
								// message is shown, otherwise the logged-in-elsewhere message, and
								// both return to login.
								if (message.equals("Token无效或已经过期")) {
									SimpleDateFormat sDateFormat = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm");
									String startTime = sDateFormat
											.format(new Date());
									String endTime = userInfoXml
											.getTokenExpired();
									if (startTime.compareTo(endTime) > 0) {
										ToastUtil.ToastLengthShort(
												SetPaymentPassWordActivity.this,
												"登录时效已过期，请重新登录");
										StartActivityUtil
												.startActivity(
														SetPaymentPassWordActivity.this,
														LoginActivity.class);
										CFTXManager.getAppManager()
												.finishAllActivity();
										finish();
									} else {
										ToastUtil.ToastLengthShort(
												SetPaymentPassWordActivity.this,
												"此账号已在其它设备上登录，请重新登录");
										StartActivityUtil
												.startActivity(
														SetPaymentPassWordActivity.this,
														LoginActivity.class);
										CFTXManager.getAppManager()
												.finishAllActivity();
										finish();
									}
								} else {
									ToastUtil
											.ToastLengthShort(
													SetPaymentPassWordActivity.this,
													message);
								}
							} else {
								ToastUtil.ToastLengthShort(
										SetPaymentPassWordActivity.this,
										"网络异常，请检查网络.....");
								dialog.dismiss();
							}

						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					// Only the hash is sent under PayPassword; the typed digits never leave the
					// device.
					map.put("PayPassword", md5PassWord);
					return map;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Token", userInfoXml.getToken());
					return headers;
				};
			};
			requestQueue.add(stringRequest);
		}
	}
}
