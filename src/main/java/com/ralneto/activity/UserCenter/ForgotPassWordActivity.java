/*
 * Lets the user set a new password for the phone number passed in the launching Intent, then signs
 * them straight in with it. A confirm click checks both entries, compares their MD5 hashes, and
 * POSTs the phone and hash to the forgot-password endpoint. On success, doLogin sends the same
 * phone and hash to the login endpoint, stores the returned profile in UserInfoXML and opens
 * MainActivity. Both requests share one error routine. A token-expired message sends the user back
 * to LoginActivity after closing all activities, and any other failure is shown as a toast.
 * getPassword must run before doLogin, because it sets md5NewPassWord and userInfoXML.
 */
package com.ralneto.activity.UserCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ralneto.activity.MainActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.LoginDatas;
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

/**
 * The layout is bound through the xUtils ContentView annotation, and ViewUtils.inject in onCreate
 * applies it along with the ViewInject fields.
 */
@ContentView(R.layout.activity_forget_password)
public class ForgotPassWordActivity extends BaseActivity implements View.OnClickListener {



    @ViewInject(R.id.btn_forget_password_confirm)
    private Button btn_forget_password_confirm;

    @ViewInject(R.id.et_forget_password)
    private EditText et_forget_password;
    @ViewInject(R.id.et_forget_password_ok)
    private EditText et_forget_password_ok;

    /**
     * The trimmed raw entries, re-read on every confirm click.
     */
    String passWord,passWordOk;
    /**
     * MD5 of the first entry, even though the name says "old".
     */
    String md5OldPassWord;
    /**
     * MD5 of the confirmation entry, which is the value sent as the password to both endpoints.
     */
    String md5NewPassWord;
    /**
     * Read from the "Phone" extra, so it is null when that extra is absent. It is sent as "Phone"
     * to the reset call and as "Name" to the login call.
     */
    String Phone;

    /**
     * Assigned only after validation passes, before any request is queued, so both error handlers
     * can read the stored token expiry from it.
     */
    UserInfoXML userInfoXML;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before any injected view field or the confirm click binding is
        // used.
        ViewUtils.inject(this);
        this.initTitle();
        loadData();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // Registers this activity as the listener for the left title image, so taps on it reach
        // onClick.
        new TitleBuilder(ForgotPassWordActivity.this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("找回密码")
                .setLeftTextOrImageListener(this);
    }


    /**
     * 获取传过来的手机号
     */
    private void loadData() {
        Intent intent = getIntent();
        Phone = intent.getStringExtra("Phone");
    }

    /**
     * 确认修改的点击事件
     */
    @OnClick(R.id.btn_forget_password_confirm)
    public void getForgetPassWord(View view){
        getPassword();
    }

