/*
 * Shows a paged, pull-to-refresh list of coupons for the search text passed in the launching
 * intent under "content". Each pull starts a GetDataTask whose onPreExecute calls getListData,
 * which advances the shared page counter and queues a Volley GET carrying the saved token. The
 * response is parsed with Gson and added to couponDataListAll, the list the adapter renders. The
 * task then waits 200 ms in the background and either creates the adapter or refreshes it before
 * ending the refresh animation. A pull-down resets the counters so the next request fetches page
 * 1, which clears the accumulated rows.
 */
package com.ralneto.activity.Consumption;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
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
import com.ralneto.adapter.CashCouponAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CouponListData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_coupton_list)
public class CouponListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.lv_coupon_list)
    private PullToRefreshListView lv_coupon_list;
    CashCouponAdapter adapter;
    /**
     * couponDataList holds only the most recently parsed page. couponDataListAll accumulates every
     * page and is the instance handed to the adapter, so it is cleared and filled in place rather
     * than replaced.
     */
    private List<CouponListData.CouponData> couponDataList,couponDataListAll;
    /**
     * Search text read from the intent in loadData; it is sent URL-encoded with every request.
     */
    String content;
    /**
     * Last page requested; 0 means none yet, so the next getListData asks for page 1.
     */
    int page=0;
    /**
     * Page count from the last successful response; it starts at 1 so that the first request is
     * allowed.
     */
    int totalPage=1;
    /**
     * Built on the main thread, so the no-more-items toast is shown there; the message contents
     * are ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(CouponListActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before loadData, which uses lv_coupon_list.
        ViewUtils.inject(this);
        initTitle();
        loadData();
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("优惠劵")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting both counters makes getListData request page 1 again, even after the end of
        // the list was reached.
        page=0;
        totalPage=1;
        new CouponListActivity.GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up appends, so a later response must not clear the rows already shown.
        // The adapter exists once the first GetDataTask has run.
        if (adapter != null) adapter.notifyDataSetChanged();
        new CouponListActivity.GetDataTask().execute();
    }
    /**
     * Trace: after a pull-down, page is 0 and totalPage is 1, so page becomes 1 and is fetched. If
     * the server reports 3 pages, pull-ups fetch pages 2 and 3. The next pull-up makes page 4,
     * which is greater than 3, so only the toast is posted, and page keeps rising until a
     * pull-down resets it.
     */
    private void getListData() {
        page++;
        if (page>totalPage){
            mHandler.sendEmptyMessage(0);
        }else {
            final UserInfoXML userInfoXML=UserInfoXML.getInstance(this);
            userInfoXML.getToken();
            RequestQueue requestQueue = getRequestQueue();
            // Captured so the callbacks know which page they answer, even if page has moved since.
            final int requestedPage=page;
            String address=Global.URL + Global.SELECTCOUPON + "?Page="+page+"&Content="+encodeParam(content);
            StringRequest stringRequest=new StringRequest(address, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Page 1 (a pull-down, or the first load) replaces the list; later pages append.
                    if (requestedPage == 1){
                        couponDataListAll.clear();
                    }
                    Gson gson=new Gson();
                    CouponListData couponListData= gson.fromJson(s,CouponListData.class);
                    couponDataList=couponListData.getList();
                    // The new total decides whether the next pull-up requests a page or only shows
                    // the toast.
                    totalPage=couponListData.getTotalPage();
                    couponDataListAll.addAll(couponDataList);
                    // The adapter wraps couponDataListAll, so a notify is enough to show the added
                    // rows. Before the adapter exists, the rows appear when GetDataTask creates
                    // it.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Rolls the counter back so the next pull retries the same page, but only if
                    // no later pull has moved it; for example, page 2 failing while page is still
                    // 2 leaves page at 1.
                    if (page==requestedPage){
                        page--;
                    }
                    NetworkResponse response=volleyError.networkResponse;
                    if(response!=null){
                        byte[] b=volleyError.networkResponse.data;
                        String errorMessage=new String(b);
                        String message=MessageData.messageOf(errorMessage);
                        // A token-rejected message is split by the locally stored expiry. Both
                        // strings use the zero-padded yyyy-MM-dd HH:mm layout, so comparing them
                        // as text orders them by time.
                        if(message.equals("Token无效或已经过期")){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String currentTime = format.format(new Date());
                            String tokenTime = userInfoXML.getTokenExpired();
                            // A current time later than the expiry means the session ran out;
                            // otherwise the token was refused while still in date. Either way the
                            // user goes to LoginActivity and every activity tracked by CFTXManager
                            // is finished.
                            if (currentTime.compareTo(tokenTime) > 0) {
                                ToastUtil.ToastLengthShort(CouponListActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(CouponListActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            } else {
                                ToastUtil.ToastLengthShort(CouponListActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(CouponListActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }

                        }else{
                            ToastUtil.ToastLengthShort(CouponListActivity.this,message);
                        }
                    }else {
                        // No network response means no HTTP reply arrived, as with a timeout or a
                        // lost connection.
                        ToastUtil.ToastLengthShort(CouponListActivity.this,"网络异常，请检查网络.....");
                    }
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }


    /**
     * String.valueOf turns a null content into the text "null" before encoding. Every Java
     * platform must support UTF-8, so the catch branch is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void loadData() {
        content=getIntent().getStringExtra("content");
        couponDataList=new ArrayList<>();
        couponDataListAll=new ArrayList<>();
        // Posted 200 ms later on the main thread. setRefreshing makes the list call the listener
        // registered just below, so the first load runs through onPullDownToRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_coupon_list.setRefreshing();
            }
        },200);
        lv_coupon_list.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_iv:
                finish();
                break;
        }
    }
    /**
     * Request setup runs on the main thread, a 200 ms sleep runs on a worker thread, and the list
     * views are touched back on the main thread.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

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
            publishProgress(0);
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first run creates the adapter over couponDataListAll and attaches it; later runs
            // only refresh it.
            if (adapter==null){
                adapter=new CashCouponAdapter(CouponListActivity.this,couponDataListAll);
                lv_coupon_list.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            lv_coupon_list.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Same create-or-refresh step as onProgressUpdate; by now the adapter normally exists,
            // so this takes the notify branch.
            if (adapter==null){
                adapter=new CashCouponAdapter(CouponListActivity.this,couponDataListAll);
                lv_coupon_list.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            lv_coupon_list.onRefreshComplete();
            super.onPostExecute(integer);
        }
    }
}
