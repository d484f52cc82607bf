/*
 * Shows a paged, pull-to-refresh list of the entries in which the user named by the appNo extra
 * liked the current user, with the total count in a header text. Pulling down resets paging and
 * pulling up advances it. Both start a GetDataTask, whose onPreExecute calls getListData on the UI
 * thread to queue a Volley request for the next page. Responses append to supportDataListAll, the
 * one list the adapter shows, and set totalPage, which decides when further pulls only toast that
 * there is no more.
 */
package com.ralneto.activity.GoodFriend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.ralneto.adapter.SupportHeAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.SupportHeListData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 他点赞我
 */
@ContentView(R.layout.activity_he_support)
public class SupportHeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.lv_he_support)
    private PullToRefreshListView lv_he_support;
    /**
     * Holds only the latest page's entries; the adapter never reads it directly.
     */
    private List<SupportHeListData.SupportHeData> supportDataList;
    /**
     * The adapter is built on this list, so the list is cleared and appended to in place rather
     * than replaced.
     */
    private List<SupportHeListData.SupportHeData> supportDataListAll;
    @ViewInject(R.id.tv_he_support_counts)
    private TextView tv_he_support_counts;
    SupportHeAdapter adapter;
    SupportHeListData supportHeListData;
    String appNo;
    /**
     * page is the last page requested and totalPage the count the server reported. Starting at 0
     * and 1 makes the first pull request page 1.
     */
    int page = 0;
    int totalPage = 1;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting both lets getListData's increment land on page 1 whatever total was seen
        // before. For example, after reaching page 3 of 3, page becomes 0, the increment gives 1,
        // 1 is not above totalPage 1, and page 1 is fetched; its reply then clears the old rows.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        loadData();
    }

    private void loadData() {
        // Read before any request, since every page URL appends this value as AppNo.
        appNo = getIntent().getStringExtra("appNo");
        supportDataList = new ArrayList<SupportHeListData.SupportHeData>();
        supportDataListAll = new ArrayList<SupportHeListData.SupportHeData>();
        //init
        new Handler().postDelayed(new Runnable() {
            public void run() {
                lv_he_support.setRefreshing();
            }
        }, 200);
        lv_he_support.setOnRefreshListener(this);
        adapter = new SupportHeAdapter(SupportHeActivity.this, supportDataListAll);
        lv_he_support.setAdapter(adapter);
    }

    /**
     * This handler is created on the UI thread, so the toast shows there. getListData sends it the
     * message when the next page would pass totalPage.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            Toast.makeText(SupportHeActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        }

    };

    private void getListData() {
        // The increment comes before the check. With totalPage 2, pulls request pages 1 and 2; the
        // third makes page 3, which fails the check, so only the toast appears. page stays
        // advanced until a pull-down resets it.
        page++;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            final UserInfoXML userInfoXML = UserInfoXML.getInstance(SupportHeActivity.this);
            // 请求队列
            RequestQueue requestQueue = getRequestQueue();
            // Captured for each request, because page may move before this reply comes back.
            final int requestedPage = page;
            // 请求网络
            StringRequest stringRequest = new StringRequest(
                    Global.URL + Global.HISSUPPORTACTIVITYLIST + "?Page=" + page + "&AppNo=" + appNo, new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    // Only a reply for page 1 clears the rows, so a refresh replaces the list
                    // while later pages append to it.
                    if (requestedPage == 1) {
                        supportDataListAll.clear();
                    }
                    //解析数据
                    Gson gson = new Gson();
                    // The count, the rows and totalPage all come from this body; the totalPage
                    // read here bounds the next pull-up.
                    supportHeListData = gson.fromJson(s, SupportHeListData.class);
                    tv_he_support_counts.setText("他点赞我" + supportHeListData.getCount() + "次");
                    supportDataList = supportHeListData.getList();
                    totalPage = supportHeListData.getTotalPage();
                    supportDataListAll.addAll(supportDataList);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Undoes the increment only if no other request has moved page since, so the
                    // next pull retries the failed page. For example, page 2 fails while page is
                    // still 2; page goes back to 1 and the next pull asks for 2 again.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = volleyError.networkResponse;
                    if(response != null){
                        byte[] b = response.data;
                        String str = new String(b);
                        //解析数据
                        String message = MessageData.messageOf(str);
                        dialog.dismiss();
                        // Only this exact message takes the logout path. A string comparison of
                        // the current time with the stored expiry picks which toast to show, then
                        // every activity is closed and login opened.
                        if(message.equals("Token无效或已经过期")){
                            SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String loginTime =sDateFormat.format(new Date());
                            String tokenExpiredTime = userInfoXML.getTokenExpired();
                            int lE = loginTime.compareTo(tokenExpiredTime);
                            if(lE>0){
                                //Token过期，跳转到登录界面并提示
                                ToastUtil.ToastLengthShort(SupportHeActivity.this,"登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(SupportHeActivity.this,
                                        LoginActivity.class);
                                //销毁所有Activity
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }else {
                                //异地登录，跳转到登录界面并提示
                                ToastUtil.ToastLengthShort(SupportHeActivity.this,"此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(SupportHeActivity.this,
                                        LoginActivity.class);
                                //销毁所有Activity
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        }else{
                            ToastUtil.ToastLengthShort(SupportHeActivity.this, message);
                        }
                    }else{
                        ToastUtil.ToastLengthShort(SupportHeActivity.this,"网络异常，请检查网络.....");
                        dialog.dismiss();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            // 加入请求队列
            requestQueue.add(stringRequest);
        }
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("他点赞我的活动")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;

            default:
                break;
        }
    }


    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        /**
         * Runs off the UI thread and only sleeps, so the refresh indicator ends about 200 ms after
         * the pull whether or not the reply has arrived. The rows appear when onResponse notifies
         * the adapter.
         */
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
            // loadData has already set the adapter, so this branch builds one only if that has not
            // happened.
            if (adapter == null) {
                adapter = new SupportHeAdapter(SupportHeActivity.this, supportDataListAll);
                lv_he_support.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_he_support.onRefreshComplete();
        }


        @Override
        protected void onPostExecute(Integer result) {
            // Repeats the progress step's work once the task has finished.
            if (adapter == null) {
                adapter = new SupportHeAdapter(SupportHeActivity.this, supportDataListAll);
                lv_he_support.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_he_support.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
