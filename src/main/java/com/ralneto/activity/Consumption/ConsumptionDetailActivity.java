/*
 * Fills three text views of a detail screen. The balance comes straight from local storage, and
 * the other two come from two Volley requests, each carrying the stored token in a Token header.
 * The first request's listener starts the second. Only the second's listener or the shared
 * errorListener dismisses the dialog, so a failure at either step ends the chain. errorListener
 * turns a server error body into a toast. For the invalid-token message, it also sends the user to
 * LoginActivity and closes the activities.
 */
package com.ralneto.activity.Consumption;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AppreciationfeesData;
import com.ralneto.model.BindNewAccountData;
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

/**
 * 描述：消费详情：当前余额、绑定的提现账户和每笔提现手续费。
 * Opened from the 消费提现 list without extras. The balance comes from UserInfoXML; the fee
 * (user/appreciationfees) and then the bound account (bindpay/getbindpay) are asked one after the
 * other, so the dialog stays up until both have answered.
 */
@ContentView(R.layout.activity_consumption_detail)
public class ConsumptionDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_consumption_detail_balance)
    private TextView tv_consumption_detail_balance;
    @ViewInject(R.id.tv_consumption_detail_account)
    private TextView tv_consumption_detail_account;
    @ViewInject(R.id.tv_consumption_detail_fees)
    private TextView tv_consumption_detail_fees;
    /**
     * Needed by both request headers and by errorListener, so it is set before loadData starts any
     * request.
     */
    UserInfoXML userInfoXML;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before loadData, which writes into the text views.
        ViewUtils.inject(this);
        userInfoXML = UserInfoXML.getInstance(this);
        initTitle();
        loadData();
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("消费详情")
                .setLeftTextOrImageListener(this);
    }

    /**
     * 显示余额，然后依次获取手续费和绑定账户
     */
    private void loadData() {
        // The balance is shown as stored locally rather than fetched, with 元 appended.
        tv_consumption_detail_balance.setText(userInfoXML.getBalance() + "元");
        getAppreciationfees();
    }

    /**
     * 获取每笔提现手续费
     */
    private void getAppreciationfees() {
        // This dialog is dismissed only in getBindAccount's listener or in errorListener.
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        // This three-argument StringRequest is sent as a GET; the token goes in a header, not in
        // the URL.
        StringRequest stringRequest = new StringRequest(Global.URL + Global.APPRECIATIONFEES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        AppreciationfeesData appreciationfeesData = AppreciationfeesData.objectFromData(s);
                        // If parsing gives null, the fee text keeps its layout default, but the
                        // chain still goes on to the account.
                        if (appreciationfeesData != null) {
                            tv_consumption_detail_fees.setText(appreciationfeesData.getEveryWithdrawFees() + "元/笔");
                        }
                        // The second request starts only after the first succeeds, so the two
                        // never run at the same time.
                        getBindAccount();
                    }
                }, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 获取绑定的支付宝提现账户
     */
    private void getBindAccount() {
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.GETBINDPAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes whatever the reply holds.
                        dialog.dismiss();
                        BindNewAccountData bindAccountData = BindNewAccountData.objectFromData(response);
                        // Any missing piece shows 未绑定: no parsed object, a null name, or a null or
                        // empty account. For example, a name with an empty account still shows
                        // 未绑定.
                        if (bindAccountData == null || bindAccountData.getAccountName() == null
                                || bindAccountData.getPayAccount() == null || bindAccountData.getPayAccount().equals("")) {
                            tv_consumption_detail_account.setText("未绑定");
                        } else {
                            tv_consumption_detail_account.setText(bindAccountData.getAccountName() + " " + bindAccountData.getPayAccount());
                        }
                    }
                }, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 两个请求共用的错误处理
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // networkResponse is null when the request got no HTTP reply at all; that case shows
            // the network toast below.
            NetworkResponse response = volleyError.networkResponse;
            dialog.dismiss();
            if (response != null) {
                byte[] b = response.data;
                // The body is decoded with the platform default charset and passed to
                // MessageData.messageOf to pull out the server's message text.
                String s = new String(b);
                String message = MessageData.messageOf(s);
                // Only this exact server text counts as a token failure; any other message is just
                // shown as a toast.
                if (message.equals("Token无效或已经过期")) {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Both times use a fixed-width pattern with the larger units first, so if
                    // getTokenExpired uses the same pattern, string compareTo orders them as
                    // times.
                    String startTime = sDateFormat.format(new Date());
                    String endTime = userInfoXML.getTokenExpired();
                    //result>0 startTime在endTime之后  result=0 startTime和endTime相等  result<0 startTime在endTime之前
                    if (startTime.compareTo(endTime) > 0) {
                        ToastUtil.ToastLengthShort(ConsumptionDetailActivity.this, "登录时效已过期，请重新登录");
                    } else {
                        ToastUtil.ToastLengthShort(ConsumptionDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                    }
                    // Login is started first, then CFTXManager is asked to finish all activities,
                    // and this one finishes itself as well.
                    StartActivityUtil.startActivity(ConsumptionDetailActivity.this, LoginActivity.class);
                    CFTXManager.getAppManager().finishAllActivity();
                    finish();
                } else {
                    ToastUtil.ToastLengthShort(ConsumptionDetailActivity.this, message);
                }
            } else {
                ToastUtil.ToastLengthShort(ConsumptionDetailActivity.this, "网络异常，请检查网络.....");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title's back image, wired in initTitle, is handled here; it closes the
            // screen.
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
