/*
 * Shows the points a user earned from sharing a gift activity and the friends who liked it.
 * onCreate reads the UserActivityId and ActivityId extras, fetches the per-channel share summary
 * once through getTitleData, and arms the pull-to-refresh list. Each pull runs a GetDataTask,
 * whose onPreExecute calls getListData to queue a paged POST through Volley; the response fills
 * supportDataListAll, which is handed to the list adapter. The fields page and totalPage are
 * shared by the pulls and the responses: a pull-down resets them, each request advances page, and
 * a failed request steps it back. Both requests send the stored token and route a token error to a
 * re-login.
 */
package com.ralneto.activity.GrabGift;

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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.GrabGiftSupportAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.ShareDetailData;
import com.ralneto.model.SupportFriendListData;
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
 * 抢礼点赞好友
 */
@ContentView(R.layout.activity_grab_gift_support)
public class GiftsSupportFriendActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Filled by ViewUtils.inject in onCreate; every view field here is null before that call.
     */
    @ViewInject(R.id.lv_grab_gifts_support)
    private PullToRefreshListView lv_grab_gifts_support;

    @ViewInject(R.id.tv_grab_gift_total_score)
    private TextView tv_grab_gift_total_score;

    /**
     * Each of the six share channels has three views: points per share, shares done against the
     * allowed number, and points earned so far. getTitleData fills all of them.
     */
    @ViewInject(R.id.tv_grab_gift_pyq_score)
    private TextView tv_grab_gift_pyq_score;
    @ViewInject(R.id.tv_grab_gift_pyq_share)
    private TextView tv_grab_gift_pyq_share;
    @ViewInject(R.id.tv_grab_gift_pyq_total)
    private TextView tv_grab_gift_pyq_total;

    @ViewInject(R.id.tv_grab_gift_qqkj_score)
    private TextView tv_grab_gift_qqkj_score;
    @ViewInject(R.id.tv_grab_gift_qqkj_share)
    private TextView tv_grab_gift_qqkj_share;
    @ViewInject(R.id.tv_grab_gift_qqkj_total)
    private TextView tv_grab_gift_qqkj_total;

    @ViewInject(R.id.tv_grab_gift_xlwb_score)
    private TextView tv_grab_gift_xlwb_score;
    @ViewInject(R.id.tv_grab_gift_xlwb_share)
    private TextView tv_grab_gift_xlwb_share;
    @ViewInject(R.id.tv_grab_gift_xlwb_total)
    private TextView tv_grab_gift_xlwb_total;

    @ViewInject(R.id.tv_grab_gift_wxhy_score)
    private TextView tv_grab_gift_wxhy_score;
    @ViewInject(R.id.tv_grab_gift_wxhy_share)
    private TextView tv_grab_gift_wxhy_share;
    @ViewInject(R.id.tv_grab_gift_wxhy_total)
    private TextView tv_grab_gift_wxhy_total;

    @ViewInject(R.id.tv_grab_gift_qqhy_score)
    private TextView tv_grab_gift_qqhy_score;
    @ViewInject(R.id.tv_grab_gift_qqhy_share)
    private TextView tv_grab_gift_qqhy_share;
    @ViewInject(R.id.tv_grab_gift_qqhy_total)
    private TextView tv_grab_gift_qqhy_total;

    @ViewInject(R.id.tv_grab_gift_dx_score)
    private TextView tv_grab_gift_dx_score;
    @ViewInject(R.id.tv_grab_gift_dx_share)
    private TextView tv_grab_gift_dx_share;
    @ViewInject(R.id.tv_grab_gift_dx_total)
    private TextView tv_grab_gift_dx_total;

    /**
     * Filled from each friend list response, which shows the same count once as likes and once as
     * points.
     */
    @ViewInject(R.id.tv_grab_gift_app_total)
    private TextView tv_grab_gift_app_total;

    /**
     * Rows of the most recent page response only.
     */
    private List<SupportFriendListData.SupportFriendData> supportDataList;
    /**
     * Every row received since the last page-1 response. It is assigned once in loadData and
     * afterwards only cleared or appended, so it stays the object that GetDataTask handed to the
     * adapter.
     */
    private List<SupportFriendListData.SupportFriendData> supportDataListAll;

    /**
     * Created on the first pull's progress step, not in onCreate.
     */
    GrabGiftSupportAdapter adapter;
    SupportFriendListData supportFriendListData;
    UserInfoXML userInfoXML;
    /**
     * userActivityId goes into every page request as a form field, activityId into the share
     * summary query string.
     */
    String userActivityId, activityId;

    /**
     * page is the last page asked for and totalPage comes from the latest response. Starting at 0
     * and 1, the first getListData asks for page 1. Example: once page 3 of 3 is loaded, a pull-up
     * raises page to 4, which exceeds 3, so no request is sent and the no-more toast shows; page
     * stays above totalPage until a pull-down resets it.
     */
    int page = 0, totalPage = 1;
    /**
     * Built with the activity on the main thread, so the no-more message from getListData is
     * handled and shown there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initTitle and loadData touch them.
        ViewUtils.inject(this);
        initTitle();
        userInfoXML = UserInfoXML.getInstance(this);
        userActivityId = getIntent().getStringExtra("UserActivityId");
        activityId = getIntent().getStringExtra("ActivityId");
        // The summary and the list load independently; neither waits for the other.
        getTitleData();
        loadData();
    }

    /**
     * Runs one pull: onPreExecute queues the page request on the UI thread, doInBackground waits,
     * then onProgressUpdate and onPostExecute each bind or refresh the adapter and end the pull
     * animation.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first task to reach this step creates the adapter over supportDataListAll;
            // onPostExecute then finds it set and only notifies.
            if (adapter == null) {
                adapter = new GrabGiftSupportAdapter(GiftsSupportFriendActivity.this, supportDataListAll);
                lv_grab_gifts_support.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_grab_gifts_support.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Repeats the progress step, so by now the adapter exists and this only notifies and
            // ends the refresh again.
            if (adapter == null) {
                adapter = new GrabGiftSupportAdapter(GiftsSupportFriendActivity.this, supportDataListAll);
                lv_grab_gifts_support.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_grab_gifts_support.onRefreshComplete();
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
                // Waits 200 ms. getListData has already queued the request at the pull, and the
                // response arrives later through Volley, so onRefreshComplete runs before the new
                // rows are in. Any exception is printed and the task still finishes.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 and 1 makes the next getListData ask for page 1, whose response clears
        // the old rows.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Redraws the rows already held before the next page is requested.
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    private void getTitleData() {
        // Each branch of both listeners below dismisses the dialog again.
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        // A GET with ActivityId in the query string; a null extra is concatenated as the text
        // null.
        StringRequest stringRequest = new StringRequest(Global.URL + Global.SHAREDETAIL + "?ActivityId=" + activityId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        // The parsed summary supplies, per channel, points per share, shares done
                        // over the allowed count and points earned, plus the overall total.
                        ShareDetailData shareDetailData = ShareDetailData.objectFromData(response);

                        tv_grab_gift_total_score.setText("分享共获得" + shareDetailData.getTotalintegral() + "分");
                        tv_grab_gift_pyq_score.setText("朋友圈(" + shareDetailData.getFeepyq() + "分/次)");
                        tv_grab_gift_pyq_share.setText("已分享" + shareDetailData.getPyq() + "/" + shareDetailData.getPyqnumber() + "次");
                        tv_grab_gift_pyq_total.setText("共获得:" + shareDetailData.getPyqtotal() + "分");
                        tv_grab_gift_qqkj_score.setText("QQ空间(" + shareDetailData.getFeeqqkj() + "分/次)");
                        tv_grab_gift_qqkj_share.setText("已分享" + shareDetailData.getQqkj() + "/" + shareDetailData.getQqkjnumber() + "次");
                        tv_grab_gift_qqkj_total.setText("共获得:" + shareDetailData.getQqkjtotal() + "分");
                        tv_grab_gift_xlwb_score.setText("新浪微博(" + shareDetailData.getFeewb() + "分/次)");
                        tv_grab_gift_xlwb_share.setText("已分享" + shareDetailData.getWb() + "/" + shareDetailData.getWbnumber() + "次");
                        tv_grab_gift_xlwb_total.setText("共获得:" + shareDetailData.getWbtotal() + "分");
                        tv_grab_gift_wxhy_score.setText("微信好友(" + shareDetailData.getFeewxhy() + "分/次)");
                        tv_grab_gift_wxhy_share.setText("已分享" + shareDetailData.getWxhy() + "/" + shareDetailData.getWxhynumber() + "次");
                        tv_grab_gift_wxhy_total.setText("共获得:" + shareDetailData.getWxhytotal() + "分");
                        tv_grab_gift_qqhy_score.setText("QQ好友(" + shareDetailData.getFeeqqhy() + "分/次)");
                        tv_grab_gift_qqhy_share.setText("已分享" + shareDetailData.getQqhy() + "/" + shareDetailData.getQqhynumber() + "次");
                        tv_grab_gift_qqhy_total.setText("共获得:" + shareDetailData.getQqhytotal() + "分");
                        tv_grab_gift_dx_score.setText("短信(" + shareDetailData.getFeedx() + "分/次)");
                        tv_grab_gift_dx_share.setText("已分享" + shareDetailData.getDx() + "/" + shareDetailData.getDxnumber() + "次");
                        tv_grab_gift_dx_total.setText("共获得:"+shareDetailData.getDxtotal()+"分");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A null networkResponse means no HTTP reply came back, so only a generic network
                // toast is shown.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    // The body is decoded with the platform default charset before
                    // MessageData.messageOf takes the message from it.
                    byte[] htmlBodyBytes = networkResponse.data;
                    String str = new String(htmlBodyBytes);
                    String data = MessageData.messageOf(str);
                    dialog.dismiss();
                    // The server's message text selects the re-login path. The stored expiry is
                    // compared as a string with the current time in the "yyyy-MM-dd HH:mm" layout,
                    // so it must use the same layout for the order to hold. A current time after
                    // the expiry means the login lapsed; otherwise the token is taken as replaced
                    // by a login on another device.
                    if(data.equals("Token无效或已经过期")){
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String currentDateandTime = sdf.format(new Date());
                        String tokenExpired = userInfoXML.getTokenExpired();
                        if(currentDateandTime.compareTo(tokenExpired)>0){
                            ToastUtil.ToastLengthShort(GiftsSupportFriendActivity.this,"登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(GiftsSupportFriendActivity.this, LoginActivity.class);
                            // The login screen is started first, then the tracked activities are
                            // closed and this one is finished as well.
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }else{
                            ToastUtil.ToastLengthShort(GiftsSupportFriendActivity.this,"此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(GiftsSupportFriendActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    }else{
                        ToastUtil.ToastLengthShort(GiftsSupportFriendActivity.this, data);
                    }
                } else {
                    ToastUtil.ToastLengthShort(GiftsSupportFriendActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the stored token with the request; the server's token error drives the
                // re-login branch above.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void loadData() {
        supportDataList = new ArrayList<>();
        supportDataListAll = new ArrayList<>();
        // The refresh listener is set right after this post, so it is in place by the time
        // setRefreshing runs 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_grab_gifts_support.setRefreshing();
            }
        }, 200);
        lv_grab_gifts_support.setOnRefreshListener(this);
    }

    private void initTitle() {
        // Registers this activity for the title's left icon, which onClick handles.
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("积分详情").setLeftTextOrImageListener(this);
    }

    private void getListData() {
        // page is advanced before the bound check, so a pull past the last page still increments
        // it.
        page++;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            String token = userInfoXML.getToken();
            RequestQueue requestQueue = getRequestQueue();
            // Volley calls getParams and the listeners later, when another pull may have moved
            // page; the captured value keeps the Page field and the page-1 check tied to this
            // request.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Global.URL + Global.FRIENDSUPPORT,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Page 1 (a fresh load) replaces the old rows. Later pages are
                            // appended.
                            if (requestedPage == 1) {
                                supportDataListAll.clear();
                            }
                            Gson gson = new Gson();
                            supportFriendListData = gson.fromJson(response, SupportFriendListData.class);
                           supportDataList = supportFriendListData.getList();
                           // The totalPage of this response bounds the next pull-up.
                           totalPage = supportFriendListData.getTotalPage();
                            supportDataListAll.addAll(supportDataList);
                            if (adapter != null) adapter.notifyDataSetChanged();
                            // getCount fills both the like count and the point count.
                            tv_grab_gift_app_total.setText("APP好友"+supportFriendListData.getCount()+"赞 共获得"+supportFriendListData.getCount()+"分");
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Steps page back only if no other pull moved it since, so the next pull-up
                    // retries the same page. Example: page goes from 1 to 2, the request fails,
                    // page returns to 1 and the next pull-up asks for 2 again.
                    if (page == requestedPage) {
                        page--;
                    }
                    // Same token and message handling as in getTitleData, without a dialog to
                    // dismiss.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        byte[] htmlBodyBytes = networkResponse.data;
                        String str = new String(htmlBodyBytes);
                        String data = MessageData.messageOf(str);
                        if(data.equals("Token无效或已经过期")){
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String currentDateandTime = sdf.format(new Date());
                            String tokenExpired = userInfoXML.getTokenExpired();
                            if(currentDateandTime.compareTo(tokenExpired)>0){
                                ToastUtil.ToastLengthShort(GiftsSupportFriendActivity.this,"登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(GiftsSupportFriendActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }else{
                                ToastUtil.ToastLengthShort(GiftsSupportFriendActivity.this,"此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(GiftsSupportFriendActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }

                        }else{
                            ToastUtil.ToastLengthShort(GiftsSupportFriendActivity.this, data);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(GiftsSupportFriendActivity.this, "网络异常，请检查网络.....");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    // Page is sent as a form field built from requestedPage, not from the shared
                    // field.
                    map.put("Page", "" + requestedPage);
                    map.put("UserActivityId", userActivityId);
                    return map;
                }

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

    @Override
    public void onClick(View v) {
        // Only the title's back icon is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
