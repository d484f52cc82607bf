/*
 * Lets the user edit a bound bank account and send the changes to the server. onCreate injects the
 * layout and views, fills the bank spinner from the first cached bank row in the local database,
 * then fills the form from the BindAccountData passed in the intent. That order lets the account's
 * own bank be preselected in the spinner. The confirm button checks the four text fields and POSTs
 * them with the card record id and the chosen bank id, sending the stored token in a header. An
 * invalid-token reply leads to the login screen.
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
import com.ralneto.model.BindAccountData;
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
 * ContentView supplies the layout and ViewInject the fields; neither takes effect until
 * ViewUtils.inject runs in onCreate.
 */
@ContentView(R.layout.activity_modifie_binding_account)
public class ModifityBindingAccountActivity extends BaseActivity implements View.OnClickListener {
    private List<BankCardListData> bankList;
    @ViewInject(R.id.btn_modifie_bind_ok)
    private Button btn_modifie_bind_ok;
    @ViewInject(R.id.sp_modifie_bind_account_bank)
    private Spinner sp_modifie_bind_account_bank;
    @ViewInject(R.id.et_modifie_bind_account_bank)
    private EditText et_modifie_bind_account_bank;
    @ViewInject(R.id.et_modifie_bind_account_name)
    private EditText et_modifie_bind_account_name;
    @ViewInject(R.id.et_modifie_bind_account_phone)
    private EditText et_modifie_bind_account_phone;
    @ViewInject(R.id.et_modifie_bind_account_bank_no)
    private EditText et_modifie_bind_account_bank_no;
    /**
     * bankCardsId comes from the intent data and bankId from the account or the spinner choice;
     * both are sent as text in the update.
     */
    int bankCardsId;
    int bankId;
    /**
     * These trimmed field values are captured at submit time and read later by getParams when
     * Volley builds the body.
     */
    String accountBank;
    String accountName;
    String accountBannkNo;
    String accountPhone;
    BankAdapter adapter;
    UserInfoXML userInfoXml;
    BindAccountData bindAccountData;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any method below touches the injected views.
        ViewUtils.inject(this);
        initTitle();
        getBankList();
        loadData();
    }

    private void getBankList() {
        // Only the first BankTable row is read; its content holds the whole bank list in
        // serialized form.
        DbUtils db = DbUtils.create(this);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            BankTable data = db.findFirst(Selector.from(BankTable.class));
            if (data != null) {//有缓存数据时解析银行列表
                Gson gson = new Gson();
                bankList = BankCardListData.arrayBankCardListDataFromData(data.getContent());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With no cached row or a failed read, bankList stays null and the spinner gets no
        // adapter, leaving bankId as the account's own bank.
        if (bankList != null) {
            adapter = new BankAdapter(this, bankList);
            sp_modifie_bind_account_bank.setAdapter(adapter);
            sp_modifie_bind_account_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                    // The spinner position indexes bankList directly, since the adapter was built
                    // over that same list.
                    bankId = bankList.get(i).getId();
                }

                @Override
                public void onNothingSelected(final AdapterView<?> adapterView) {
                }
            });
        }

    }

    private void loadData() {
        // The intent has to carry bindAccountData; each line below reads from it.
        bindAccountData= (BindAccountData) getIntent().getSerializableExtra("bindAccountData");
        et_modifie_bind_account_bank.setText(bindAccountData.getAccountBank());
        et_modifie_bind_account_name.setText(bindAccountData.getAccountName());
        // Appending an empty string turns the card number into text, whatever type the getter
        // returns.
        et_modifie_bind_account_bank_no.setText(bindAccountData.getBankCardNo()+"");
        et_modifie_bind_account_phone.setText(bindAccountData.getPhone());
        // the account's own bank stays chosen unless another is picked
        bankId = bindAccountData.getBank().getId();
        // There is no break, so if ids repeated the last match would be selected; with a null list
        // the loop body never runs.
        for (int i = 0; bankList != null && i < bankList.size(); i++) {
            if (bankList.get(i).getId() == bankId) {
                sp_modifie_bind_account_bank.setSelection(i);
            }
        }
    }


    /**
     * xUtils attaches this method to the confirm button's click through the annotation.
     */
    @OnClick(R.id.btn_modifie_bind_ok)
    public void modifieAccount(View v) {
        modifieBindAccount();
    }

    private void modifieBindAccount() {
        // The card record id comes from the intent data, not the form, so the same record is
        // updated.
        bankCardsId=bindAccountData.getBankCardsId();
        accountBank = et_modifie_bind_account_bank.getText().toString().trim();
        accountName = et_modifie_bind_account_name.getText().toString().trim();
        accountBannkNo = et_modifie_bind_account_bank_no.getText().toString().trim();
        accountPhone = et_modifie_bind_account_phone.getText().toString().trim();

        // Checks follow form order and stop at the first empty field with its own prompt; e.g. a
        // filled bank but blank name shows only the name prompt.
        if (TextUtils.isEmpty(accountBank)) {
            ToastUtil.ToastLengthShort(ModifityBindingAccountActivity.this, "请输入您的开户行");
        } else if (TextUtils.isEmpty(accountName)) {
            ToastUtil.ToastLengthShort(ModifityBindingAccountActivity.this, "请输入您的开户名");
        } else if (TextUtils.isEmpty(accountBannkNo)) {
            ToastUtil.ToastLengthShort(ModifityBindingAccountActivity.this, "请输入您的银行卡号");
        } else if (TextUtils.isEmpty(accountPhone)) {
            ToastUtil.ToastLengthShort(ModifityBindingAccountActivity.this, "请输入您的绑定手机号");
        } else {
            userInfoXml = UserInfoXML.getInstance(this);
            userInfoXml.getToken();
            // The dialog stays shown until one of the callbacks dismisses it.
            dialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.UPDATEBANKCARDS, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    dialog.dismiss();
                    // On success the screen stays open and only a toast confirms the change.
                    ToastUtil.ToastLengthShort(ModifityBindingAccountActivity.this, "修改成功");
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
                            String endTime = userInfoXml.getTokenExpired();
                            // Both strings use the same zero-padded, fixed-width pattern, so
                            // string order matches time order: current time past the stored expiry
                            // means expired, otherwise a login elsewhere is assumed.
                            if (startTime.compareTo(endTime) > 0) {
                                ToastUtil.ToastLengthShort(ModifityBindingAccountActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(ModifityBindingAccountActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                ModifityBindingAccountActivity.this.finish();
                            } else {
                                ToastUtil.ToastLengthShort(ModifityBindingAccountActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(ModifityBindingAccountActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                ModifityBindingAccountActivity.this.finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(ModifityBindingAccountActivity.this, message);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(ModifityBindingAccountActivity.this, "网络异常，请检查网络.....");
                        dialog.dismiss();
                    }

                }

            }) {
                // Volley sends these six values as the form body of the POST; the two ids become
                // text by appending an empty string.
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("BankCardsId",bankCardsId+"");
                    map.put("BankId", bankId + "");
                    map.put("AccountBank", accountBank);
                    map.put("AccountName", accountName);
                    map.put("BankCardNo", accountBannkNo);
                    map.put("Phone", accountPhone);
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Read when Volley sends the request, from the instance fetched before it was
                    // built.
                    headers.put("Token", userInfoXml.getToken());
                    return headers;
                }
            };
            getRequestQueue().add(stringRequest);

        }
    }

    private void initTitle() {
        // Only the left image is given this listener, which onClick turns into finish.
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("修改绑定账户")
                .setLeftTextOrImageListener(this);
    }

    //返回键及确认按钮
    @Override
    public void onClick(final View v) {
        // The left image finishes the screen; the confirm id opens the payment-password screen.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.btn_bind_account_confirm:
                StartActivityUtil.startActivity(ModifityBindingAccountActivity.this, SetPaymentPassWordActivity.class);
                break;
            default:
                break;
        }
    }
}
