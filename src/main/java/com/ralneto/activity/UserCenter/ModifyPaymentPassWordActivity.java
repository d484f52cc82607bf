/*
 * Lets a signed-in user change the payment password: three input fields are injected at creation,
 * and a tap on the confirm button checks their values, MD5-hashes the old and new passwords, and
 * posts them with the stored token. The hashed values are kept in fields because the success
 * listener and the request's parameter callback read them after the click handler has returned. A
 * successful reply stores the new hash locally and closes the screen. An error reply is either
 * shown as a toast or, for a token message, sends the user back to login.
 */
package com.ralneto.activity.UserCenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//修改支付密码
@ContentView(R.layout.activity_payment_modify_password)
public class ModifyPaymentPassWordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_change_old_pay_password)
    private EditText et_old_password;
    @ViewInject(R.id.et_change_new_pay_password)
    private EditText et_new_password;
    @ViewInject(R.id.et_change_new_pay_password_confirm)
    private EditText et_new_password_confirm;
    @ViewInject(R.id.btn_change_password_confirm)
    private Button btn_change_passWord_confirm;

    /**
     * Set on each confirm tap; only the two hash fields are read later by the request callbacks.
     */
    String oldPassWord;
    String newPassWordConfirm;
    String md5OldPassWord;
    String md5NewPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the annotated views and click binding, so it must run before any field
        // or the confirm handler is used.
        ViewUtils.inject(this);
        initTitle();
    }

    /**
     * Listener is this activity, so a back-icon tap ends up in onClick below.
     */
    private void initTitle() {
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setLeftImageRes(R.drawable.iv_back_bg);
        titleBuilder.setMiddleTitleText("支付密码修改").setLeftTextOrImageListener(this);
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast, so no request is sent
     * until every check passes. The old password only needs to be non-empty and at most 6
     * characters, while both new entries must be exactly 6.
     */
    @OnClick(R.id.btn_change_password_confirm)
    public void chagePayPassWord(View v){
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        //读取输入框中的内容
        oldPassWord = et_old_password.getText().toString().trim();
        String newPassWord = et_new_password.getText().toString().trim();
        newPassWordConfirm = et_new_password_confirm.getText().toString().trim();
        //对旧密码加密
        md5OldPassWord = MD5Util.MD5Encode( oldPassWord, "utf-8");
        //对新密码加密
        md5NewPassWord = MD5Util.MD5Encode( newPassWord, "utf-8");
        // The confirmation is compared by hash; equal inputs give equal hashes, so this matches
        // comparing the trimmed texts.
        String md5NewPassWordConfirm = MD5Util.MD5Encode( newPassWordConfirm, "utf-8");
        //输入内容合理性校验
        if(TextUtils.isEmpty(oldPassWord)) { ToastUtil.ToastLengthShort(this,"请设置原支付密码"); }
        else if(oldPassWord.length() > 6) { ToastUtil.ToastLengthShort(this,"请设置6位原支付密码"); }
        else if(TextUtils.isEmpty(newPassWord)) { ToastUtil.ToastLengthShort(this,"请设置新支付密码"); }
        else if(newPassWord.length() != 6) { ToastUtil.ToastLengthShort(this,"请设置新6位支付密码"); }
        else if(TextUtils.isEmpty(newPassWordConfirm)){ ToastUtil.ToastLengthShort(this,"请设置确认支付密码");}
        else if(newPassWordConfirm.length() != 6) { ToastUtil.ToastLengthShort(this,"请设置确认6位支付密码"); }
        else if(!md5NewPassWord.equals(md5NewPassWordConfirm)){
            ToastUtil.ToastLengthShort(this,"两次支付密码不同，请重新输入");
        }else {
            // The dialog is dismissed on every reply path below, success or error.
            dialog.show();
            //进行网络请求
            RequestQueue requestQueue = getRequestQueue();
            // The anonymous subclass overrides the form body and headers, so the hashes, not the
            // raw passwords, are what get sent.
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, Global.URL + Global.UPPAYPWD,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            dialog.dismiss();
                            Gson gson = new Gson();
                            ToastUtil.ToastLengthShort(ModifyPaymentPassWordActivity.this, "修改成功" );
                            // Stores the new hash locally so later payment checks use the updated
                            // password.
                            userInfoXML.setPayPassWord(md5NewPassWord);
                            finish();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A null network response means no HTTP reply arrived, which is handled as a
                    // network failure at the end.
                    NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {
                        byte[] data = networkResponse.data;
                        // Decodes the body with the platform default charset before pulling out
                        // its message text.
                        String jsonErr = new String(data);
                        String message = MessageData.messageOf(jsonErr);
                        dialog.dismiss();
                        // Only this exact server message triggers a forced re-login; any other
                        // message is just shown.
                        if(message.equals("Token无效或已经过期")){
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            // Compares two timestamp strings; with the same zero-padded yyyy-MM-dd
                            // HH:mm pattern, string order matches time order, so a positive result
                            // means the stored expiry has passed.
                            if (startTime.compareTo(endTime) > 0) {
                                ToastUtil.ToastLengthShort(ModifyPaymentPassWordActivity.this, "登录时效已过期，请重新登录" );
                                StartActivityUtil.startActivity(ModifyPaymentPassWordActivity.this, LoginActivity.class);
                                // Clears the activity stack tracked by the manager so the user
                                // cannot navigate back into signed-in screens.
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }else{
                                ToastUtil.ToastLengthShort(ModifyPaymentPassWordActivity.this, "此账号已在其它设备上登录，请重新登录" );
                                StartActivityUtil.startActivity(ModifyPaymentPassWordActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        }else{
                            ToastUtil.ToastLengthShort(ModifyPaymentPassWordActivity.this, message );
                        }
                    } else {
                        ToastUtil.ToastLengthShort(ModifyPaymentPassWordActivity.this, "网络异常，请检查网络....." );
                        dialog.dismiss();
                    }
                }
            }) {
                //对网络请求中的参数进行设置
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the request body, after the click handler
                    // has set the two hash fields.
                    Map<String,String> map = new HashMap<String, String>();
                    map.put( "OldPayPwd", md5OldPassWord );
                    map.put( "NewPayPwd", md5NewPassWord );
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> map = new HashMap<String, String>();
                    // The saved login token authorizes the change; a stale one produces the token
                    // error handled above.
                    map.put("Token",  userInfoXML.getToken());
                    return map;
                }
            };
            // Queued asynchronously; the method returns at once and the listeners run when the
            // reply arrives.
            requestQueue.add( stringRequest );


        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back icon is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }
}
