/*
 * Drives password recovery by phone in two server round trips. Typing in the phone field enables
 * the code button only when the trimmed text has 11 characters and passes the mobile check.
 * Pressing that button stores the number in mobile and posts it to request a code, and a
 * successful reply starts a countdown on the button. Pressing next posts the stored number with
 * the typed code and, on any success reply, opens ForgotPassWordActivity with the number as the
 * "Phone" extra. Both requests show the shared dialog, dismiss it on every outcome and handle
 * errors the same way, including a token-expiry branch that sends the user back to login.
 */
package com.ralneto.activity.UserCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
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
 * 找回密码
 */
@ContentView(R.layout.activity_retrieve_password)
public class RetrievePassWordActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_forget_phone)
    private EditText et_forget_phone;
    @ViewInject(R.id.et_forget_code)
    private EditText et_forget_code;
    @ViewInject(R.id.btn_retrieve_next)
    private Button btn_retrieve_next;

    /**
     * Set from the trimmed code field on each press of next, and read later by getParams when
     * Volley builds the check request body.
     */
    String phoneCode;
    /**
     * Holds the number from the last accepted code request, not the current field text, so editing
     * the phone field afterwards does not change what next sends or forwards.
     */
    String mobile;
    @ViewInject(R.id.btn_forget_code)
    private Button btn_forget_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        initData();
    }

    /**
     * 设置标题栏
     */
    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("找回密码")
                .setLeftTextOrImageListener(this);
    }

    /**
     * Only checks that a code was typed; whether the code is correct is left to the server check.
     */
    @OnClick(R.id.btn_retrieve_next)
    public void getRetrieveNext(View v) {// 点击下一步
        phoneCode = et_forget_code.getText().toString().trim();// 获取验证码
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtil.ToastLengthShort(this, "请输入您的验证码");
        } else {
            checkPhoneCode();
        }

    }

    @OnClick(R.id.btn_forget_code)
    public void getRegistercode(View v) {// 获取验证码
        mobile = et_forget_phone.getText().toString().trim();
        // An invalid number gets a toast from checkMobile and no request is sent.
        boolean isMobile = checkMobile(mobile);
        if (isMobile) {
            getPhoneCode();
        }
    }

    /**
     * post 方式 检查验证码是否正确有效
     */
    private void checkPhoneCode() {
        // The dialog is shown before queueing, and every branch of both listeners below dismisses
        // it, so any new exit path must dismiss it too or it stays on screen.
        dialog.show();
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        RequestQueue queue = getRequestQueue();
        StringRequest sr = new StringRequest(Method.POST, Global.URL + Global.CHECKPHONECODE,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Intent intent = new Intent(RetrievePassWordActivity.this, ForgotPassWordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Phone",mobile);
                intent.putExtras(bundle);
                startActivity(intent);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null networkResponse means no HTTP reply arrived at all, which leads to the
                // generic network toast below. Otherwise the error body is parsed as JSON for its
                // message; a body that is not JSON or has no message gets the generic text too.
                NetworkResponse response = error.networkResponse;
                if (null != response) {
                    byte[] data = response.data;
                    String result = new String(data);
                    String message = MessageData.messageOf(result);
                    dialog.dismiss();
                    // Only this exact server message triggers the session handling; any other
                    // message is shown as it is.
                    if (message.equals("Token无效或已经过期")) {
                        // Both times are compared as strings. With the same fixed-width,
                        // zero-padded pattern, lexicographic order equals time order, so this
                        // holds only if the stored expiry uses the same pattern.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        // If the current time is later than the stored expiry, the token simply
                        // ran out; otherwise the account is treated as signed in on another
                        // device. Both branches open login, close all tracked activities and
                        // finish this one.
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(RetrievePassWordActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RetrievePassWordActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            RetrievePassWordActivity.this.finish();
                        } else {
                            ToastUtil.ToastLengthShort(RetrievePassWordActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RetrievePassWordActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            RetrievePassWordActivity.this.finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(RetrievePassWordActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(RetrievePassWordActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Phone", mobile);
                map.put("Code", phoneCode);
                return map;
            }

        };
        queue.add(sr);
    }

    /**
     * post 方式 获取手机验证码
     */
    private void getPhoneCode() {
        dialog.show();
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        RequestQueue queue = getRequestQueue();
        StringRequest sr = new StringRequest(Method.POST, Global.URL + Global.GETPHONECODE,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // The button, a total of 60000 ms and a step of 1000 ms are handed to TimeCount,
                // which is 60 one-second steps.
                TimeCount time = new TimeCount(btn_forget_code, 60000, 1000);// 开始倒计时
                time.start();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Mirrors the error handling in checkPhoneCode line for line, so a change to one
                // usually belongs in the other as well.
                NetworkResponse response = error.networkResponse;
                if (null != response) {
                    byte[] data = response.data;
                    String result = new String(data);
                    String message = MessageData.messageOf(result);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(RetrievePassWordActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RetrievePassWordActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            RetrievePassWordActivity.this.finish();
                        } else {
                            ToastUtil.ToastLengthShort(RetrievePassWordActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RetrievePassWordActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            RetrievePassWordActivity.this.finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(RetrievePassWordActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(RetrievePassWordActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Phone", mobile);
                // A fixed value sent with every code request from this screen.
                map.put("Type", "2");
                return map;
            }

        };
        queue.add(sr);
    }

    private void initData() {
        // Runs on every edit, including pastes. Only the trimmed text is measured, so leading and
        // trailing spaces do not count toward the 11.
        et_forget_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = et_forget_phone.getText().toString().trim();
                // At exactly 11 characters the number is validated. A failure shows a toast on
                // that keystroke and leaves the button's state unchanged.
                if (phone.length() == 11) {
                    boolean checkMobile = checkMobile(phone);
                    if (checkMobile) {
                        btn_forget_code.setClickable(true);
                        btn_forget_code.setBackgroundResource(R.drawable.shake_stoke_btn_left);
                    }

                } else {
                    // Any other length clears the typed code, makes the code button unclickable
                    // and greys it out.
                    et_forget_code.setText(null);
                    btn_forget_code.setClickable(false);
                    btn_forget_code.setBackgroundResource(R.drawable.shape_bg_gray);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检查手机号
     * 
     * @param mobile
     * @return
     */
    private boolean checkMobile(String mobile) {
        // The result is an error message. A non-empty one is shown in a toast and the number is
        // rejected, so every caller gets the toast without handling it.
        String checkMobile = RegexUtils.checkMobile(mobile);
        boolean isOK = true;
        if (!checkMobile.equals("")) {
            isOK = false;
            ToastUtil.ToastLengthShort(this, checkMobile);
        }
        return isOK;
    }

    @Override
    public void onClick(View v) {
        // title_left_iv is the back image wired up through TitleBuilder in initTitle; pressing it
        // only closes the screen.
        switch (v.getId()) {
        case R.id.title_left_iv:
            finish();
            break;
        default:
            break;
        }
    }
}
