/*
 * Changes the login password of the signed-in user. The button handler checks the three fields in
 * order, MD5-hashes the passwords and posts the phone number with the old and new hashes, sending
 * the stored token in a header. On success the new hash replaces the stored password. A
 * token-invalid reply sends the user back to LoginActivity and closes every activity. The message
 * shown depends on whether the stored expiry time has passed.
 */
package com.ralneto.activity.UserCenter;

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

//修改登录密码
@ContentView(R.layout.activity_modify_password)
public class ModifyPassWordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_old_password)
    private EditText et_old_password;
    @ViewInject(R.id.et_new_password)
    private EditText et_new_password;
    @ViewInject(R.id.et_new_ok_password)
    private EditText et_new_ok_password;
    @ViewInject(R.id.btn_modify_password)
    private Button btn_modify_password;
    /**
     * Kept as fields because the anonymous request object reads them when Volley builds the body,
     * after loadData has returned.
     */
    String oldPassword,newPassword,newOkPassword;
    String md5OldPassWord,md5NewPassWord,md5OkPassWord;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        initTitle();
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("登录密码修改")//标题
                .setLeftTextOrImageListener(this);
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.btn_modify_password)
    public void modifyPassword(View view) {
        loadData();
    }
    private void loadData(){
        // The fields are read without trimming, so leading or trailing spaces become part of the
        // password that is hashed.
        oldPassword = et_old_password.getText().toString();
        newPassword = et_new_password.getText().toString();
        newOkPassword = et_new_ok_password.getText().toString();

        //用户密码MD5加密
        md5OldPassWord = MD5Util.MD5Encode(oldPassword, "utf-8");
        md5NewPassWord = MD5Util.MD5Encode(newPassword, "utf-8");
        md5OkPassWord = MD5Util.MD5Encode(newOkPassword, "utf-8");

        //原密码为空
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.ToastLengthShort(ModifyPassWordActivity.this, "请输入您的原始密码");
        }
        //新密码为空
        else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.ToastLengthShort(ModifyPassWordActivity.this, "请输入您的新密码");
        }

        else if (TextUtils.isEmpty(newOkPassword)) {
            ToastUtil.ToastLengthShort(ModifyPassWordActivity.this, "请输入您的确认密码");
        }
        else if(!md5NewPassWord.equals(md5OkPassWord)){
            ToastUtil.ToastLengthShort(ModifyPassWordActivity.this, "您输入的新密码与确认密码不相同");
        }
        else {
            // The phone number and token come from the values saveUserInfoXml stored at login.
            final UserInfoXML userInfo = UserInfoXML.getInstance(this);
            phone = userInfo.getPhone();
            String token = userInfo.getToken();

            dialog.show();
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.UPDATEPWD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    ToastUtil.ToastLengthShort(ModifyPassWordActivity.this, "修改成功");
                    // Only the hash is stored locally, in the same PassWord slot that login fills
                    // from the server's response.
                    userInfo.setPassWord(md5NewPassWord);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        dialog.dismiss();
                        // Only this exact server message leads to a forced re-login; any other
                        // message is shown as a toast and the user stays on this screen.
                        if(message.equals("Token无效或已经过期")){

                            // The current time is formatted as minutes so that it can be compared
                            // as text with the stored TokenExpired value.
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new java.util.Date());
                            String endTime = userInfo.getTokenExpired(); //结束时间

                            // The comparison is plain string order, which matches time order only
                            // when TokenExpired uses the same zero-padded layout; if now sorts
                            // after the expiry, the session has timed out, and otherwise the token
                            // is treated as replaced by a login on another device.
                            if(startTime.compareTo(endTime) > 0){
                                ToastUtil.ToastLengthShort(ModifyPassWordActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(ModifyPassWordActivity.this,LoginActivity.class);
                                // Every open activity is closed through CFTXManager, so after the
                                // login screen starts no screen that needs the old session stays
                                // open behind it.
                                CFTXManager.getAppManager().finishAllActivity();
                                ModifyPassWordActivity.this.finish();
                            }else{
                                ToastUtil.ToastLengthShort(ModifyPassWordActivity.this,"此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(ModifyPassWordActivity.this,LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                ModifyPassWordActivity.this.finish();
                            }
                        }else {

                            ToastUtil.ToastLengthShort(ModifyPassWordActivity.this, message);
                        }
                    }else {
                        ToastUtil.ToastLengthShort(ModifyPassWordActivity.this, "网络异常，请检查网络.....");
                        dialog.dismiss();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Phone", phone);
                    map.put("OldPwd", md5OldPassWord);
                    map.put("NewPwd", md5NewPassWord);

                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The token is read again from the preferences when Volley asks for headers,
                    // so it is the value stored at send time.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", userInfo.getToken());

                    return headers;
                }
            };
            requestQueue.add(stringRequest);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's back icon, which initTitle wires to this listener, just closes the
            // screen.
            case R.id.title_left_iv:
                finish();
                break;
        }
    }
}
