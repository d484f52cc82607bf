/*
 * Drives the first step of sign-up: it requests an SMS code for a phone number, checks the form,
 * and verifies the code with the server before passing the entered values to
 * PerfectPersonalInformationActivity. A text watcher on the phone field enables the code button
 * once eleven characters pass the mobile check. Pressing that button posts the phone with a Type
 * of "1" and, on success, starts a sixty-second countdown on the button. Pressing next validates
 * the fields in order and posts the phone and code for checking. The five String fields carry the
 * form state across these asynchronous calls: the click handlers write them, and the request
 * parameters and the success callback read them.
 */
package com.ralneto.activity.UserCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 注册界面
 * 
 */

@ContentView( R.layout.activity_register )
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
	/**手机号输入框*/
	@ViewInject( R.id.et_register_phone_number )
	private EditText et_register_phone_number;
	/**获取验证码*/
	@ViewInject(R.id.btn_register_get_code)
	private Button btn_register_get_code;
	/**验证码输入框*/
	@ViewInject( R.id.et_register_get_code )
	private EditText et_register_get_code;
	/**昵称*/
	@ViewInject( R.id.et_register_nick_name )
	private EditText et_register_nick_name;
	/**密码*/
	@ViewInject( R.id.et_register_password )
	private EditText et_register_password;
	/**确认密码*/
	@ViewInject( R.id.et_register_ok_password )
	private EditText et_register_ok_password;
	/**下一步*/
	@ViewInject( R.id.btn_register_next )
	private Button btn_register_next;
	/**CheckBox*/
	@ViewInject(R.id.cb_register)
	private CheckBox cb_register;
	/**注册协议*/
	@ViewInject(R.id.tv_register_protocol)
	private TextView tv_register_protocol;
	/**
	 * getRigisterNext fills these from the inputs, and getRegistercode also writes mobile.
	 * getParams reads them when Volley builds the request body, which happens after these handlers
	 * have returned.
	 */
	String mobile;
	String phoneCode;
	String nickName;
	String passWord;
	String confirmPassWord;
	/**
	 *注册界面
	 */

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		ViewUtils.inject( this );

		initTitle();
		initData();
	}
	/**
	 *初始化标题
	 */
	private void initTitle()
	{
		new TitleBuilder( this ).setLeftImageRes( R.drawable.iv_back_bg )
											 .setMiddleTitleText( "注册" )
		                                     .setLeftTextOrImageListener( this );

	}
	@OnClick( R.id.btn_register_next )
		/**
		 * 注册下一步按钮
		 * @param view
		 */
	public void getRigisterNext( View view )
	{
		// Each input is trimmed first, so entries made only of spaces count as empty in the checks
		// below.
		phoneCode = et_register_get_code.getText().toString().trim();
		mobile = et_register_phone_number.getText().toString().trim();
		nickName = et_register_nick_name.getText().toString().trim();
		passWord = et_register_password.getText().toString().trim();
		confirmPassWord = et_register_ok_password.getText().toString().trim();
		// The checks run in a fixed order and only the first failure shows a toast. For example,
		// an empty nickname together with mismatched passwords reports only the missing nickname.
		// The request is sent only when every check passes, including the accepted agreement
		// checkbox.
		if( TextUtils.isEmpty( mobile ) )
		{
			ToastUtil.ToastLengthShort( this, "请输入您的手机号码" );
		}
		else
			if( TextUtils.isEmpty( nickName ) )
			{
				ToastUtil.ToastLengthShort( this, "请输入您的昵称" );
			}
			else if( TextUtils.isEmpty( passWord ) )
		{
			ToastUtil.ToastLengthShort( this, "请输入您的密码" );
		}
			else if( TextUtils.isEmpty( confirmPassWord ) )
			{
				ToastUtil.ToastLengthShort( this, "请输入您的确认密码" );
			}
			else if( !passWord.equals( confirmPassWord ) )
			{
				ToastUtil.ToastLengthShort( this, "您的密码与确认密码不相同" );
			}
			else if( TextUtils.isEmpty( phoneCode ) )
			{
				ToastUtil.ToastLengthShort( this, "请输入您的验证码" );
			}			
			else if(!cb_register.isChecked()){
				ToastUtil.ToastLengthShort( this, "请同意注册协议" );		
			}
		else
		{
	/**校验短信验证码*/		
				checkPhoneCode();		
		}

	}	
	@OnClick(R.id.tv_register_protocol)
		/**
		 * 注册协议
		 * @param view
		 */
     public void registerProtocol(View view){
		StartActivityUtil.startActivity(this, RegisteProtocol.class);
	}

	/**
	 * 校验短信验证码
	 * **/
	private void checkPhoneCode()
	{
		// The progress dialog comes from BaseActivity and is dismissed on success and on every
		// error path.
		dialog.show();
		UserInfoXML userInfoXML = UserInfoXML.getInstance( this );
		RequestQueue requestQueue = getRequestQueue();

		StringRequest stringRequest = new StringRequest( Request.Method.POST, Global.URL + Global.CHECKPHONECODE,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse( String response )
					{
						// The success body is not read, so any successful response counts as a
						// passed code check. This screen is not finished and stays on the back
						// stack under the next one.
						dialog.dismiss();
						/**跳到完善个人信息界面*/
						Intent intent = new Intent(RegisterActivity.this, PerfectPersonalInformationActivity.class );
						Bundle bundle = new Bundle();
						// All five form values, including both passwords and the code, travel in
						// the bundle under these exact key names.
						bundle.putString("nickName", nickName);
						bundle.putString("passWord", passWord);
						bundle.putString("confirmPassWord", confirmPassWord);
						bundle.putString("mobile", mobile);
						bundle.putString("phoneCode", phoneCode);
						intent.putExtras(bundle);
						startActivity(intent);
										   		   
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse( VolleyError error )
					{
						// A null networkResponse means no HTTP response arrived and is reported as
						// a network failure. Otherwise the body bytes are decoded with the
						// platform default charset and reduced to a message by
						// MessageData.messageOf.
						NetworkResponse response = error.networkResponse;
						if( response != null )
						{
							byte[] b = response.data;
							String s = new String( b );
							String message = MessageData.messageOf(s);
							dialog.dismiss();
							// For the token message, the current time formatted as yyyy-MM-dd
							// HH:mm is compared as a string with the stored expiry. When both use
							// that fixed-width form, string order matches time order: a later
							// current time is reported as an expired session, otherwise as a login
							// held on another device. Both cases open LoginActivity and close
							// every activity the app manager tracks.
							if( message.equals( "Token无效或已经过期" ) )
							{
								SimpleDateFormat sDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
								String startTime = sDateFormat.format( new Date() );
								String endTime = userInfoXML.getTokenExpired();
								if( startTime.compareTo( endTime ) > 0 )
								{
									ToastUtil.ToastLengthShort( RegisterActivity.this, "登录时效已过期，请重新登录" );
									StartActivityUtil.startActivity( RegisterActivity.this, LoginActivity.class );
									CFTXManager.getAppManager().finishAllActivity();
									RegisterActivity.this.finish();
								}
								else
								{
									ToastUtil.ToastLengthShort( RegisterActivity.this, "此账号已在其它设备上登录，请重新登录" );
									StartActivityUtil.startActivity( RegisterActivity.this, LoginActivity.class );
									CFTXManager.getAppManager().finishAllActivity();
									RegisterActivity.this.finish();
								}
							}
							else
							{
								ToastUtil.ToastLengthShort( RegisterActivity.this, message );
							}
						}
						else
						{
							ToastUtil.ToastLengthShort( RegisterActivity.this, "网络异常，请检查网络....." );
							dialog.dismiss();
						}

					}
				} )
		{
			// Sent as form fields of the POST body, using the field values current when the body
			// is built.
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put( "Phone", mobile );
				map.put( "Code", phoneCode );

				return map;
			}
		};
		requestQueue.add( stringRequest );
	
	
	}
	/**
	 * Only the title's back image is handled here; any other id does nothing.
	 */
	public void onClick(View v) 
	{
			switch( v.getId() )
			{
				case R.id.title_left_iv:
					finish();
					break;
			}	
	}
	/**
	 *获取验证码
	 */
	 @OnClick(R.id.btn_register_get_code)
	 public void getRegistercode(View view)
	 {		
		 // Stores the number in the shared field, which getPhoneCode's request parameters send.
		 mobile = et_register_phone_number.getText().toString().trim();
		if(checkMobile(mobile))	
			{
			/**获取短信验证码*/
				getPhoneCode();
			}
	 }	
		/**手机号验证*/
		private boolean checkMobile(String mobile)
		{
			// RegexUtils.checkMobile returns an empty string for a valid number and a user-facing
			// message otherwise. On a message, it is toasted and false is returned.
			String msg=RegexUtils.checkMobile(mobile);
			if(!msg.equals(""))
			{
				ToastUtil.ToastLengthShort( this,msg);
				return false;
			}
			return true;
		}
	    /**
	     * 获取短信验证码
	     * ***/
		private void getPhoneCode()
		{
			dialog.show();
			UserInfoXML userInfoXML = UserInfoXML.getInstance( this );
			RequestQueue requestQueue = getRequestQueue();

			StringRequest stringRequest = new StringRequest( Request.Method.POST, Global.URL + Global.GETPHONECODE,
					new Response.Listener<String>()
					{
						@Override
						public void onResponse( String response )
						{
							dialog.dismiss();
							/**倒计时开始获取*/
							new TimeCount(btn_register_get_code, 60000, 1000).start();
											   		   
						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse( VolleyError error )
						{
							// Error handling matches checkPhoneCode: no response means a network
							// toast, the token message sends the user to login, and any other
							// server message is toasted as it is.
							NetworkResponse response = error.networkResponse;
							if( response != null )
							{
								byte[] b = response.data;
								String s = new String( b );
								String message = MessageData.messageOf(s);
								dialog.dismiss();
								if( message.equals( "Token无效或已经过期" ) )
								{
									SimpleDateFormat sDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
									String startTime = sDateFormat.format( new Date() );
									String endTime = userInfoXML.getTokenExpired();
									if( startTime.compareTo( endTime ) > 0 )
									{
										ToastUtil.ToastLengthShort( RegisterActivity.this, "登录时效已过期，请重新登录" );
										StartActivityUtil.startActivity( RegisterActivity.this, LoginActivity.class );
										CFTXManager.getAppManager().finishAllActivity();
										RegisterActivity.this.finish();
									}
									else
									{
										ToastUtil.ToastLengthShort( RegisterActivity.this, "此账号已在其它设备上登录，请重新登录" );
										StartActivityUtil.startActivity( RegisterActivity.this, LoginActivity.class );
										CFTXManager.getAppManager().finishAllActivity();
										RegisterActivity.this.finish();
									}
								}
								else
								{
									ToastUtil.ToastLengthShort( RegisterActivity.this, message );
								}
							}
							else
							{
								ToastUtil.ToastLengthShort( RegisterActivity.this, "网络异常，请检查网络....." );
								dialog.dismiss();
							}

						}
					} )
			{
				@Override
				protected Map<String, String> getParams()
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put( "Phone", mobile );
					map.put( "Type", "1" );

					return map;
				}
			};
			requestQueue.add( stringRequest );
		
		
		}
      private void initData()
      {
		// The watcher gates the code button. At exactly eleven characters, a number that passes
		// checkMobile makes the button clickable with the active background. Any other length
		// clears the code input and greys out the button, so editing the number throws away a code
		// already typed. An eleven-character number that fails the check also shows checkMobile's
		// toast.
		et_register_phone_number.addTextChangedListener(new TextWatcher() 
    	{
    		
    		@Override
    		public void onTextChanged( CharSequence s, int start, int before, int count )
    		{
    			/**匹配手机号码*/
				String mobile = et_register_phone_number.getText().toString().trim();
 				if(mobile.length()==11)
				{
					if(checkMobile(mobile))
					{
    				btn_register_get_code.setClickable(true);	
    				btn_register_get_code.setBackgroundResource(R.drawable.shake_stoke_btn_left);
					}	
 				}
				else
				{
					et_register_get_code.setText(null);
					btn_register_get_code.setClickable(false);
					btn_register_get_code.setBackgroundResource(R.drawable.shape_bg_gray);
					
				}
    		}
    		
    		// These callbacks are required by TextWatcher and left empty.
    		public void beforeTextChanged( CharSequence s, int start, int count, int after )
    		{
    		}
    		
    		public void afterTextChanged( Editable s )
    		{}
    	} );
      }
	
}
