/*
 * Shows the prize range for a scanned merchant QR code and, when the phone is shaken, asks the
 * server to draw a prize for that code. The accelerometer listener, attached in onResume and
 * removed in onPause, posts a message to handler, and handler calls awardexchange, which sends a
 * POST with the code's fields and a Token header. A won draw opens AwardingQRCodeAlert, whose
 * result may close this screen or open ComplaintAlert; any other reply shows the server's title
 * and message in a dialog. The shakeHandled flag is shared by the listener, the network callbacks
 * and onResume, and keeps one shake to one request.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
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
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AwardexchangeData;
import com.ralneto.model.MessageData;
import com.ralneto.model.QRCodeData;
import com.ralneto.utils.TitleBuilder;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：商户服务-->幸运兑奖<br/>
 */
public class AwardingQRCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_amount;

    private SensorManager sensorManager;
    private Vibrator vibrator;

    private static final String TAG = "TestSensorActivity";
    /**
     * Message code the shake listener sends to handler; handleMessage starts a draw only for this
     * value.
     */
    private static final int SENSOR_SHAKE = 10;

    /**
     * Copied from the intent's QRInfo in onCreate and read later by getParams, so every draw sends
     * the values the screen was opened with.
     */
    String appNumber, QRCode, orderId;
    String minAmount, maxAmount;

    UserInfoXML userInfoXML;

    private boolean shakeHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiity_merchant_award_qrcode);

        initTitle();

        // The launching intent must carry a QRCodeData extra. The same extra is read again when a
        // draw succeeds, so it can be passed on to AwardingQRCodeAlert.
        QRCodeData QRCodeData = (QRCodeData) getIntent().getSerializableExtra("QRCodeData");
        QRCodeData.QRInfo QRInfo = QRCodeData.getQrInfo();
        appNumber = QRInfo.getAppNumber();
        QRCode = QRInfo.getQRCode();
         orderId = QRInfo.getOrderId();
        // A missing order id becomes the text "0", so the ProductId form field always has a value.
        if(orderId==null){
            orderId = "0";
        }
        minAmount = new myMethod().removeTailZero(QRInfo.getMinAmount());
        maxAmount = new myMethod().removeTailZero(QRInfo.getMaxAmount());
        tv_amount = (TextView) findViewById(R.id.tv_merchant_award_qrcode_amount);
        tv_amount.setText("奖金最高" + maxAmount + "元,最低" + minAmount + "元");

        // Both services are only fetched here. The listener is attached in onResume, and vibrator
        // is used on each accepted shake.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("幸运兑奖")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        // The title's back image was given this listener in initTitle; clicks with any other id
        // are ignored.
        switch (v.getId()) {
            case R.id.title_left_iv://返回上一层
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of AwardingQRCodeAlert (request code 1) and ComplaintAlert (2).
        // RESULT_AWARD_SUCCESS means the prize was claimed, so this screen closes too.
        if (requestCode == 1 && resultCode == Global.RESULT_AWARD_SUCCESS) {
            finish();
        }
        // RESULT_COMPLAINT_BUTTON means the user chose to complain. ComplaintAlert reads the code
        // from the "QRCode" extra to build its request.
        if (requestCode == 1 && resultCode == Global.RESULT_COMPLAINT_BUTTON) {
            Bundle bundle = new Bundle();
            bundle.putString("QRCode",QRCode);
            Intent intent = new Intent(this,ComplaintAlert.class);
            intent.putExtras(bundle);
            startActivityForResult(intent,2);
        }
        if (requestCode == 2 && resultCode == Global.RESULT_COMPLAINT_SUCCESS) {
            finish();
        }
    }

    /**
     * Shows the progress dialog and queues one draw request, and every reply path dismisses that
     * dialog. userInfoXML must be set before queueing, because getHeaders and the error listener
     * read it once the request runs.
     */
    private void awardexchange() {
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(this);
        userInfoXML.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.AWARDEXCHANGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                // Reads the QRCodeData extra again so the alert can rebuild the same code fields
                // for its confirm request.
                QRCodeData QRCodeData = (QRCodeData) getIntent().getSerializableExtra("QRCodeData");
                AwardexchangeData data = AwardexchangeData.objectFromData(s);
                // A reply counts as a won draw only when its title equals this exact text. Every
                // other reply is treated as a refusal and its own title and message are shown.
                if (data.getTitle().equals("抽奖成功")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    bundle.putSerializable("QRCodeData", QRCodeData);
                    Intent intent = new Intent(AwardingQRCodeActivity.this, AwardingQRCodeAlert.class);
                    intent.putExtras(bundle);
                    // Request code 1 ties the alert's result to the branches in onActivityResult.
                    // While the alert is in front, onPause has removed the sensor listener.
                    startActivityForResult(intent, 1);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AwardingQRCodeActivity.this);
                    builder.setTitle(data.getTitle());
                    builder.setMessage(data.getMessage());
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            shakeHandled = false;
                        }
                    });
                    alertDialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Cleared before the branches, so any failure, with or without a server reply,
                // lets the next shake try again.
                shakeHandled = false;
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    dialog.dismiss();
                    // The error body is decoded with the platform default charset, and
                    // MessageData.messageOf takes the message text from it.
                    byte[] b = response.data;
                    String s = new String(b);
                    String errorMessage = MessageData.messageOf(s);
                    // For an invalid token, the current time formatted as yyyy-MM-dd HH:mm is
                    // compared as text with the stored expiry. If it is later, the session ran
                    // out; otherwise the token counts as replaced by a login on another device.
                    // Both branches send the user to login and close every activity.
                    if (errorMessage.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String date = sDateFormat.format(new Date());
                        String tokenExpired = userInfoXML.getTokenExpired();
                        // Text order matches time order only when the stored expiry uses the same
                        // zero-padded yyyy-MM-dd HH:mm layout, because the fields then line up
                        // from year down to minute.
                        if (date.compareTo(tokenExpired) > 0) {
                            ToastUtil.ToastLengthShort(AwardingQRCodeActivity.this,"登录时效已过期，请重新登录");

                            StartActivityUtil.startActivity(AwardingQRCodeActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(AwardingQRCodeActivity.this,"此账号已在其它设备上登录，请重新登录");

                            StartActivityUtil.startActivity(AwardingQRCodeActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(AwardingQRCodeActivity.this,errorMessage);
                    }
                } else {
                    // No network response means no server reply arrived, such as on a timeout or
                    // with no connection, so a fixed network message replaces the server text.
                    dialog.dismiss();
                    ToastUtil.ToastLengthShort(AwardingQRCodeActivity.this,"网络异常，请检查网络.....");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form body. AwardingQRCodeAlert's confirm request uses the same
                // three keys and values.
                Map<String, String> params = new HashMap<String, String>();
                params.put("BusinessUser", appNumber);
                params.put("ExchangeCodes", QRCode);
                params.put("ProductId", orderId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token is read when Volley asks for the headers, not when awardexchange runs.
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度
            float y = values[1]; // y轴方向的重力加速度
            float z = values[2]; // z轴方向的重力加速度
            Log.i(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
            // 任一方向超过该值即视为摇晃手机
            int medumValue = 19;
            // Readings are accelerometer values in m/s², so a phone lying still shows about 9.8 on
            // one axis and stays below 19. A jerk reading x = -21 gives an absolute value of 21
            // and counts as a shake. The flag is checked first, so readings after the first hit
            // are dropped.
            if (!shakeHandled && (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue)) {
                // Vibrates for 200 milliseconds as feedback before the draw is posted.
                vibrator.vibrate(200);
                // The draw is posted to handler instead of being called here, so awardexchange
                // runs from the handler's message loop. That handler was built with no looper
                // argument, so it runs on the thread that created the activity.
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
                // The flag ignores further readings, so one shake sends a single request
                // even while the sensor keeps reporting. It clears on a failed draw, when the
                // refusal dialog closes, or on the next onResume, for example after the result
                // screen closes.
                shakeHandled = true;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SENSOR_SHAKE:
                    awardexchange();
                    Log.i(TAG, "检测到摇晃，执行操作！");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        shakeHandled = false;
        // Paired with the unregister in onPause, so readings arrive only while this screen is in
        // front.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

}
