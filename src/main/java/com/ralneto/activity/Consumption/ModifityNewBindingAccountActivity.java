/*
 * Lets the user edit the name and number of an already bound payout account. loadData pre-fills
 * the two inputs from the BindNewAccountData passed in the launching intent. On confirm,
 * modifieBindAccount checks that both fields are non-empty, then POSTs them with the stored
 * session token as a header. A success response shows a toast and closes the screen. An error body
 * carrying the token-invalid message sends the user back to login; other errors are shown as
 * toasts.
 */
package com.ralneto.activity.Consumption;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.BankAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.BankCardListData;
import com.ralneto.model.BindNewAccountData;
import com.ralneto.model.MessageData;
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
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_modifie_new_binding_account)
public class ModifityNewBindingAccountActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_modifie_bind_account_name)
    private EditText et_modifie_bind_account_name;

    @ViewInject(R.id.et_modifie_bind_account)
    private EditText et_modifie_bind_account;

    @ViewInject(R.id.btn_modifie_bind_ok)
    private Button btn_modifie_bind_ok;

    private List<BankCardListData> bankList;
    BankAdapter adapter;
    /**
     * Set only from the launching intent; loadData dereferences it at once, so the activity must
     * be started with the bindAccountData extra.
     */
    BindNewAccountData bindAccountData;
    /**
     * Reassigned on every confirm tap and read later by getParams, when Volley builds the request
     * body on its own thread.
     */
    String accountName;//账户名称
    String accountBannkNo;//支付宝账号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before loadData writes into the two edit texts.
        ViewUtils.inject(this);
        initTitle();
        loadData();

    }

    private void loadData() {
        // The existing account and name pre-fill the inputs, so an unchanged field is sent back
        // with its current value.
        bindAccountData = (BindNewAccountData) getIntent().getSerializableExtra("bindAccountData");
        et_modifie_bind_account.setText(bindAccountData.getPayAccount());
        et_modifie_bind_account_name.setText(bindAccountData.getAccountName());

    }

    @OnClick(R.id.btn_modifie_bind_ok)
    public void modifieAccount(View v) {//点击确定按钮

        modifieBindAccount();


    }

    /**
     * The two values are validated and then submitted; no request is queued unless both are
     * non-empty.
     */
    private void modifieBindAccount() {//修改支付宝账户请求网络

        accountName = et_modifie_bind_account_name.getText().toString().trim();
        accountBannkNo = et_modifie_bind_account.getText().toString().trim();

        // The name is checked before the account, so when both are empty only the name prompt
        // appears.
        if (TextUtils.isEmpty(accountName)) {

            ToastUtil.ToastLengthShort(this, "请输入您的支付宝姓名");
        } else if (TextUtils.isEmpty(accountBannkNo)) {

            ToastUtil.ToastLengthShort(this, "请输入您的支付宝账号");
        } else {
            final UserInfoXML userInfoXml = UserInfoXML.getInstance(ModifityNewBindingAccountActivity.this);
            userInfoXml.getToken();
            // The progress dialog is dismissed in every callback branch below, including the
            // no-response branch.
            dialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.UPDATEBINDPAY,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String mResponse) {

                            // The body is not parsed: reaching this listener is treated as a
                            // successful update.
                            dialog.dismiss();
                            ToastUtil.ToastLengthShort(ModifityNewBindingAccountActivity.this, "修改成功");
                            finish();
                        }


                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError networkResponse) {

                    NetworkResponse response = networkResponse.networkResponse;
                    // A null networkResponse means no HTTP reply arrived at all, for example no
                    // connection or a timeout, so only the generic network message can be shown.
                    if (response != null) {

                        byte[] b = response.data;
                        // The error body is decoded with the platform default charset and is
                        // expected to be JSON with a message field; otherwise a generic error is shown.
                        String mResponse = new String(b);

                        String message = MessageData.messageOf(mResponse);
                        dialog.dismiss();
                        // The token-invalid message is split into two cases by comparing the
                        // current time with the stored expiry.
                        if (message.equals("Token无效或已经过期")) {

                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm");
                            String timeStart = sdf.format(new Date());
                            String timeEnd = userInfoXml.getTokenExpired();
                            // Both values are "yyyy-MM-dd HH:mm" strings with fixed-width,
                            // zero-padded fields, largest unit first, so string order equals time
                            // order, provided the stored expiry uses the same pattern. A positive
                            // result means the expiry has passed; otherwise the token was rejected
                            // early and is reported as a login from another device.
                            if (timeStart.compareTo(timeEnd) > 0) {

                                ToastUtil.ToastLengthShort(ModifityNewBindingAccountActivity.this, "登录时效已过期，请重新登录");//登录超时
                                // The login screen is started before the activity stack is
                                // cleared, so it becomes the screen the user lands on.
                                StartActivityUtil.startActivity(ModifityNewBindingAccountActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            } else {

                                ToastUtil.ToastLengthShort(ModifityNewBindingAccountActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(ModifityNewBindingAccountActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        } else {

                            // Any other server message is shown to the user verbatim.
                            ToastUtil.ToastLengthShort(ModifityNewBindingAccountActivity.this, message);

                        }

                    } else {
                        ToastUtil.ToastLengthShort(ModifityNewBindingAccountActivity.this, "网络异常，请检查网络.....");
                        dialog.dismiss();
                    }

                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();

                    // The keys are the form field names the update endpoint reads; the values are
                    // the trimmed texts captured at the last confirm.
                    params.put("AccountName", accountName);
                    params.put("PayAccount", accountBannkNo);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token is re-read from storage each time Volley asks for the headers.
                    headers.put("Token", userInfoXml.getToken());
                    return headers;
                }

            };

            getRequestQueue().add(stringRequest);
        }
    }

    private void initTitle() {// 设置标题栏

        // Only the left image is wired to this activity's onClick, where it closes the screen.
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("修改绑定账户").setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {

        // The left title image closes the screen, and btn_bind_account_confirm opens the payment
        // password screen; any other id is ignored.
        switch (v.getId()) {

            case R.id.title_left_iv:
                finish();
                break;

            case R.id.btn_bind_account_confirm:
                StartActivityUtil.startActivity(this, SetPaymentPassWordActivity.class);
                break;

            default:
                break;
        }
    }

}
