/*
 * Lets a logged-in user replace the stored phone number in two server calls. The first sends a
 * verification code to the new number, and the second posts the old number, the new number and the
 * code. Both requests carry the saved token in a header. On success the new number is written to
 * UserInfoXML and the screen closes. Both error listeners share one rule: a token-invalid message
 * sends the user back to LoginActivity and ends every activity, any other server message is shown
 * as a toast, and a missing response shows a network warning. A text watcher enables the code
 * button only for an 11-character number that passes validation.
 */
package com.ralneto.activity.UserCenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.utils.RegexUtils;
import com.ralneto.utils.TimeCount;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_change_phone_number)
public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {
	
	UserInfoXML userInfoXML;
	
	@ViewInject(R.id.tv_change_phone_number) private TextView tv_change_phone_number;
	@ViewInject(R.id.et_change_change_number) private EditText et_change_phone_number;
	@ViewInject(R.id.et_change_get_code) private EditText et_change_get_code;
	@ViewInject(R.id.btn_change_get_code) private Button btn_change_get_code;
	@ViewInject(R.id.btn_change_confirm) private Button btn_change_confirm;
	
	/**
	 * Number read from UserInfoXML in onCreate and sent as OldPhone.
	 */
	String phone;
	/**
	 * Shared by getCode and changePhoneNumber. The anonymous requests read this field when Volley
	 * builds the body, not when the request is created.
	 */
	String mobile;
	String phoneCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initTitle();
		initData();
		// Must be assigned before any request is sent, because both getHeaders methods read the
		// token through it.
		userInfoXML = UserInfoXML.getInstance(this);
		phone = userInfoXML.getPhone();
		tv_change_phone_number.setText(phone);
	}
	
	private void initTitle(){
		 new TitleBuilder(this)
		 .setLeftImageRes(R.drawable.iv_back_bg)
		 .setMiddleTitleText("修改手机号码").setLeftTextOrImageListener(this);
	}
	@OnClick(R.id.btn_change_get_code)
	public void getCode(View view){
		mobile = et_change_phone_number.getText().toString().trim();
		// checkMobile shows its own toast on failure, so an invalid number returns here without
		// any request.
		if (checkMobile(mobile)) {
			getPhoneCode();
		}
	}
	@OnClick(R.id.btn_change_confirm)
	public void getData(View view){
		changePhoneNumber();
	}
	
	private void changePhoneNumber(){
		phoneCode = et_change_get_code.getText().toString().trim();
		mobile = et_change_phone_number.getText().toString().trim();
		// The new number is only checked for emptiness here; format checking happens in getCode
		// and the watcher. The empty-number message wins when both fields are blank.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.ToastLengthShort(this, "请输入您的新手机号码");
		} else if(TextUtils.isEmpty(phoneCode)){
			ToastUtil.ToastLengthShort(this, "请输入您的验证码");
		} else{
			// The dialog belongs to BaseActivity. Every branch of both listeners dismisses it, so
			// a new branch must do the same.
			this.dialog.show();
			RequestQueue requestQueue = getRequestQueue();
			// A POST, so getParams is sent as form fields.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.UPDATEPHONE,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dialog.dismiss();
							ToastUtil.ToastLengthShort(ChangePhoneNumberActivity.this, "修改成功");
							// The local copy changes only after the server accepts the change; the
							// activity then finishes, so the phone field is not refreshed.
							userInfoXML.setPhone(mobile);;
							finish();
						}
					}, 
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							NetworkResponse response = error.networkResponse;
							if(response != null){
								byte[] b = response.data;
								// Decodes the error body with the platform default charset before
								// MessageData extracts the message.
								String s = new String(b);
								String message = MessageData.messageOf(s);
								dialog.dismiss();
								// This is an exact string match against the server text; any other
								// wording falls through to the plain toast.
								if (message.equals("Token无效或已经过期")) {
									// Both times are compared as plain strings, so the stored
									// expiry must use this same "yyyy-MM-dd HH:mm" layout.
									SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									String startTime = sDateFormat.format(new java.util.Date());
									String endTime = userInfoXML.getTokenExpired();
									// The fields are zero-padded and go from year down to minute,
									// so string order follows time order. Equal strings count as
									// not expired and take the second branch.
									if (startTime.compareTo(endTime) > 0) { 
										ToastUtil.ToastLengthShort(ChangePhoneNumberActivity.this, "登录时效已过期，请重新登录");
										StartActivityUtil.startActivity(ChangePhoneNumberActivity.this, LoginActivity.class);
										// finishAllActivity clears the stack of activities; finish
										// is still called on this one after it.
										CFTXManager.getAppManager().finishAllActivity();
										finish();
									} else{
										ToastUtil.ToastLengthShort(ChangePhoneNumberActivity.this, "此账号已在其它设备上登录，请重新登录");
										StartActivityUtil.startActivity(ChangePhoneNumberActivity.this, LoginActivity.class);
										CFTXManager.getAppManager().finishAllActivity();
										finish();
									}
								} else{
									ToastUtil.ToastLengthShort(ChangePhoneNumberActivity.this, message);
								}
							} else{
								ToastUtil.ToastLengthShort(ChangePhoneNumberActivity.this, "网络异常，请检查网络.....");
								dialog.dismiss();
							}
						}
					}){
				// The old number comes from UserInfoXML and the new one from the edit box at
				// confirm time.
				protected Map<String,String> getParams() {  
					Map<String,String> map = new HashMap<String,String>();
					map.put("OldPhone", phone);
					map.put("NewPhone", mobile);
					map.put("Codes", phoneCode);
					return map;
				}
				public Map<String,String> getHeaders() throws AuthFailureError {
					Map<String,String> headers = new HashMap<String,String>();
					headers.put("Token", userInfoXML.getToken());
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}
	
	private void getPhoneCode(){
		dialog.show();
		RequestQueue requestQueue = getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.GETPHONECODE,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						// The countdown starts only after the server accepts the code request:
						// 60000 ms in steps of 1000 ms gives 60 ticks on the button.
						new TimeCount(btn_change_get_code, 60000, 1000).start();
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse response = error.networkResponse;
						if(response != null){
							byte[] b = response.data;
							String s = new String(b);
							String message = MessageData.messageOf(s);
							dialog.dismiss();
							if (message.equals("Token无效或已经过期")) {
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								String startTime = sDateFormat.format(new java.util.Date());
								String endTime = userInfoXML.getTokenExpired();
								if (startTime.compareTo(endTime) > 0) { 
									ToastUtil.ToastLengthShort(ChangePhoneNumberActivity.this, "登录时效已过期，请重新登录");
									StartActivityUtil.startActivity(ChangePhoneNumberActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								} else{
									ToastUtil.ToastLengthShort(ChangePhoneNumberActivity.this, "此账号已在其它设备上登录，请重新登录");
									StartActivityUtil.startActivity(ChangePhoneNumberActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								}
							} else{
								ToastUtil.ToastLengthShort(ChangePhoneNumberActivity.this, message);
							}
						} else{
							ToastUtil.ToastLengthShort(ChangePhoneNumberActivity.this, "网络异常，请检查网络.....");
							dialog.dismiss();
						}
					}
				}){
			protected Map<String,String> getParams() {  
				Map<String,String> map = new HashMap<String,String>();
				// Uses the number validated in getCode. The Type value is fixed for this screen.
				map.put("Phone", mobile);
				map.put("Type", "3");
				return map;
			}
			public Map<String,String> getHeaders() throws AuthFailureError {
				Map<String,String> headers = new HashMap<String,String>();
				headers.put("Token", userInfoXML.getToken());
				return headers;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	private void initData() {
		et_change_phone_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String changeMobile = et_change_phone_number.getText().toString().trim();
				// Example: typing the 11th digit of a valid number makes the button clickable. If
				// that number fails validation, checkMobile shows a toast and the button keeps its
				// previous state. Deleting a digit clears the code box and disables the button
				// again.
				if (changeMobile.length() == 11) {
					if(checkMobile(changeMobile)){
						btn_change_get_code.setClickable(true);
						btn_change_get_code.setBackgroundResource(R.drawable.shake_stoke_btn_left);
					}
				} else{
					et_change_get_code.setText(null);
					btn_change_get_code.setClickable(false);
					btn_change_get_code.setBackgroundResource(R.drawable.shape_bg_gray);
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
	
	private boolean checkMobile(String mobile) {
		String msg = RegexUtils.checkMobile(mobile);
		// A non-empty message from RegexUtils means the number was rejected; that message is what
		// the user sees.
		if (!msg.equals("")) {
			ToastUtil.ToastLengthShort(this, msg);
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Only the title back icon is handled; the two buttons use xUtils @OnClick instead.
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		}
	}
}