    /**
     * 校验两次密码是否相同，并提交新密码
     */
    private void getPassword() {

        // Both hashes are computed before the emptiness checks, so an empty entry is still hashed.
        // Since equal strings give equal hashes, comparing the hashes behaves like comparing the
        // trimmed text.
        passWord = et_forget_password.getText().toString().trim();
        passWordOk = et_forget_password_ok.getText().toString().trim();
        md5OldPassWord = MD5Util.MD5Encode(passWord, "utf-8");
        md5NewPassWord = MD5Util.MD5Encode(passWordOk, "utf-8");

        // Checks run in order: empty first field, then empty confirmation, then mismatch, and only
        // the first failure is shown. For example, "abc" and "abd" pass both emptiness checks and
        // stop at the mismatch.
        if (TextUtils.isEmpty(passWord)){
            ToastUtil.ToastLengthShort(this,"请输入您的新密码");
        }else if (TextUtils.isEmpty(passWordOk)) {
            ToastUtil.ToastLengthShort(this,"请输入您的确认密码");
        }else if (!md5OldPassWord.equals(md5NewPassWord)){
            ToastUtil.ToastLengthShort(this,"请输入的新密码与确认密码不一致");
        }else {

            userInfoXML = UserInfoXML.getInstance(this);

            // Every branch of both listeners dismisses this dialog. On success, doLogin shows it
            // again for the login request.
            dialog.show();
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.FORGETPWD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response body is ignored, so any successful reply leads straight to
                    // logging in.
                    dialog.dismiss();
                    //修改成功后直接进行登陆操作
                    ToastUtil.ToastLengthShort(ForgotPassWordActivity.this,"修改密码成功");
                    doLogin();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Volley leaves networkResponse null when no HTTP reply arrived, for example
                    // on a timeout or with no connection, which is the branch that shows the
                    // network message.
                    NetworkResponse response = error.networkResponse;

                    if (response != null) {//返回错误不为空
                        byte[] b = response.data;
                        // Decodes the error body with the platform default charset before
                        // extracting the server message.
                        String result = new String(b);
                        String message = MessageData.messageOf(result);
                        dialog.dismiss();
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();

                            // Both values are compared as strings. With the same zero-padded
                            // "yyyy-MM-dd HH:mm" pattern, string order matches time order. A
                            // current time later than the expiry is reported as an expired
                            // session, and otherwise the account is reported as signed in on
                            // another device.
                            if (startTime.compareTo(endTime) > 0) {
                                ToastUtil.ToastLengthShort(ForgotPassWordActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(ForgotPassWordActivity.this, LoginActivity.class);
                                // finishAllActivity clears the activity stack managed by
                                // CFTXManager, and the explicit finish also closes this screen,
                                // leaving only LoginActivity.
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();

                            } else {
                                ToastUtil.ToastLengthShort(ForgotPassWordActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(ForgotPassWordActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }


                        } else {
                            // Any other server message is shown to the user as is.
                            ToastUtil.ToastLengthShort(ForgotPassWordActivity.this,message);
                        }

                    } else {
                        ToastUtil.ToastLengthShort(ForgotPassWordActivity.this,"网络异常，请检查网络.....");
                        dialog.dismiss();
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> map = new HashMap<String, String>();

                    map.put("Phone",Phone);
                    // Only the confirmation hash is sent, which equals the first hash once
                    // validation has passed.
                    map.put("Password",md5NewPassWord);

                    return map;

                }

            };

            requestQueue.add(stringRequest);

        }

    }

    /**
     * 请求登陆接口进行登陆操作
     */
    private void doLogin(){
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.Login, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                dialog.dismiss();
                Gson gson = new Gson();
                // The parsed login data is saved to UserInfoXML before MainActivity is started.
                LoginDatas loginData = LoginDatas.objectFromData(response);
                saveUserInfoXml(loginData);
                StartActivityUtil.startActivity(ForgotPassWordActivity.this, MainActivity.class);
                finish();


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse response = error.networkResponse;

                if (response != null) {//返回错误不为空
                    byte[] b = response.data;
                    String result = new String(b);
                    String message = MessageData.messageOf(result);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        // userInfoXML was assigned in getPassword before the reset request, and
                        // therefore before this login request.
                        String endTime = userInfoXML.getTokenExpired();

                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(ForgotPassWordActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(ForgotPassWordActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();

                        } else {
                            ToastUtil.ToastLengthShort(ForgotPassWordActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(ForgotPassWordActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }


                    } else {
                        ToastUtil.ToastLengthShort(ForgotPassWordActivity.this,message);
                    }

                } else {
                    ToastUtil.ToastLengthShort(ForgotPassWordActivity.this,"网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();

                // The login endpoint takes the phone number under the key "Name".
                map.put("Name", Phone);
                map.put("Password", md5NewPassWord);

                return map;

            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Copies each field of the login result into the UserInfoXML store. The "" + prefix turns
     * non-String values into strings, so a null field is stored as the text "null".
     */
    private void saveUserInfoXml(LoginDatas info) {
        UserInfoXML mPreferenceUtils = UserInfoXML.getInstance(this);
        mPreferenceUtils.setAppNo("" + info.getAppNo());
        mPreferenceUtils.setPassWord(info.getPassword());
        mPreferenceUtils.setPhone(info.getPhone());
        mPreferenceUtils.setAddress(info.getAddress());
        mPreferenceUtils.setBalance("" + info.getBalance());
        mPreferenceUtils.setName("" + info.getName());
        mPreferenceUtils.setCertificateId("" + info.getCertificateId());
        mPreferenceUtils.setCreditline("" + info.getCreditLine());
        mPreferenceUtils.setNickName(info.getNickName());
        mPreferenceUtils.setCreateTime(info.getCreateTime());
        mPreferenceUtils.setSex("" + info.getSex());
        mPreferenceUtils.setLoveIntegral("" + info.getLoveIntegral());
        mPreferenceUtils.setEmail("" + info.getEmail());
        mPreferenceUtils.setBirthday(info.getBirthday());
        mPreferenceUtils.setHeadPortrait("" + info.getHeadPortrait());
        mPreferenceUtils.setToken(info.getToken());
        mPreferenceUtils.setTokenExpired(info.getTokenExpired());
        mPreferenceUtils.setAreaCode("" + info.getAreaCode());
        mPreferenceUtils.setPassWord(info.getPassword());
        mPreferenceUtils.setId("" + info.getId());
        // Both values are reset to empty on every login through this screen.
        mPreferenceUtils.setFirstLogin("");
        mPreferenceUtils.setMyPassWord("");
        mPreferenceUtils.setPayPassWord(info.getPayPassword() + "");
        mPreferenceUtils.setBFLAG(info.getBflag());

    }



    /**
     * Only the title bar's left image is handled, by closing this screen. Any other id is ignored.
     */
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
