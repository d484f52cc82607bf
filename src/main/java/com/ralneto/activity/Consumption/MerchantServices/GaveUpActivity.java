/*
 * Lets a merchant type a reason for giving up a delivery and send it to the server. A text watcher
 * keeps the confirm button enabled only while the reason is non-empty. On the button click,
 * giveUpAction sends a GET request carrying the record id from the launching intent, the
 * URL-encoded reason and a Token header. A Status of 1 hands a result code back to the caller and
 * closes the screen. Error replies either force a new login when the token is rejected or show the
 * server's message.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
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
import com.ralneto.model.MessageData;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GaveUpActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_give_up;
    private Button btn_ok;

    /**
     * Assigned in giveUpAction before the request is queued, because getHeaders and the error
     * handler both read it.
     */
    UserInfoXML userInfoXML;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_gave_up);

        layout = (LinearLayout) findViewById(R.id.ll_merchant_gave_up);

        et_give_up = (EditText) findViewById(R.id.et_merchant_give_up);
        btn_ok = (Button) findViewById(R.id.btn_merchant_give_up);
        // Fires on each edit, so clearing the field greys the button out again with the disabled
        // drawable.
        et_give_up.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_give_up.getText().length() > 0) {
                    btn_ok.setBackgroundResource(R.drawable.shake_stoke_btn_left);
                    btn_ok.setEnabled(true);
                } else {
                    btn_ok.setEnabled(false);
                    btn_ok.setBackgroundResource(R.drawable.shake_stoke_btn_no_enable);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The empty listener makes the layout clickable, so taps on it are consumed there and
        // never reach onTouchEvent, which would close the screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Any touch that no view consumes, such as one outside the content layout, dismisses the
     * screen; returning true marks the event handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_merchant_give_up:
                // Re-checks the length at click time, so an empty reason is never sent even if the
                // button state and the text disagree.
                if (et_give_up.getText().length()>=1) {
                    giveUpAction();
                }
                break;
        }
    }

    /**
     * Shows the shared progress dialog, which every response path dismisses.
     */
    private void giveUpAction() {
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(this);
        userInfoXML.getToken();

        RequestQueue requestQueue = getRequestQueue();
        // Only the reason is passed through Uri.encode, so spaces and non-ASCII text survive in
        // the query string; the record id is appended as it stands.
        StringRequest stringRequest = new StringRequest(Global.URL + Global.GIVEUPDELIVERYBUTTON + "?ProductTecordingId=" + getIntent().getStringExtra("productTecordingId") + "&GiveUpReason=" + Uri.encode(et_give_up.getText().toString()), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                JSONTokener jsonTokener = new JSONTokener(s);
                try {
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    // A reply without a Status field throws JSONException, which is caught below.
                    // The screen then stays open with the dialog already dismissed, and a Status
                    // other than 1 has the same effect.
                    int status = jsonObject.getInt("Status");
                    if (status == 1) {
                        // 回调通知页面刷新数据
                        Intent intent = new Intent(GaveUpActivity.this, MerchantOrderDetailActivity.class);
                        // The caller receives this result code in onActivityResult, which is how
                        // the order page learns it should refresh.
                        setResult(Global.RESULT_ORDER_CONFIRM_GIVE_UP, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // networkResponse is null when no HTTP reply arrived at all, such as on a timeout
                // or with no connection, which leads to the generic network toast.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null) {
                    dialog.dismiss();
                    byte[] bytes = networkResponse.data;
                    String str = new String(bytes);
                    String message = MessageData.messageOf(str);
                    if ("Token无效或已经过期".equals(message)) {
                        // The current time is formatted in the same pattern the stored expiry is
                        // compared against. Because the fields run from year down to minute at
                        // fixed width, string order matches time order.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String date = sDateFormat.format(new Date());
                        String tokenExpired = userInfoXML.getTokenExpired();
                        // A now-time after the expiry means the session ran out; otherwise the
                        // token was rejected while still in date, which the code treats as a login
                        // from another device.
                        if (date.compareTo(tokenExpired) > 0) {
                            //登录时效已过期，请重新登录
                            ToastUtil.ToastLengthShort(GaveUpActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(GaveUpActivity.this, LoginActivity.class);
                            // Closes every tracked activity so that only the freshly started login
                            // screen remains.
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            //此账号已在其它设备上登录，请重新登录
                            ToastUtil.ToastLengthShort(GaveUpActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(GaveUpActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(GaveUpActivity.this, message);
                    }
                } else {
                    dialog.dismiss();
                    ToastUtil.ToastLengthShort(GaveUpActivity.this, "网络异常，请检查网络.....");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Token", userInfoXML.getToken());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
