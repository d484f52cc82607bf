/*
 * Searches coupons by typed text and shows paged results in a pull-to-refresh list, with page,
 * totalPage and flag as the shared paging state. The search button posts a pull-down. A pull-down
 * resets paging and sets flag, while a pull-up clears flag. Each pull runs GetDataTask, whose
 * onPreExecute calls getListData on the main thread. getListData advances the page and sends a
 * Volley GET with a Token header. The response replaces or appends to couponDataListAll, depending
 * on flag. Tapping a row stores its Id and posts it to fetch coupon details, which open in
 * CouponDetailActivity. An error reporting an invalid token sends the user to login.
 */
package com.ralneto.activity.Consumption;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.CashSearchCouponAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CouponDetailData;
import com.ralneto.model.CouponListData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_consumption_search)
public class ConsumptionSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    String consumptionStr;
    @ViewInject(R.id.et_consumption_search)
    private EditText et_consumption_search;// 文本输入框
    @ViewInject(R.id.btn_consumotion_search)
    private Button btn_consumotion_search;// 搜索按钮
    @ViewInject(R.id.tv_consumption_text)
    private TextView tv_consumption_text;
    @ViewInject(R.id.lv_coupon_list)
    private PullToRefreshListView lv_coupon_list;
    /**
     * Holds only the most recent page; couponDataListAll accumulates every page and is the list
     * both adapters are built on.
     */
    private List<CouponListData.CouponData> couponDataList;
    private List<CouponListData.CouponData> couponDataListAll;
    CashSearchCouponAdapter adapter;
    int page = 0;
    int totalPage = 1;
    /**
     * Set true by pull-down so the next response clears the accumulated list before adding, and
     * false by pull-up so the response appends.
     */
    boolean flag = false;
    UserInfoXML userInfoXML;
    /**
     * Shows the "no more" toast when getListData finds the page beyond totalPage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(ConsumptionSearchActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Row id chosen by the last tap, read both by the detail request's form params and by the
     * bundle sent to the detail screen.
     */
    int Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        loadData();
    }

    /**
     * Resetting to page 0 and totalPage 1 makes getListData's increment request page 1, which is
     * within totalPage, and flag makes that response replace the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        totalPage = 1;
        flag = true;
        new GetDataTask().execute();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page is left as it is, so the request asks for the page after the last one loaded and
        // the results are appended.
        flag = false;
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * Runs on the main thread from onPreExecute. Example: after a response with totalPage 3 while
     * page is 3, a pull-up makes page 4, which is over 3, so no request is sent and only the toast
     * shows.
     */
    private void getListData() {
        page++;
        if (page > totalPage) {

            mHandler.sendEmptyMessage(0);
        } else {
            // Kept in the field because the error listener and getHeaders read it later, when the
            // request runs.
            userInfoXML = UserInfoXML.getInstance(this);
            userInfoXML.getToken();
               /*
                * 请求
                */
            RequestQueue requestQueue = getRequestQueue();
            // Uri.encode keeps spaces, '&' and similar characters in the search text from breaking
            // the query string.
            StringRequest stringRequest = new StringRequest(Global.URL + Global.SELECTCOUPON + "?Page=" + page + "&Content=" + Uri.encode(consumptionStr),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // The clear happens inside the response, so the old rows stay on
                            // screen until the new page has arrived.
                            if (flag == true) {
                                couponDataListAll.clear();
                            }
                            Gson gson = new Gson();
                            CouponListData couponListData = gson.fromJson(s, CouponListData.class);
                            couponDataList = couponListData.getList();
                            // The server's total replaces the initial 1, which bounds later
                            // pull-ups in getListData.
                            totalPage = couponListData.getTotalPage();
                            couponDataListAll.addAll(couponDataList);
                            // The empty-result text is shown only when the whole accumulated list
                            // is empty, not when a single page is empty.
                            if (couponDataListAll.size() == 0) {
                                tv_consumption_text.setVisibility(View.VISIBLE);
                            } else {
                                tv_consumption_text.setVisibility(View.GONE);
                            }
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        // Only this exact server message triggers the re-login path; any other
                        // message is simply toasted.
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());// 获取当前时间
                            String endTime = userInfoXML.getTokenExpired();
                            // The current time and the stored expiry are compared as strings. A
                            // later current time means the session lapsed; otherwise the token was
                            // invalidated by another login. Both branches open LoginActivity, call
                            // finishAllActivity and finish this screen.
                            if (startTime.compareTo(endTime) > 0) {
                                ToastUtil.ToastLengthShort(ConsumptionSearchActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(ConsumptionSearchActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            } else {
                                ToastUtil.ToastLengthShort(ConsumptionSearchActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(ConsumptionSearchActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(ConsumptionSearchActivity.this, message);
                        }
                    } else {

                        // No network response at all, such as a timeout or no connection, is
                        // reported as a network problem.
                        ToastUtil.ToastLengthShort(ConsumptionSearchActivity.this, "网络异常，请检查网络.....");
                    }
                }
            }
            ) {
                // The Token header is read from UserInfoXML each time Volley builds the request.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("搜索").setLeftTextOrImageListener(this);
    }

    @OnClick(R.id.btn_consumotion_search)
    public void consumptionSearch(View view) {
        // Pull-down sets page back to 0 before requesting, so the value set here is overwritten.
        totalPage = 1;
        page = 1;
        consumptionStr = et_consumption_search.getText().toString().toString();
        if (TextUtils.isEmpty(consumptionStr)) {
            ToastUtil.ToastLengthShort(this, "请输入您要搜索的优惠劵");
        } else {
            // The pull-down is posted to the main looper, so the adapter and click listener below
            // are set before it runs.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    //新的搜索从第一页加载：上拉之后 setRefreshing 会按上拉加载下一页
                    onPullDownToRefresh(lv_coupon_list);
                }
            }, 20);

            // Each search builds a new adapter, but over the same couponDataListAll, so pull-down
            // and pull-up keep updating the list it shows.
            adapter = new CashSearchCouponAdapter(this, couponDataListAll);
            lv_coupon_list.setAdapter(adapter);
            lv_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is shifted down by one before indexing couponDataListAll,
                    // because the pull-to-refresh list counts a header row first.
                    Id = couponDataListAll.get(position - 1).getId();
                    getDetailData();
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Posts the tapped Id and, on success, opens CouponDetailActivity with the parsed detail. The
     * progress dialog is dismissed on success and on every error branch.
     */
    private void getDetailData() {
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(this);
       /*
        * 请求
        */
        RequestQueue requestQueue = getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.COUPONDETAILS
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                Gson gson = new Gson();
                CouponDetailData couponDetailData = CouponDetailData.objectFromData(s);
                Intent intent = new Intent(ConsumptionSearchActivity.this, CouponDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponDetailData", couponDetailData);
                // Id goes as a string, together with a fixed Flag value of "0", next to the
                // serialized detail.
                bundle.putString("Id", Id + "");
                bundle.putString("Flag", "0");
                intent.putExtras(bundle);
                startActivity(intent);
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
                        String startTime = sDateFormat.format(new Date());// 获取当前时间
                        String endTime = userInfoXML.getTokenExpired();
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(ConsumptionSearchActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(ConsumptionSearchActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(ConsumptionSearchActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(ConsumptionSearchActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                        //提示账号已在其它设备上登录，请重新登录
                    } else {
                        ToastUtil.ToastLengthShort(ConsumptionSearchActivity.this, message);
                    }
                } else {

                    ToastUtil.ToastLengthShort(ConsumptionSearchActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }
        ) {
            // The Id is sent as a POST form field, while the token travels in the header.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", "" + Id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Both lists must exist before any search, because the response handler and the adapters use
     * couponDataListAll directly.
     */
    private void loadData() {
        couponDataList = new ArrayList<CouponListData.CouponData>();
        couponDataListAll = new ArrayList<CouponListData.CouponData>();
        lv_coupon_list.setOnRefreshListener(this);
    }

    /**
     * The network call starts in onPreExecute. doInBackground only waits 200 ms, after which the
     * adapter is created or notified and the refresh indicator is ended, whether or not the
     * response has arrived. A late response notifies the adapter itself.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (adapter == null) {
                adapter = new CashSearchCouponAdapter(ConsumptionSearchActivity.this, couponDataListAll);
                lv_coupon_list.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_coupon_list.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Repeats the same adapter step once doInBackground has returned. If no search has
            // built an adapter, the first of the two steps creates one over couponDataListAll.
            if (adapter == null) {
                adapter = new CashSearchCouponAdapter(ConsumptionSearchActivity.this, couponDataListAll);
                lv_coupon_list.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_coupon_list.onRefreshComplete();
            super.onPostExecute(integer);
        }

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // The short wait lets the refresh indicator show before it is ended in
                // onProgressUpdate.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }
}
