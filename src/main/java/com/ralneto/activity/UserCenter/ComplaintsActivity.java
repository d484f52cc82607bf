/*
 * Sends free-text feedback to the server when the title's right-hand text is tapped. Empty input
 * is refused with a toast. Otherwise a token-authenticated POST is queued while the BaseActivity
 * dialog shows. Success toasts and closes the screen. A token-invalid reply compares the current
 * time with the stored token expiry to pick one of two re-login messages, then opens LoginActivity
 * and finishes every activity. Other server messages are toasted, and a missing response gives a
 * network warning.
 */
package com.ralneto.activity.UserCenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

@ContentView(R.layout.activity_complaints)
public class ComplaintsActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set in getData and read by getParams when Volley builds the request body.
	 */
	String content;
	
	@ViewInject(R.id.et_complaint) private EditText et_complaints;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initTitle();
	}
	
	private void initTitle(){
		 new TitleBuilder(this)
		 .setLeftImageRes(R.drawable.iv_back_bg)
		 .setMiddleTitleText("意见反馈").setLeftTextOrImageListener(this)
		 .setRightText("发送").setRightTextOrImageListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// TitleBuilder registers this activity for both the left image and the right text, so both
		// title controls arrive here by id.
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.title_right_textview:
			getData();
			break;
		}
	}
	
	public void getData(){
		// The text is not trimmed, so input made only of spaces passes the empty check and is
		// sent.
		content = et_complaints.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.ToastLengthShort(this, "请输入您的投诉或建议");
		} else{
			// Declared final so the anonymous listener and getHeaders can use it for the token and
			// its expiry.
			final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
			this.dialog.show();
			RequestQueue requestQueue = getRequestQueue();
			// The feedback goes out as the form field Content.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.USEROPINION,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dialog.dismiss();
							ToastUtil.ToastLengthShort(ComplaintsActivity.this, "提交成功");
							finish();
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
								// Only this exact server wording triggers re-login; any other
								// message is shown as-is.
								if (message.equals("Token无效或已经过期")) {
									SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									String startTime = sDateFormat.format(new java.util.Date());
									String endTime = userInfoXML.getTokenExpired();
									// Both strings use the same zero-padded layout, so string
									// order matches time order; an equal time counts as not
									// expired.
									if (startTime.compareTo(endTime) > 0) { 
										ToastUtil.ToastLengthShort(ComplaintsActivity.this, "登录时效已过期，请重新登录");
										StartActivityUtil.startActivity(ComplaintsActivity.this, LoginActivity.class);
										CFTXManager.getAppManager().finishAllActivity();
										finish();
									} else{
										ToastUtil.ToastLengthShort(ComplaintsActivity.this, "此账号已在其它设备上登录，请重新登录");
										StartActivityUtil.startActivity(ComplaintsActivity.this, LoginActivity.class);
										CFTXManager.getAppManager().finishAllActivity();
										finish();
									}
								} else{
									ToastUtil.ToastLengthShort(ComplaintsActivity.this, message);
								}
							} else{
								ToastUtil.ToastLengthShort(ComplaintsActivity.this, "网络异常，请检查网络.....");
								dialog.dismiss();
							}
						}
					}){
				protected Map<String,String> getParams() {  
					Map<String,String> map = new HashMap<String,String>();
					map.put("Content", content);
					return map;
				}
				public Map<String,String> getHeaders() throws AuthFailureError {
					Map<String,String> headers = new HashMap<String,String>();
					headers.put("Token", userInfoXML.getToken());
					return headers;
				}
			};
			// The request runs asynchronously, and the listeners dismiss the dialog on every
			// outcome.
			requestQueue.add(stringRequest);
		}
	}
}
