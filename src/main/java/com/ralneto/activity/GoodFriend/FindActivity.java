/*
 * Lists nearby users page by page in a pull-to-refresh list under a header with two entry rows,
 * and opens a user's detail screen on tap. Pulling down resets paging and reloads from page 1, and
 * pulling up asks for the next page. Each pull runs a GetDataTask whose onPreExecute calls
 * getListData to queue a Volley request. Responses append to nearFriendDataAll, the list the
 * adapter holds, while the task's later callbacks create or refresh the adapter and end the
 * refresh animation. Both requests send the stored token and, when the token is rejected, send the
 * user to login.
 */
package com.ralneto.activity.GoodFriend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.NearFriendAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.FriendInterDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.NearFriendData;
import com.ralneto.utils.LoaderProgressDialog;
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
 * 附近交友
 * 
 */
@ContentView(R.layout.fragment_friend)
public class FindActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View headView;
    @ViewInject(R.id.lv_friend_inter)
    private PullToRefreshListView lv_friend_inter;
    private LinearLayout ly_search_app;
    private LinearLayout ly_find_strange;
    /**
     * Holds only the most recent page returned by the server.
     */
    private List<NearFriendData.ListBean> nearFriendData;
    @ViewInject(R.id.tv_near_friend_text)
    private TextView tv_near_friend_text;
    /**
     * Holds every loaded page in order. The adapter is built on this same list object, so it is
     * only cleared and appended to, never replaced, and notifyDataSetChanged makes the changes
     * show.
     */
    private List<NearFriendData.ListBean> nearFriendDataAll;
    NearFriendAdapter adapter;
    String longitude, latitude;
    /**
     * Number of the last page requested, 0 before any request; getListData increments it before
     * asking.
     */
    int page = 0;
    NearFriendData nearFriendDa;  // 所有数据
    /**
     * Page count reported by the last response; starting at 1 lets the first request through.
     */
    int totalPage = 1;
    UserInfoXML userInfoXML;
    String appNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header view is inflated first so initView can look up its two rows and attach
        // listeners before the header joins the list.
        headView = LayoutInflater.from(FindActivity.this).inflate(R.layout.friend_head_view, null);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        initView();
        ListView lv = lv_friend_inter.getRefreshableView();
        // The header is added before any adapter is set, as older ListView versions require; false
        // makes the header row unselectable.
        lv.addHeaderView(headView,null,false);
        loadData();
    }

    private void initView() {
        ly_search_app = (LinearLayout) headView.findViewById(R.id.ly_search_app);
        ly_find_strange = (LinearLayout) headView.findViewById(R.id.ly_find_strange);
        ly_search_app.setOnClickListener(this);
        ly_find_strange.setOnClickListener(this);
        nearFriendData = new ArrayList<>();
        nearFriendDataAll = new ArrayList<>();
    }

    private void loadData() {
        userInfoXML = UserInfoXML.getInstance(this);
        // 打开页面自动下拉刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 开始刷新 (显示刷新动画)
                lv_friend_inter.setRefreshing();
            }
        }, 200);

        lv_friend_inter.setOnRefreshListener(this);

        lv_friend_inter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表前有刷新头和自定义头部两项
                appNo = nearFriendDataAll.get(i-2).getAppNo();
                getDetails(appNo);
            }
        });

    }

    // 加载详情信息
    private void getDetails(String appNo) {
        // Every path through the listeners below dismisses this dialog, on success and on both
        // kinds of error.
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
        dialog.show();
        RequestQueue mQueue = getRequestQueue();
        // Only page 1 of the user's details is requested, and the parsed result is passed to the
        // detail screen as a Serializable extra.
        StringRequest stringRequest = new StringRequest(Global.URL + Global.SELECTAPPNO + "?AppNo=" + appNo + "&Page=1",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        FriendInterDetailData friendInterDetailData=FriendInterDetailData.objectFromData(response);
                        Intent intent = new Intent(FindActivity.this,GoodFriendDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("friendInterDetailData",friendInterDetailData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A null networkResponse means no HTTP response arrived at all, so only
                        // the network warning is shown. Otherwise the body is decoded with the
                        // platform default charset and its message is extracted.
                        com.android.volley.NetworkResponse networkResponse = volleyError.networkResponse;
                        if (networkResponse != null) {
                            byte[] bytes = networkResponse.data;
                            //调用不同状态码类型自定义返回数据类，返回类型不同，会有不同的请求状态码
                            String result = new String(bytes);
                            String errorMessage = MessageData.messageOf(result);
                            dialog.dismiss();
                            if (errorMessage.equals("Token无效或已经过期")) {
                                // Both strings use the zero-padded pattern yyyy-MM-dd HH:mm, so
                                // string order equals time order as long as the stored expiry uses
                                // the same pattern. A current time past the expiry is reported as
                                // an expired login; otherwise the token is treated as replaced by
                                // a login on another device.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                String startTime = formatter.format(new Date());
                                String endTime = userInfoXML.getTokenExpired();
                                if (startTime.compareTo(endTime)>0) {
                                    ToastUtil.ToastLengthShort(FindActivity.this, "登录时效已过期，请重新登录");
                                    StartActivityUtil.startActivity(FindActivity.this,LoginActivity.class);
                                    // All open activities are closed after the login screen
                                    // starts, so back navigation cannot return to a screen holding
                                    // the rejected token.
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();
                                }else {
                                    ToastUtil.ToastLengthShort(FindActivity.this,"此账号已在其它设备上登录，请重新登录");
                                    StartActivityUtil.startActivity(FindActivity.this,LoginActivity.class);
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();
                                }
                            } else {
                                ToastUtil.ToastLengthShort(FindActivity.this,errorMessage);
                            }
                        } else {
                            //网络异常
                            ToastUtil.ToastLengthShort(FindActivity.this, "网络异常，请检查网络.....");
                            dialog.dismiss();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Token", userInfoXML.getToken());
                return header;
            }
        };
        mQueue.add(stringRequest);
    }

    private void initTitle() {
        // Clicks on the left icon reach onClick with the id title_left_iv.
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("查找").setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.ly_search_app:
                StartActivityUtil.startActivity(FindActivity.this, SearchFriendActivity.class);
                break;
            case R.id.ly_find_strange:
                StartActivityUtil.startActivity(FindActivity.this, FindStrangeActivity.class);
                break;
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 0 with one total page makes getListData request page 1, and that
        // response clears the accumulated list before appending.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page is not changed here, because getListData advances it. For example, once pages 1 to
        // 3 of a 3-page result are loaded, the next pull-up makes page 4 and only shows the
        // no-more toast.
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * AsyncTask is used here only for timing. onPreExecute queues the network request on the UI
     * thread, and the background step waits 200 ms. After that, onProgressUpdate and onPostExecute
     * each create or refresh the adapter and close the refresh animation. The Volley response can
     * arrive after these steps, so its own listener notifies the adapter again.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first completion builds the adapter on nearFriendDataAll; later completions only
            // notify it.
            if (adapter == null) {
                adapter = new NearFriendAdapter(FindActivity.this, nearFriendDataAll);
                lv_friend_inter.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_friend_inter.onRefreshComplete();
        }
        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new NearFriendAdapter(FindActivity.this, nearFriendDataAll);
                lv_friend_inter.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_friend_inter.onRefreshComplete();
            super.onPostExecute(integer);
        }

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }

    /**
     * Any message posted here shows the no-more-pages toast on the main thread; getListData posts
     * one when the next page is beyond the last.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Toast.makeText(FindActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
        };
    };

    private void getListData() {
        page++;

        // page stays beyond totalPage after this, so each later pull-up increments it again and
        // repeats the toast until a pull-down resets paging.
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            longitude = userInfoXML.getLongitude();
            latitude = userInfoXML.getLatitude();
            RequestQueue mQueue = getRequestQueue();
            // The page number is captured here so the listeners know which request they answer,
            // even after later pulls have changed page.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.SELECTNEAR + "?Page=" + page + "&Longitude=" + longitude + "&Latitude=" + latitude,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only a page 1 response replaces the list; any other page is appended
                            // after what is already loaded.
                            if (requestedPage == 1) {
                                nearFriendDataAll.clear();
                            }
                            Gson gson = new Gson();
                            nearFriendDa = gson.fromJson(response, NearFriendData.class);
                            nearFriendData = nearFriendDa.getList();
                            // The empty-list text follows the size of this page only.
                            if (nearFriendData.size()==0){
                                tv_near_friend_text.setVisibility(View.VISIBLE);
                            }else {
                                tv_near_friend_text.setVisibility(View.GONE);
                            }
                            // The totalPage value from this response bounds the next pull-up in
                            // getListData.
                            totalPage = nearFriendDa.getTotalPage();
                            nearFriendDataAll.addAll(nearFriendData);
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A failed page is handed back so the next pull-up asks for it again,
                            // but only if no later pull has moved page on since this request was
                            // made.
                            if (page == requestedPage) {
                                page--;
                            }
                            com.android.volley.NetworkResponse networkResponse = volleyError.networkResponse;
                            if (networkResponse != null) {
                                byte[] bytes = networkResponse.data;
                                //调用不同状态码类型自定义返回数据类，返回类型不同，会有不同的请求状态码
                                String result = new String(bytes);
                                String errorMessage = MessageData.messageOf(result);
                                // The token handling here matches getDetails, except that there is
                                // no dialog to dismiss.
                                if (errorMessage.equals("Token无效或已经过期")) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String startTime = formatter.format(new Date());
                                    String endTime = userInfoXML.getTokenExpired();
                                    if (startTime.compareTo(endTime)>0) {
                                        ToastUtil.ToastLengthShort(FindActivity.this, "登录时效已过期，请重新登录");
                                        StartActivityUtil.startActivity(FindActivity.this,LoginActivity.class);
                                        CFTXManager.getAppManager().finishAllActivity();
                                        finish();
                                    }else {
                                        ToastUtil.ToastLengthShort(FindActivity.this,"此账号已在其它设备上登录，请重新登录");
                                        StartActivityUtil.startActivity(FindActivity.this,LoginActivity.class);
                                        CFTXManager.getAppManager().finishAllActivity();
                                        finish();
                                    }
                                } else {
                                    ToastUtil.ToastLengthShort(FindActivity.this,errorMessage);
                                }
                            } else {
                                //网络异常
                                ToastUtil.ToastLengthShort(FindActivity.this, "网络异常，请检查网络.....");
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Token", userInfoXML.getToken());
                    return header;
                }
            };
            mQueue.add(stringRequest);
        }

    }
}
