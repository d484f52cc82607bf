/*
 * Shows a merchant's prize-draw details, taken from a serialized CurrencyDetailData in the
 * launching Intent, and lets the user submit an exchange code for that merchant. Submitting sends
 * a Volley GET with the code and merchant id. It then shows a success dialog that closes the
 * screen, or a toast with the server's message. The title bar's right-hand action posts a
 * coupon-use request, and the useFlag field, set on success, blocks repeat use and the donation
 * screen. Both request paths share one error handler: a token-invalid reply sends the user to
 * login and closes all activities.
 */
package com.ralneto.activity.GrabGift;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ralneto.activity.Consumption.DonationCouponActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CurrencyDetailData;
import com.ralneto.model.ExchangeReceiveData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.ImageLoaderUtils;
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

@ContentView(R.layout.activity_currency_code_information_detail)
public class CurrencyCodeInformationDetailActivity extends BaseActivity implements View.OnClickListener{



    /**
     * Kept as a field so a successful useCoupon can change the right-hand title text to show the
     * coupon as used.
     */
    TitleBuilder titleBuilder;

    @ViewInject(R.id.tv_currency_business_name)
    private TextView tv_currency_business_name;

    @ViewInject(R.id.tv_currency_bussiness_account)
    private TextView tv_currency_bussiness_account;

    @ViewInject(R.id.tv_currency_bussiness_keywords)
    private TextView tv_currency_bussiness_keywords;

    @ViewInject(R.id.tv_currency_business_content)
    private TextView tv_currency_business_content;

    @ViewInject(R.id.tv_currency_business_phone)
    private TextView tv_currency_business_phone;

    @ViewInject(R.id.tv_currency_business_address)
    private TextView tv_currency_business_address;

    @ViewInject(R.id.tv_currency_web)
    private TextView tv_currency_web;

    @ViewInject(R.id.iv_currency_head)
    private ImageView iv_currency_head;

    @ViewInject(R.id.tv_currency_red_packet_money)
    private TextView tv_currency_red_packet_money;

    @ViewInject(R.id.tv_currency_highest)
    private TextView tv_currency_highest;

    @ViewInject(R.id.tv_currency_mininum)
    private TextView tv_currency_mininum;

    @ViewInject(R.id.tv_currency_number)
    private TextView tv_currency_number;

    @ViewInject(R.id.et_currency_text)
    private EditText et_currency_text;

    @ViewInject(R.id.btn_currency_ok)
    private TextView btn_currency_ok;

    /**
     * Set from the input box on each submit click and read later by getExchangeReceive when it
     * builds the query, so it must be assigned before that request is made.
     */
    String etCurrencyText;


    /**
     * getExchangeReceive and the success dialog read this without a null check, so submitting
     * relies on the Intent having carried the "currencyDetailData" extra.
     */
    CurrencyDetailData currencyDetailData;

    String Flag;

    /**
     * Source of the Token header for both requests and of the stored token-expiry string used when
     * the server rejects the token.
     */
    UserInfoXML userInfoXML;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initTitle and loadData, because both touch the injected views.
        ViewUtils.inject(this);
        initTitle();

