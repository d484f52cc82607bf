/*
 * Shows the result of a won draw handed over by AwardingQRCodeActivity, and lets the user either
 * claim the prize or complain about it. onCreate fills the title and message from the
 * AwardexchangeData extra and copies the code fields from the QRCodeData extra. okBtnAction sends
 * these fields as a confirm POST with a Token header. Outcomes go back to the caller only through
 * setResult: a confirmed claim or the complaint choice. A failed claim keeps this screen open for
 * another try.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AwardexchangeData;
import com.ralneto.model.MessageData;
import com.ralneto.model.QRCodeData;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：商户服务---->扫描二维码进入商户幸运现金奖励<br/>
 */
public class AwardingQRCodeAlert extends BaseActivity implements View.OnClickListener{

    private LinearLayout layout;
    private TextView tv_title;
    private TextView tv_line;
    private TextView tv_info;

    private Button btn_complaint;

    /**
     * Filled in onCreate from the same QRInfo the draw used, so the confirm request names the same
     * merchant, code and order. orderId is never null after onCreate.
     */
    String appNumber,QRCode,orderId;

    UserInfoXML userInfoXML;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_award_qrcode);

        layout = (LinearLayout) findViewById(R.id.ll_alert_award_qrcode);
        tv_info = (TextView) findViewById(R.id.tv_alert_award_qrcode_info);
        tv_title = (TextView) findViewById(R.id.tv_alert_award_qrcode_title);
        tv_line = (TextView) findViewById(R.id.tv_alert_award_qrcode_line);
        btn_complaint = (Button) findViewById(R.id.btn_alert_complaint);

        AwardexchangeData data = (AwardexchangeData) getIntent().getSerializableExtra("data");
        // Bonus source "1" hides the complaint button and its divider line, and "2" shows both.
        // Any other value leaves whatever visibility the layout declares.
        if(data.getBonusSource().equals("1")){
            tv_line.setVisibility(View.GONE);
            btn_complaint.setVisibility(View.GONE);
        }else if(data.getBonusSource().equals("2")){
            tv_line.setVisibility(View.VISIBLE);
            btn_complaint.setVisibility(View.VISIBLE);
        }

        // The QRCodeData extra must be present; AwardingQRCodeActivity puts it next to the data
        // extra.
        QRCodeData QRCodeData = (QRCodeData) getIntent().getSerializableExtra("QRCodeData");
        QRCodeData.QRInfo QRInfo  = QRCodeData.getQrInfo();
        appNumber = QRInfo.getAppNumber();
        QRCode = QRInfo.getQRCode();
        orderId = QRInfo.getOrderId();
        if(orderId==null){
            orderId = "0";
        }
        tv_title.setText(data.getTitle());
        tv_info.setText(data.getMessage());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.btn_alert_complaint://投诉
                complaintAction();
                break;
            case R.id.btn_alert_ok://领取
                okBtnAction();
                break;
        }
    }

    private void complaintAction() {
        Intent intent = new Intent(this,AwardingQRCodeActivity.class);
        // RESULT_COMPLAINT_BUTTON tells AwardingQRCodeActivity to open ComplaintAlert with its own
        // QR code. The returned intent carries no extras.
        setResult(Global.RESULT_COMPLAINT_BUTTON,intent);
        // Finishing right after setResult hands the code to the caller's onActivityResult.
        finish();
    }

    private void okBtnAction() {
        // The progress dialog covers the screen until a reply or error arrives. userInfoXML is set
        // before queueing because getHeaders and the error listener read it.
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(this);
        userInfoXML.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,Global.URL + Global.AWARDEXCHANGESURE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                Intent intent = new Intent(AwardingQRCodeAlert.this,AwardingQRCodeActivity.class);
                // Any successful reply counts as claimed, whatever its body. RESULT_AWARD_SUCCESS
                // then closes AwardingQRCodeActivity as well.
                setResult(Global.RESULT_AWARD_SUCCESS,intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // No result is set on failure. If the user then leaves with back, the caller gets
                // the default cancelled code, which none of its branches act on, and its onResume
                // lets a new shake draw again.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    dialog.dismiss();
                    byte[] b = response.data;
                    String s = new String(b);
                    String errorMessage = MessageData.messageOf(s);
                    // Only this exact message text leads to the re-login path. Any other server
                    // message is toasted and the screen stays open.
                    if(errorMessage.equals("Token无效或已经过期")){
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String date = sDateFormat.format(new Date());
                        String tokenExpired = userInfoXML.getTokenExpired();
                        if (date.compareTo(tokenExpired) > 0) {
                            ToastUtil.ToastLengthShort(AwardingQRCodeAlert.this,"登录时效已过期，请重新登录");

                            StartActivityUtil.startActivity(AwardingQRCodeAlert.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(AwardingQRCodeAlert.this,"此账号已在其它设备上登录，请重新登录");

                            StartActivityUtil.startActivity(AwardingQRCodeAlert.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    }else {
                        ToastUtil.ToastLengthShort(AwardingQRCodeAlert.this,errorMessage);
                    }
                }else {
                    // With no server reply there is no body to read, so a fixed network message is
                    // shown.
                    dialog.dismiss();
                    ToastUtil.ToastLengthShort(AwardingQRCodeAlert.this,"网络异常，请检查网络.....");
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Form body of the confirm POST, matching the draw request key for key.
                Map<String,String> params = new HashMap<String, String>();
                params.put("BusinessUser",appNumber);
                params.put("ExchangeCodes",QRCode);
                params.put("ProductId",orderId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers = new HashMap<String, String>();
                // The token is fetched again at the moment Volley builds the headers.
                headers.put("Token",userInfoXML.getToken());
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }
}
