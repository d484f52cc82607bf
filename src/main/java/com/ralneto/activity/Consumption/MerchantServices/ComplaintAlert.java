/*
 * Collects complaint text about a drawn prize and sends it as a GET request with a Token header,
 * together with the exchange code from the "QRCode" extra. An empty text field stops the request
 * and shows a prompt instead. On success the server's message is toasted and
 * RESULT_COMPLAINT_SUCCESS goes back to AwardingQRCodeActivity, which then closes. On failure this
 * screen stays open. A touch that no view consumes closes the screen with no result set.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：投诉弹窗<br/>
 */
public class ComplaintAlert extends BaseActivity implements View.OnClickListener{

    private LinearLayout layout;
    private TextView tv_code;
    private EditText et_alert_info;

    UserInfoXML userInfoXML;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_complaint);

        layout = (LinearLayout) findViewById(R.id.ll_alert_complaint);
        tv_code = (TextView) findViewById(R.id.tv_alert_code);
        et_alert_info = (EditText) findViewById(R.id.et_alert_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complaint_ok:
                // Only an empty string is rejected; text made only of spaces passes the length
                // check and is sent.
                String info = et_alert_info.getText().toString();
                if(info.length()<1){
                    View view = getWindow().peekDecorView();
                    if (view != null) {//decor view exists only once the window has been set up
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);// hide the virtual keyboard
                        // The prompt sits inside the null check, so it appears only together with
                        // hiding the keyboard.
                        Toast.makeText(this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    complaintAction();
                }
                break;
        }
    }

    private void complaintAction() {
        dialog.show();
        // userInfoXML is set before queueing because getHeaders and the error listener read it
        // when the request runs.
        userInfoXML = UserInfoXML.getInstance(this);
        userInfoXML.getToken();
        // Both values go in the query string, each passed through Uri.encode so characters such as
        // & or = stay inside their value. For example, a complaint of a&b is sent as a%26b instead
        // of starting a new parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Global.URL + Global.COMPLAINT
                +"?Complaint="+Uri.encode(et_alert_info.getText().toString())
                +"&ExchangeCodes="+Uri.encode(getIntent().getStringExtra("QRCode")),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        // A successful body is MessageData JSON whose message is shown before
                        // RESULT_COMPLAINT_SUCCESS is returned to the caller.
                        MessageData messageData = gson.fromJson(s, MessageData.class);
                        Toast.makeText(ComplaintAlert.this,messageData.getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ComplaintAlert.this,AwardingQRCodeActivity.class);
                        // The caller checks only this result code; it does not read the intent's
                        // target class or extras.
                        setResult(Global.RESULT_COMPLAINT_SUCCESS,intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure leaves the typed complaint in place, so the user can send it again.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    dialog.dismiss();
                    byte[] b = response.data;
                    String s = new String(b);
                    String errorMessage = MessageData.messageOf(s);
                    // Same re-login branches as the draw and claim screens, reached only by this
                    // exact message text.
                    if(errorMessage.equals("Token无效或已经过期")){
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String date = sDateFormat.format(new Date());
                        String tokenExpired = userInfoXML.getTokenExpired();
                        if (date.compareTo(tokenExpired) > 0) {
                            ToastUtil.ToastLengthShort(ComplaintAlert.this,"登录时效已过期，请重新登录");

                            StartActivityUtil.startActivity(ComplaintAlert.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(ComplaintAlert.this,"此账号已在其它设备上登录，请重新登录");

                            StartActivityUtil.startActivity(ComplaintAlert.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    }else {
                        ToastUtil.ToastLengthShort(ComplaintAlert.this,errorMessage);
                    }
                }else {
                    // With no server reply, a fixed network message is shown instead of server
                    // text.
                    dialog.dismiss();
                    ToastUtil.ToastLengthShort(ComplaintAlert.this,"网络异常，请检查网络.....");
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A GET carries no form body, so besides the query string this header is the only
                // data sent.
                HashMap<String,String> headers = new HashMap<String, String>();
                headers.put("Token",userInfoXML.getToken());
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * 点击屏幕事件，退出Activity
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Activity.onTouchEvent receives only touches no view consumed. Finishing without
        // setResult gives the caller the default cancelled code, so AwardingQRCodeActivity stays
        // open and accepts shakes again after onResume. Returning true marks the event as handled.
        finish();
        return true;
    }
}