        userInfoXML=UserInfoXML.getInstance(this);
        loadData();

    }


    /**
     * Fills the detail views once from the Intent extra; if the extra is absent, every view keeps
     * its layout default.
     */
    private void loadData(){
        //接收Intent
        currencyDetailData=(CurrencyDetailData) getIntent().getSerializableExtra("currencyDetailData");
        if(currencyDetailData!=null) {
            ImageLoaderUtils.loadImageToView(this,R.drawable.home_bg, currencyDetailData.getBusinessAccountHead(), iv_currency_head);
            tv_currency_business_name.setText(currencyDetailData.getBusinessName());
            tv_currency_bussiness_account.setText("");
            // The empty-string prefix turns each value into a String; a null field is therefore
            // displayed as the text "null" rather than throwing.
            tv_currency_bussiness_keywords.setText("" + currencyDetailData.getKeywords());
            tv_currency_business_content.setText("" + currencyDetailData.getBusinessIntroduce());
            tv_currency_business_phone.setText("" + currencyDetailData.getBusinessPhone());
            tv_currency_business_address.setText("" + currencyDetailData.getAddress());
            tv_currency_web.setText("" + currencyDetailData.getWeb());
            // The view named for red-packet money is given the draw's end time.
            tv_currency_red_packet_money.setText(currencyDetailData.getEndTime());
            // Bonus source 1 shows "credited to the app account balance", 2 shows "cash
            // redemption", and any other value shows a single space.
            if (currencyDetailData.getBonusSource() == 1) {
                tv_currency_highest.setText("打入APP账户余额");
            } else if (currencyDetailData.getBonusSource() == 2) {
                tv_currency_highest.setText("现金兑奖");
            } else {
                tv_currency_highest.setText(" ");
            }
            tv_currency_mininum.setText(currencyDetailData.getCondition());
            // Each amount is concatenated to a String, passed through removeTailZero, and joined
            // into "highest X yuan, lowest Y yuan".
            tv_currency_number.setText("最高" + new myMethod().removeTailZero(currencyDetailData.getHighestAmount() + "") + "元，最低" + new myMethod().removeTailZero(currencyDetailData.getLowestAmount() + "") + "元");
        }
    }

    /**
     * 提交兑换码
     * @param v
     */
    @OnClick(R.id.btn_currency_ok)
    public void  getCurrencyOk(View v){

        // Trimming makes whitespace-only input count as empty, so it triggers the prompt toast
        // instead of a request.
        etCurrencyText=et_currency_text.getText().toString().trim();
        if(TextUtils.isEmpty(etCurrencyText)){
            ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this,"请输入您的兑换码");
        }else {
            getExchangeReceive();
        }

    }
    //弹出兑换成功框
    private void alertExchangeReceice(String message, String almoust){
        // Confirming dismisses the dialog and finishes this activity, so a successful exchange
        // always leaves the detail screen.
        AlertDialog.Builder builder=new AlertDialog.Builder(CurrencyCodeInformationDetailActivity.this);
        builder.setTitle(message);
        // almoust is the server amount already converted to a String.
        builder.setMessage("恭喜你获取"+almoust+"元现金,已打入您的账户余额，感谢您惠顾" + currencyDetailData.getBusinessName() + ",欢迎下次再次光临!");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });

        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    private void getExchangeReceive(){

        int businessId=currencyDetailData.getBusinessId();
        // The progress dialog is shown before queueing; the success path and both error branches
        // each dismiss it.
        dialog.show();
        RequestQueue requestQueue= getRequestQueue();
        // The code is Uri-encoded so spaces or "&" cannot break the query; for example "A B&1" is
        // sent as "A%20B%261". The integer business id needs no encoding.
        StringRequest stringRequest=new StringRequest(Request.Method.GET, Global.URL + Global.EXCHANGERECEIVE +"?Code="+Uri.encode(etCurrencyText)+"&BusinessId="+businessId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                Gson gson = new Gson();
                ExchangeReceiveData messageData=gson.fromJson(s,ExchangeReceiveData.class);
                // Success is decided only by the message text equalling "exchange successful"; any
                // other message, such as a rejection reason, is shown as a toast.
                if(messageData.getMessage().equals("兑换成功")){
                    alertExchangeReceice(messageData.getMessage(),""+messageData.getAmount());
                }else {
                    ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this,messageData.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // networkResponse is null when no HTTP reply arrived (no connection or timeout),
                // which leads to the generic network-error toast.
                NetworkResponse response = volleyError.networkResponse;

                if (response != null) {
                    byte[] b = response.data;
                    // The error body is decoded with the platform default charset before
                    // MessageData extracts its message.
                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    dialog.dismiss();
                    // For an invalid token, the current time and the stored expiry are compared as
                    // strings. Because "yyyy-MM-dd HH:mm" has fixed-width, zero-padded fields,
                    // this string order matches time order when the stored value uses the same
                    // pattern. If now is later than the expiry, the session has timed out;
                    // otherwise the account is treated as logged in on another device. Both cases
                    // open LoginActivity and close all activities.
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();

                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(CurrencyCodeInformationDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();

                        } else {
                            ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(CurrencyCodeInformationDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this, message);

                    }
                } else {
                    ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers=new HashMap<String,String>();
                headers.put("Token",userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Coupon id sent in the use request's form body and copied to Global.CouponId before the
     * donation screen opens.
     */
    String Id;
    /**
     * 打开优惠券转赠页面（未使用时）
     */
    @OnClick(R.id.tv_currency_use)
    public void donation(View view){
        // Global.CouponId is written even when the coupon is already used; only the navigation
        // depends on useFlag.
        Global.CouponId = Id;
        if(!useFlag)
        StartActivityUtil.startActivity(this, DonationCouponActivity.class);

    }

    private void initTitle() {
        titleBuilder = new TitleBuilder(this).
                setLeftImageRes(R.drawable.iv_back_bg).
                setMiddleTitleText("消费抽奖详情").
                setRightText("").
                setRightTextOrImageListener(this).
                setLeftTextOrImageListener(this);
    }
    /**
     * Becomes true after a successful use request and stays true for the life of this activity,
     * blocking further use requests and the donation screen.
     */
    boolean useFlag = false;
    /**
     * Posts the coupon id as a form field with the token header; shares the same token-expiry and
     * network-error handling as the exchange request.
     */
    private void useCoupon() {
        dialog.show();
        String userToken = userInfoXML.getToken();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.USECOUPON,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // Any successful Volley response counts as use; the response body is not
                        // inspected.
                        useFlag = true;
                        ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this, "使用成功");
                        titleBuilder.setRightText("已使用");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse response = volleyError.networkResponse;

                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();

                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(CurrencyCodeInformationDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();

                        } else {
                            ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(CurrencyCodeInformationDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this, message);

                    }
                } else {
                    ToastUtil.ToastLengthShort(CurrencyCodeInformationDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Id", Id);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String userToken = userInfoXML.getToken();
                headers.put("Token", userToken);
                return headers;
            }
        };
        requestQueue.add(stringRequest);

    }

    @Override
    public void onClick(View v) {
        // Receives the title bar's left and right clicks, registered in initTitle; the back image
        // closes the screen, and the right text starts a use request only while useFlag is false.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_textview:// 使用
                if(!useFlag) {
                    useCoupon();
                }
                break;

            default:
                break;

        }

    }
}
