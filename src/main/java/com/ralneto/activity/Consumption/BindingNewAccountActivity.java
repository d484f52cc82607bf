/*
 * Binds a payment account given by an account name and an account number. The confirm button
 * checks both fields and posts them, with the login token header, through the Volley request
 * queue. On success it shows a toast and closes the screen. On an invalid-token reply it sends the
 * user to login after clearing the activity stack. Other server messages, or a missing response,
 * are shown as toasts.
 */
package com.ralneto.activity.Consumption;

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
import com.ralneto.adapter.BankAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.db.BankTable;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.BankCardListData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_binding_new_account)
public class BindingNewAccountActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.et_bind_account_name)
	private EditText et_bind_account_name;
	@ViewInject(R.id.et_bind_account_num)
	private EditText et_bind_account_num;
	@ViewInject(R.id.btn_bind_account_new_ok)
    private Button btn_bind_account_new_ok;
	BankAdapter adapter;
	private List<BankCardListData> bankList;
	String accountName;
	/**
	 * Written by addBankCards and read later by getParams, so the request sends the values taken
	 * at click time.
	 */
	String accountBannkNo;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the layout and the annotated views. It also hooks up the @OnClick handler below,
		// so no click listener is set by hand.
		ViewUtils.inject(this);
		initTitle();
		
	}
	@SuppressWarnings("deprecation")
	@OnClick(R.id.btn_bind_account_new_ok)
	public void getBindAccount(View view){
		addBankCards();
	}
	private void addBankCards() {
		accountName=et_bind_account_name.getText().toString().trim();
		accountBannkNo=et_bind_account_num.getText().toString().trim();

		// The name is checked before the number, and only the first empty field is reported. The
		// request goes out only when both have text.
		if(TextUtils.isEmpty(accountName)){
			ToastUtil.ToastLengthShort(BindingNewAccountActivity.this, "请输入您的支付宝名");
			return;
		}else if(TextUtils.isEmpty(accountBannkNo)){
			ToastUtil.ToastLengthShort(BindingNewAccountActivity.this, "请输入您的支付宝账号");
			return;
		}else {
			// Every callback path dismisses this dialog: success, an error with a body, and an
			// error with no response.
			dialog.show();
			 // final so the anonymous listeners and the request subclass can read the token and
			 // its expiry.
			 final UserInfoXML userInfoXML = UserInfoXML.getInstance(BindingNewAccountActivity.this);
			 RequestQueue requestQueue = getRequestQueue();
			 StringRequest stringRequest=new StringRequest(Request.Method.POST, Global.URL + Global.BINDPAY, new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					dialog.dismiss();				
					ToastUtil.ToastLengthShort(BindingNewAccountActivity.this,"绑定成功");
					// Closing on success returns the user to the screen that opened this one.
					finish();	
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// A null networkResponse means no HTTP reply arrived at all, which is reported
					// as a network problem.
					NetworkResponse response=arg0.networkResponse;
					if(response!=null){
						byte[] htmlBodyBytes = response.data;  
			            String data=new String(htmlBodyBytes);
			            // The body is decoded with the default charset, and MessageData.messageOf
			            // extracts the message to compare and display.
			            String result = MessageData.messageOf(data);
			            dialog.dismiss();
			            if(result.equals("Token无效或已经过期")){
			            	// past the stored expiry the login timed out, otherwise another device took over
			            	SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");   
			            	String startTime=sDateFormat.format(new Date());
			            	String endTime=userInfoXML.getTokenExpired();
			            	// A zero-padded "yyyy-MM-dd HH:mm" string compares in time order, e.g.
			            	// "09:05" before "10:00". A current time later than the stored expiry
			            	// picks the timed-out message, and an equal minute picks the
			            	// other-device message.
			            	if(startTime.compareTo(endTime)>0){
			            		ToastUtil.ToastLengthShort(BindingNewAccountActivity.this,"登录时效已过期，请重新登录");
			    				StartActivityUtil.startActivity(BindingNewAccountActivity.this, LoginActivity.class);
			                    // Clears every tracked activity so login is the only screen left.
			                    // finish() then closes this one too.
			                    CFTXManager.getAppManager().finishAllActivity();
			            		finish();
			            	}else{
			            		ToastUtil.ToastLengthShort(BindingNewAccountActivity.this,"此账号已在其它设备上登录，请重新登录");
			    				StartActivityUtil.startActivity(BindingNewAccountActivity.this, LoginActivity.class);
			                    CFTXManager.getAppManager().finishAllActivity();
			            		finish();
			            	}		    				
			    		}else{
			    			ToastUtil.ToastLengthShort(BindingNewAccountActivity.this, result);
			    		}		
					}else{
						ToastUtil.ToastLengthShort(BindingNewAccountActivity.this, "网络异常，请检查网络.....");
						dialog.dismiss();
					}
				}
			}){
				// Volley calls this when it encodes the POST form body, sending the account number
				// as PayAccount and the name as AccountName.
				@Override
				protected Map<String, String> getParams() {
					Map<String,String> map = new HashMap<String,String>();
					map.put("PayAccount", accountBannkNo);
					map.put("AccountName", accountName);
					return map;
				}
				@Override
				 public Map<String, String> getHeaders() throws AuthFailureError {
			            Map<String, String> headers = new HashMap<String, String>();
			            // The token is read from UserInfoXML each time the headers are built.
			            headers.put("Token",userInfoXML.getToken());
			            return headers;
			        }
			};
			requestQueue.add(stringRequest);
			
		}
		
	}
	private void loadData() {
		DbUtils db=DbUtils.create(this);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			BankTable bankTable=db.findFirst(Selector.from(BankTable.class));
			if(bankTable!=null){
				Gson json=new Gson();
				String data=bankTable.getContent();
				bankList=BankCardListData.arrayBankCardListDataFromData(data);				
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
				.setMiddleTitleText("绑定账户").setLeftTextOrImageListener(this);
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
