/*
 * Builds the consumption and withdrawal screen: after the view exists it sets the title, finds two
 * grids and two buttons, shows or hides the merchant grid by a stored flag, and binds both grids
 * to click handlers that open other screens. Login state, pay password, token and balance come
 * from the shared UserInfoXML instance. Guests are stopped, and users without a pay password are
 * sent to BindCashAccountActivity before any request. Withdrawal chains two Volley requests, the
 * fee lookup and then the bound-account lookup, and the second opens CashActiviy for a result so
 * that onActivityResult redraws the balance. Every request shows the inherited dialog and uses the
 * same error handling, which sends the user back to login when the server reports a bad token.
 */
package com.ralneto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.activity.Consumption.BindCashAccountActivity;
import com.ralneto.activity.Consumption.BindingNewAccountActivity;
import com.ralneto.activity.Consumption.BoundNewAccountAlreadyActivity;
import com.ralneto.activity.Consumption.CashActiviy;
import com.ralneto.activity.Consumption.ConsumerCashActivity;
import com.ralneto.activity.Consumption.CouponActivity;
import com.ralneto.activity.Consumption.MerchantServices.LotteryCodeActivity;
import com.ralneto.activity.Consumption.MerchantServices.MerchantWebActivity;
import com.ralneto.activity.Consumption.MerchantServices.OrderRecordActivity;
import com.ralneto.activity.Consumption.MerchantServices.PushingEventActivity;
import com.ralneto.activity.Consumption.MerchantServices.PushingRedPacketActivity;
import com.ralneto.activity.Consumption.MyRedRecordActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.ConsumptionAdapter;
import com.ralneto.adapter.ShopsAdapter;
import com.ralneto.base.BaseFragment;
import com.ralneto.db.BankTable;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AppreciationfeesData;
import com.ralneto.model.BankCardListData;
import com.ralneto.model.BindNewAccountData;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedDetailData;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.view.MyGridView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumptionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * User entry grid; its click handler maps positions 0 to 4 to fixed screens, whatever the
     * adapter holds.
     */
    private MyGridView gv_consumption;
    /**
     * Merchant entry grid, shown together with tv_shops only when the stored BFLAG is "1".
     */
    private MyGridView gv_shops;
    //商家服务数据加载（暂无）
    private List<RedDetailData> redDetailDataList;
    private TextView tv_shops;
    private Button btn_bind_consumption_balance;
    /**
     * Filled by the fee request's success callback and read by getBindBankInformationCash, which
     * the success callback itself starts, so the value is set before it is read.
     */
    AppreciationfeesData appreciationfeesData;
    /**
     * Assigned in onViewCreated before initView and loadData, which both read it; the anonymous
     * error handlers also read the token expiry from this field.
     */
    UserInfoXML userInfoXML;

    /**
     * Starts the account-binding check in onClick.
     */
    private Button btn_bind_consumptionm_account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_consumption, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initView, which reads BFLAG, and before loadData, which reads the
        // balance.
        userInfoXML = UserInfoXML.getInstance(getActivity());
        initTitle();
        initView(view);
        loadData();
    }

    private void loadData() {

        // Shows the locally stored balance without fetching it, so the text changes only when the
        // stored value changes and loadData runs again.
        btn_bind_consumption_balance.setText("余额：" + userInfoXML.getBalance() + "元");
        //商家服务数据加载（暂无）
        redDetailDataList = new ArrayList<>();
        int b;
        b = 2;
        if (b == 2) {
            // The click targets below depend only on position: 0 to 3 open plain screens and 4
            // opens the merchant web page.
            final ShopsAdapter shopsAdapter = new ShopsAdapter(getContext(), redDetailDataList);
            gv_shops.setAdapter(shopsAdapter);
            gv_shops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            StartActivityUtil.startActivity(getContext(), PushingRedPacketActivity.class);
                            break;
                        case 1:
                            StartActivityUtil.startActivity(getContext(), PushingEventActivity.class);
                            break;
                        case 2:
                            StartActivityUtil.startActivity(getContext(), OrderRecordActivity.class);
                            break;
                        case 3:
                            StartActivityUtil.startActivity(getContext(), LotteryCodeActivity.class);
                            break;
                        case 4:
                            Intent intent = new Intent(getContext(), MerchantWebActivity.class);
                            // The page address is the base URL plus the NEWSAPP path, passed under
                            // the key "urlStr".
                            intent.putExtra("urlStr", Global.URL + Global.NEWSAPP);
                            startActivity(intent);

                            break;
                    }
                }
            });
        }
        //暂无数据
        final ConsumptionAdapter adapter = new ConsumptionAdapter(getContext(), redDetailDataList);
        gv_consumption.setAdapter(adapter);
        gv_consumption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // This local shadows the field, but both come from the same getInstance
                        // call.
                        UserInfoXML userInfoXML = UserInfoXML.getInstance(getActivity());
                        // A first-login value of "FirstFlag" marks a guest; the null check comes
                        // first because calling equals on null would throw.
                        if (userInfoXML.getFirstLogin() != null && userInfoXML.getFirstLogin().equals("FirstFlag")) {
                            ToastUtil.ToastLengthShort(getActivity(), "您是游客状态，请登录。");
                            return;
                        } else {
                            String balance = userInfoXML.getPayPassWord();
                            // The pay password counts as missing when it is null, the literal text
                            // "null", or empty. For example, a stored "null" opens
                            // BindCashAccountActivity instead of starting a withdrawal.
                            if (balance != null && !balance.equals("null") && !balance.equals("")) {
                                // Begins the two-step withdrawal chain: fees first, then the bound
                                // account.
                                getAppreciationfees();
                            } else {
                                StartActivityUtil.startActivity(getActivity(), BindCashAccountActivity.class);
                            }
                        }


                        break;
                    case 1:
                        StartActivityUtil.startActivity(getContext(), CouponActivity.class);
                        break;
                    case 2:
                        StartActivityUtil.startActivity(getContext(), MyRedRecordActivity.class);
                        break;
                    case 3:
                        StartActivityUtil.startActivity(getContext(), ConsumerCashActivity.class);
                        break;
                    case 4:
                        Intent intent = new Intent(getContext(), MerchantWebActivity.class);
                        // Same web screen as the merchant grid, but with the NEWSAPPUSER path.
                        intent.putExtra("urlStr", Global.URL + Global.NEWSAPPUSER);
                        startActivity(intent);
                        break;

                }

            }
        });

    }

    /**
     * Runs for every request code, including 1 from CashActiviy. Reloading rewrites the balance
     * text and rebuilds both adapters and listeners.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadData();
    }

    /**
     * Title text is set through a TitleBuilder bound to the host activity.
     */
    private void initTitle() {
        TitleBuilder titleBuilder = new TitleBuilder(getActivity());
        titleBuilder.setMiddleTitleText("消费提现");
    }

    private void initView(View view) {
        gv_consumption = (MyGridView) view.findViewById(R.id.gv_consumption);
        gv_shops = (MyGridView) view.findViewById(R.id.gv_shops);
        tv_shops = (TextView) view.findViewById(R.id.tv_shops);
        btn_bind_consumptionm_account = (Button) view.findViewById(R.id.btn_bind_consumptionm_account);
        btn_bind_consumptionm_account.setOnClickListener(this);
        btn_bind_consumption_balance = (Button) view.findViewById(R.id.btn_bind_consumption_balance);
        //商家入口隐藏
        if (userInfoXML.getBFLAG().equals("1")) {
            gv_shops.setVisibility(View.VISIBLE);
            tv_shops.setVisibility(View.VISIBLE);
        } else {
            gv_shops.setVisibility(View.GONE);
            tv_shops.setVisibility(View.GONE);
        }
    }

    /**
     * Returns no view; the layout is inflated in onCreateView and the lookups happen in the
     * one-argument initView.
     */
    @Override
    protected View initView() {
        return null;
    }


    /**
     * Only the bind-account button registers this listener, so only its id is handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_consumptionm_account:
                //检测是否登录，游客或者未登录不能进行设置界面的操作
                UserInfoXML userInfoXML = UserInfoXML.getInstance(getActivity());
                if (userInfoXML.getFirstLogin() != null && userInfoXML.getFirstLogin().equals("FirstFlag")) {
                    ToastUtil.ToastLengthShort(getActivity(), "您是游客状态，请登录。");
                    return;
                } else {
                    String balance = userInfoXML.getPayPassWord();
                    if (balance != null && !balance.equals("null") && !balance.equals("")) {
                        // Looks up the bound account, then opens either the binding screen or the
                        // already-bound screen.
                        getBindBankInformation();
                    } else {
                        StartActivityUtil.startActivity(getActivity(), BindCashAccountActivity.class);
                    }
                }

                break;
        }
    }

    /**
     * Sends a GET, because no method is given, to the fees endpoint with the Token header. On
     * success it parses the fees, closes the dialog and only then starts the bound-account
     * request.
     */
    private void getAppreciationfees() {
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Global.URL + Global.APPRECIATIONFEES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        appreciationfeesData = AppreciationfeesData.objectFromData(s);
                        dialog.dismiss();
                        // Chained here rather than started in parallel so that
                        // appreciationfeesData is filled before the next callback reads it.
                        getBindBankInformationCash();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A null networkResponse means no HTTP reply arrived, for example on a timeout or
                // no connection, so only the generic network message is shown.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    byte[] b = response.data;
                    // The body is decoded with the platform default charset before the server
                    // message is pulled out of it.
                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    dialog.dismiss();
                    // This exact server message marks a rejected token; any other message is shown
                    // as it is.
                    if (message.equals("Token无效或已经过期")) {
                        // Each field in this pattern has a fixed width and is zero-padded, so
                        // comparing the strings gives time order. For example, "09:05" sorts
                        // before "10:00".
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new java.util.Date());
                        String endTime = userInfoXML.getTokenExpired();
                        // If now is past the stored expiry, the session has timed out. Otherwise
                        // the token was rejected early, which is reported as a login on another
                        // device. The stored expiry must use the same pattern and be non-null.
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(getActivity(), "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            // Login is started before the other activities and the host are
                            // finished, so the app still has a screen once the stack is cleared.
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        } else {
                            ToastUtil.ToastLengthShort(getActivity(), "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), message);

                    }
                } else {
                    ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is read when Volley builds the request, not when the request object is
                // created.
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 获取银行列表
     */
    private void getBankList() {
        // Posts an empty form to the bank-list endpoint and caches the raw response text in the
        // local BankTable.
        final UserInfoXML userInfoXml = UserInfoXML.getInstance(getActivity());
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.GETBANKLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        BankCardListData.arrayBankCardListDataFromData(response);
                        try {
                            DbUtils db = DbUtils.create(getActivity());
                            db.configAllowTransaction(true);
                            db.configDebug(true);
                            // Keeps a single cache row by reusing the first row if one exists, so
                            // replace overwrites it instead of adding another.
                            BankTable _Bank_Table = db.findFirst(Selector.from(BankTable.class));
                            if (_Bank_Table == null) {
                                _Bank_Table = new BankTable();
                            }
                            _Bank_Table.setContent(response);
                            // replace inserts or overwrites by primary key; a new BankTable is
                            // inserted on the first run.
                            db.replace(_Bank_Table);
                        } catch (DbException e) {
                            // A database failure is only printed; the dialog is already closed and
                            // the user sees nothing.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new java.util.Date());
                        String endTime = userInfoXML.getTokenExpired();
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(getActivity(), "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        } else {
                            ToastUtil.ToastLengthShort(getActivity(), "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), message);

                    }
                } else {
                    ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The POST body carries no fields; only the Token header identifies the user.
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXml.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts to the bind-pay endpoint. If no account name or an empty pay account comes back, it
     * opens the binding screen; otherwise it passes the parsed data to
     * BoundNewAccountAlreadyActivity.
     */
    private void getBindBankInformation() {
        final UserInfoXML userInfoXml = UserInfoXML.getInstance(getActivity());
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.GETBINDPAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        BindNewAccountData bindAccountData = BindNewAccountData.objectFromData(response);
                        // The account name is checked for null first; when a name is present, the
                        // pay account must be non-null, because equals is called on it.
                        if (bindAccountData.getAccountName() == null || bindAccountData.getPayAccount().equals("")) {
                            StartActivityUtil.startActivity(getContext(), BindingNewAccountActivity.class);
                        } else if (bindAccountData != null || !bindAccountData.equals("")) {
                            Intent intent = new Intent(getActivity(), BoundNewAccountAlreadyActivity.class);
                            Bundle bundle = new Bundle();
                            // Passed as a Serializable under the key "bindAccountData", which
                            // putSerializable requires of BindNewAccountData.
                            bundle.putSerializable("bindAccountData", bindAccountData);
                            intent.putExtras(bundle);
                            startActivity(intent);


                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new java.util.Date());
                        String endTime = userInfoXML.getTokenExpired();
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(getActivity(), "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        } else {
                            ToastUtil.ToastLengthShort(getActivity(), "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), message);

                    }
                } else {
                    ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXml.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Repeats the bind-pay lookup for withdrawal. With a bound account it opens CashActiviy with
     * that account and the per-withdrawal fee; otherwise it opens the binding screen.
     */
    private void getBindBankInformationCash() {
        final UserInfoXML userInfoXml = UserInfoXML.getInstance(getActivity());
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.GETBINDPAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        BindNewAccountData bindAccountData = BindNewAccountData.objectFromData(response);
                        if (bindAccountData.getAccountName() == null || bindAccountData.getPayAccount().equals("")) {
                            StartActivityUtil.startActivity(getContext(), BindingNewAccountActivity.class);
                        } else {


                            Intent intent = new Intent(getActivity(), CashActiviy.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bindAccountData", bindAccountData);
                            // Concatenating with an empty string turns whatever
                            // getEveryWithdrawFees returns into text under the key
                            // "appreciationfees".
                            bundle.putString("appreciationfees", "" + appreciationfeesData.getEveryWithdrawFees());
                            intent.putExtras(bundle);
                            // Request code 1 brings control back to onActivityResult, which
                            // reloads the balance text after the withdrawal screen closes.
                            startActivityForResult(intent, 1);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new java.util.Date());
                        String endTime = userInfoXML.getTokenExpired();
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(getActivity(), "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        } else {
                            ToastUtil.ToastLengthShort(getActivity(), "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), message);

                    }
                } else {
                    ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXml.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

}
