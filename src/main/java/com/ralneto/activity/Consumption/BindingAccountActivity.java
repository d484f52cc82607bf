/*
 * Binds a bank card to the account. onCreate reads a cached bank list from the local database and,
 * when one exists, fills the spinner with it; picking an item records that bank's id. The confirm
 * button checks four text fields and then posts them, with the bank id and the login token,
 * through the Volley request queue. The success and error callbacks share the progress dialog and
 * the stored user info. An invalid-token reply sends the user back to login and clears the
 * activity stack.
 */
package com.ralneto.activity.Consumption;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.BankAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.db.BankTable;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.BankCardListData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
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

/**
 * 绑定账号类
 */
@ContentView(R.layout.activity_binding_account)
public class BindingAccountActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.sp_bind_account_bank)
    private Spinner sp_bind_account_bank;
    @ViewInject(R.id.et_bind_account_khh)
    private EditText et_bind_account_khh;
    @ViewInject(R.id.et_bind_account_khm)
    private EditText et_bind_account_khm;
    @ViewInject(R.id.et_bind_account_bank_no)
    private EditText et_bind_account_bank_no;
    @ViewInject(R.id.et_bind_account_phone)
    private EditText et_bind_account_phone;
    @ViewInject(R.id.btn_bind_account_ok)
    private Button btn_bind_account_ok;
    BankAdapter adapter;
    private List<BankCardListData> bankList;
    /**
     * Stays 0 until onItemSelected runs. That includes the case where no bank list was loaded and
     * the spinner has no adapter.
     */
    int bankId;
    /**
     * These four fields are written by addBankCards and read later by getParams when Volley builds
     * the request body. They are fields so the anonymous request can reach the same values.
     */
    String accountBank;
    String accountName;
    String accountBannkNo;
    String accountPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        // Must run before the null check below, because it is what sets bankList. If the table is
        // empty or the read throws, bankList stays null and the spinner is left empty.
        loadData();
        if (bankList != null) {
            adapter = new BankAdapter(BindingAccountActivity.this, bankList);
            sp_bind_account_bank.setAdapter(adapter);
            sp_bind_account_bank
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // position indexes bankList directly because the adapter was built
                            // from this same list, so index n in the spinner is element n.
                            bankId = bankList.get(position).getId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }
    }

    @SuppressWarnings("deprecation")
	@OnClick(R.id.btn_bind_account_ok)
    public void getBindAccount(View view) {
        addBankCards();
    }

    private void addBankCards() {
        accountBank = et_bind_account_khh.getText().toString().trim();
        accountName = et_bind_account_khm.getText().toString().trim();
        accountBannkNo = et_bind_account_bank_no.getText().toString().trim();
        accountPhone = et_bind_account_phone.getText().toString().trim();
        // Fields are checked in screen order, and only the first empty one is reported. Filling
        // all four is required before any request is sent.
        if (TextUtils.isEmpty(accountBank)) {
            ToastUtil.ToastLengthShort(BindingAccountActivity.this, "请输入您的开户行");
            return;
        } else if (TextUtils.isEmpty(accountName)) {
            ToastUtil.ToastLengthShort(BindingAccountActivity.this, "请输入您的开户名");
            return;
        } else if (TextUtils.isEmpty(accountBannkNo)) {
            ToastUtil.ToastLengthShort(BindingAccountActivity.this, "请输入您的银行卡号");
            return;
        }else if (TextUtils.isEmpty(accountPhone)) {
            ToastUtil.ToastLengthShort(BindingAccountActivity.this, "请输入您的绑定手机号");
            return;
        }else {
            // Every callback path below dismisses this dialog: success, an error with a body, and
            // an error with no response.
            dialog.show();
            // Declared final so the anonymous listeners and the request subclass can read the
            // token and its expiry.
            final UserInfoXML userInfoXML = UserInfoXML
                    .getInstance(BindingAccountActivity.this);
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, Global.URL + Global.ADDBANKCARDS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            // After success only a toast is shown, and the activity stays open.
                            dialog.dismiss();
                            ToastUtil.ToastLengthShort(
                                    BindingAccountActivity.this, "绑定成功");
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // networkResponse is null when no HTTP reply arrived, for example on a timeout
                    // or with no connection. That case falls to the network-error toast below.
                    NetworkResponse response = arg0.networkResponse;
                    if (response != null) {
                        byte[] htmlBodyBytes = response.data;
                        // The body bytes are decoded with the platform default charset before
                        // MessageData.messageOf pulls the message text out of them.
                        String data = new String(htmlBodyBytes);
                        String result = MessageData.messageOf(data);
                        dialog.dismiss();
                        // An exact match on the server's invalid-or-expired-token text. Any other
                        // message is shown to the user unchanged.
                        if (result.equals("Token无效或已经过期")) {
                            // past the stored expiry the login timed out, otherwise another device took over
                            SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");   
                            String startTime=sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();           
                            // The pattern is zero-padded and ordered from year to minute, so
                            // string order matches time order; for example "09:05" sorts before
                            // "10:00". This holds only if the stored expiry uses the same pattern.
                            // Within the same minute, the token counts as not yet expired.
                            if (startTime.compareTo(endTime) > 0) {
                                ToastUtil.ToastLengthShort(
                                        BindingAccountActivity.this,
                                        "登录时效已过期，请重新登录");
                                StartActivityUtil
                                        .startActivity(
                                                BindingAccountActivity.this,
                                                LoginActivity.class);
                                // Closes every tracked activity so the login screen is left alone
                                // on the stack. The finish() that follows also closes this one.
                                CFTXManager.getAppManager()
                                        .finishAllActivity();
                                finish();
                            } else {
                                ToastUtil.ToastLengthShort(
                                        BindingAccountActivity.this,
                                        "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil
                                        .startActivity(
                                                BindingAccountActivity.this,
                                                LoginActivity.class);
                                CFTXManager.getAppManager()
                                        .finishAllActivity();
                                finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(
                                    BindingAccountActivity.this, result);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(
                                BindingAccountActivity.this,
                                "网络异常，请检查网络.....");
                        dialog.dismiss();
                    }
                }
            }) {
                // Volley calls this when it encodes the form body after the request is queued. It
                // therefore sends the field values as they are at that moment.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    // Concatenating with an empty string turns the int id into text, so the
                    // default 0 is sent as "0".
                    map.put("BankId", bankId + "");
                    map.put("AccountBank", accountBank);
                    map.put("AccountName", accountName);
                    map.put("BankCardNo", accountBannkNo);
                    map.put("Phone", accountPhone);
                    return map;
                }

                // The token is read from UserInfoXML each time the headers are built, not when the
                // request is created.
                @Override
                public Map<String, String> getHeaders()
                        throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            // The request runs asynchronously. This method returns right away, and the results
            // arrive only through the listeners above.
            getRequestQueue().add(stringRequest);
        }
    }
    private void loadData() {
        // Opens the xUtils database with transactions and SQL debug logging on. Only the first
        // BankTable row is read, and its content is parsed into the bank list.
        DbUtils db = DbUtils.create(this);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            BankTable bankTable = db.findFirst(Selector.from(BankTable.class));
            if (bankTable != null) {
                Gson json = new Gson();
                String data = bankTable.getContent();
                bankList = BankCardListData
                        .arrayBankCardListDataFromData(data);
            }
        } catch (DbException e) {
            // The exception is printed and swallowed, so onCreate sees bankList as null and skips
            // the spinner setup.
            e.printStackTrace();
        }
    }
    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("绑定账户").setLeftTextOrImageListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }
}
