/*
 * Searches redeem codes by a typed keyword, shows the paged results in a pull-to-refresh list, and
 * opens a detail screen for a tapped entry. A search click schedules a pull-down refresh. That
 * refresh resets the page counter and runs GetDataTask, whose onPreExecute sends the list request
 * through getListData. Responses are appended to couponDataListAll, which is the list the adapter
 * wraps, while the task's short background wait then binds or notifies the adapter and ends the
 * refresh spinner. Both list and detail requests send the stored token and, on a token error,
 * route the user back to login.
 */
package com.ralneto.activity.GrabGift;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.RedeemCodeAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CurrencyDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedeemCodeData;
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

@ContentView(R.layout.activity_redeem_code_search)
public class RedeemCodeSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.lv_redeem_code_list)
    private PullToRefreshListView lv_redeem_code_list;

    @ViewInject(R.id.btn_redeem_code_search)
    private Button btn_redeem_code_search;

    @ViewInject(R.id.et_redeem_code_search)
    private EditText et_redeem_code_search;

    @ViewInject(R.id.tv_redeem_code_text)
    private TextView tv_redeem_code_text;

    /**
     * couponDataList holds only the page just parsed, while couponDataListAll accumulates every
     * loaded page and is the instance handed to the adapter, so it must be mutated in place rather
     * than reassigned.
     */
    private List<RedeemCodeData.ListBean> couponDataList;
    private List<RedeemCodeData.ListBean> couponDataListAll;

    RedeemCodeAdapter adapter;
    /**
     * page is the last page requested (1-based once incremented) and totalPage comes from the
     * latest response; together they decide whether getListData still has a page to fetch.
     */
    int page = 0;
    int totalPage = 1;
    String consumptionStr;
    /**
     * Set by an item click just before getDetailData reads it as the detail request's id.
     */
    int Id;
    /**
     * Assigned in getListData before any request is built, and reused by the detail request's
     * token header and the token-expiry check.
     */
    UserInfoXML userInfoXML;

    /**
     * Created as a field, so it is bound to the main thread; any message it receives shows the
     * no-more-results toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(RedeemCodeSearchActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        // Creates the two lists before any search can run, since the adapter and the response
        // handler both use couponDataListAll directly.
        loadData();
    }

    /**
     * Resets to page 0 so that getListData's increment asks for page 1, whose response then clears
     * the old results.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    /**
     * Keeps page as it is, so getListData's increment requests the next page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * The request itself is started on the UI thread in onPreExecute, and the Volley callbacks
     * fill the list. The 200 ms background sleep only delays the adapter refresh and the end of
     * the spinner, so a slower response shows up through the notify inside onResponse instead.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // The first run builds the adapter over couponDataListAll, and later runs only notify
            // it, because the same list object keeps receiving the appended pages.
            if (adapter == null) {
                adapter = new RedeemCodeAdapter(RedeemCodeSearchActivity.this, couponDataListAll);
                lv_redeem_code_list.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Stops the pull-to-refresh spinner whether or not the network response has arrived
            // yet.
            lv_redeem_code_list.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new RedeemCodeAdapter(RedeemCodeSearchActivity.this, couponDataListAll);
                lv_redeem_code_list.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            lv_redeem_code_list.onRefreshComplete();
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
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Triggers onProgressUpdate on the UI thread, which repeats the adapter binding that
            // onPostExecute also does.
            publishProgress(0);
            return 0;
        }
    }
    // 获取列表数据
    private void getListData() {
        // Example: after a pull-down sets page to 0, this makes it 1. If totalPage is 3, each
        // pull-up then asks for pages 2 and 3, and a fourth pull makes page 4 > 3, which gives the
        // toast instead of a request.
        page++;
        if (page > totalPage) {
            // page is left above totalPage, so each later pull-up shows the toast again until a
            // pull-down resets the counter.
            mHandler.sendEmptyMessage(0);
        } else {

            userInfoXML = UserInfoXML.getInstance(this);
            userInfoXML.getToken();

            RequestQueue requestQueue = getRequestQueue();
            // Captures the page this request asks for, because the shared page field may move on
            // before the callback runs.
            final int requestedPage = page;
            // Uri.encode escapes the keyword so that spaces or reserved characters do not break
            // the query string.
            StringRequest stringRequest = new StringRequest(Global.URL + Global.EXCHANGESEARCH + "?Page=" + page + "&Search=" + Uri.encode(consumptionStr), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // A first-page response replaces the earlier results, so a new search or a
                    // pull-down does not append to the old list. The old rows stay visible until
                    // this response arrives.
                    if (requestedPage == 1) {
                        couponDataListAll.clear();
                    }
                    Gson gson = new Gson();
                    RedeemCodeData couponListData = gson.fromJson(s, RedeemCodeData.class);
                    couponDataList = couponListData.getList();
                    // totalPage is updated from each response, so the page limit always follows
                    // the server's latest answer.
                    totalPage = couponListData.getTotalPage();
                    couponDataListAll.addAll(couponDataList);

                    // The text view is shown as an empty-state message when nothing at all has
                    // been loaded.
                    if (couponDataListAll.size() == 0) {
                        tv_redeem_code_text.setVisibility(View.VISIBLE);
                    } else {
                        tv_redeem_code_text.setVisibility(View.GONE);
                    }
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Rolls back only if no later pull has moved page. Example: page 2 fails while
                    // page is still 2, so page becomes 1 and the next pull-up asks for page 2
                    // again.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        // The error body is decoded with the platform default charset before
                        // MessageData extracts its message.
                        String s = new String(b);
                        String message = MessageData.messageOf(s);

                        // A token-invalid-or-expired reply is split into two cases, depending on
                        // whether the stored expiry time has passed.
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            // Zero-padded year-to-minute strings compare lexicographically in time
                            // order, as long as the stored expiry uses the same pattern. A current
                            // time later than the expiry means the session lapsed, and otherwise
                            // the token is treated as replaced by a login elsewhere.
                            if(startTime.compareTo(endTime) > 0)  {
                                ToastUtil.ToastLengthShort(RedeemCodeSearchActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(RedeemCodeSearchActivity.this, LoginActivity.class);
                                // Both branches open the login screen and then close every tracked
                                // activity along with this one.
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            } else {
                                ToastUtil.ToastLengthShort(RedeemCodeSearchActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(RedeemCodeSearchActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(RedeemCodeSearchActivity.this, message);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(RedeemCodeSearchActivity.this, "网络异常，请检查网络.....");
                    }
                }
            }) {
                // Every list request carries the stored token in a Token header.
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
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("搜索")
                .setLeftTextOrImageListener(this);
    }

    /**
     * The refresh and item listeners are attached only here, so no pull or tap can run before a
     * keyword is set. Repeat searches simply replace those listeners.
     */
    @OnClick(R.id.btn_redeem_code_search)
    public void consumptionSearch(View view) {
        totalPage = 1;
        page = 1;
        consumptionStr = et_redeem_code_search.getText().toString().toString();
        if(TextUtils.isEmpty(consumptionStr)) {
            ToastUtil.ToastLengthShort(this, "请输入您要搜索的兑换码");
        } else {
            // The 20 ms delay runs the refresh in a later main-thread message rather than directly
            // inside the click handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //新的搜索从第一页加载：上拉之后 setRefreshing 会按上拉加载下一页
                    onPullDownToRefresh(lv_redeem_code_list);
                }
            }, 20);

            lv_redeem_code_list.setOnRefreshListener(this);
            lv_redeem_code_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is offset by the pull-to-refresh header row
                    Id = couponDataListAll.get(position - 1).getId();
                    // The detail request reads the Id set just above.
                    getDetailData();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_left_iv:
                finish();
                break;
        }
    }
    /**
     * Fetches one entry by Id and passes it to the detail screen, dismissing the progress dialog
     * on success and on both error paths. Its token handling matches the list request, but it has
     * no page counter to roll back.
     */
    private void getDetailData() {
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Global.URL + Global.EXCHANGEDETAILS + "?Id=" + Id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                new Gson();
                CurrencyDetailData currencyDetailData = CurrencyDetailData.objectFromData(response);
                Intent intent = new Intent(RedeemCodeSearchActivity.this, CurrencyCodeInformationDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the parsed object as a Serializable extra under the
                // key currencyDetailData.
                bundle.putSerializable("currencyDetailData", currencyDetailData);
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
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        if(startTime.compareTo(endTime) > 0)  {
                            ToastUtil.ToastLengthShort(RedeemCodeSearchActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RedeemCodeSearchActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(RedeemCodeSearchActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RedeemCodeSearchActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(RedeemCodeSearchActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(RedeemCodeSearchActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }
    private void loadData() {
        couponDataList = new ArrayList<>();
        couponDataListAll = new ArrayList<>();
    }
}
