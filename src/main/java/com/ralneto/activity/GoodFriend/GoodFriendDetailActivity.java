/*
 * Shows one user's profile header above a pull-to-refresh list of that user's activity rows, and
 * lets the viewer follow the user or open a row's participation detail. Data comes first from a
 * FriendInterDetailData passed in the Intent. Without it, a delayed refresh fetches page 1
 * instead. Pull-down, pull-up and return from a started activity all run GetDataTask, which calls
 * getListData to request the next page and append it to goodFriendListAll, with the position
 * tracked by page and totalPage. getFollow and getData send POST requests with the stored Token
 * header, and all three requests share the same error handling: a rejected token leads to the
 * login screen after CFTXManager finishes all activities.
 */
package com.ralneto.activity.GoodFriend;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.ralneto.adapter.GoodFriendDetailAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.fragment.MyConcernedPersonFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.FriendInterDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.TaParticipateData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.view.CircleImageView;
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
import java.util.Random;

@ContentView(R.layout.activity_good_friend_detail)
public class GoodFriendDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.lv_good_friend_detail)
    private PullToRefreshListView lv_good_friend_detail;

    //------------------------------ 头部 --------------------------//
    private CircleImageView ci_head_friend_detail_image;
    /**
     * These header views are looked up in initView from the inflated list header, not injected,
     * because they live in a view added to the ListView rather than in the activity layout.
     */
    private TextView tv_head_friend_detail_name;
    private TextView tv_head_friend_detail_sex;
    private TextView tv_head_friend_detail_age;
    private TextView tv_head_friend_detail_address;
    private TextView tv_head_friend_detail_appno;
    private TextView tv_head_friend_detail_love;
    private TextView tv_head_friend_detail_friend;
    /**
     * Visible only while the shown user isn't followed yet; tapping it calls getFollow.
     */
    private Button btn_head_friend_detail_judge;

    /**
     * Replaced by a new adapter on each page response in getListData; the null checks elsewhere
     * cover the case where none has been set.
     */
    GoodFriendDetailAdapter adapter;

    /**
     * Holds the rows of the most recent page response; in the no-Intent branch it starts as the
     * empty list that backs the first adapter.
     */
    private List<FriendInterDetailData.ListBean> goodFriendList;
    /**
     * Holds every row loaded since the last reset to page 1; item clicks index into it, and each
     * page response appends to it.
     */
    private List<FriendInterDetailData.ListBean> goodFriendListAll;

    /**
     * Starts as the Intent extra and is overwritten by each parsed page response.
     */
    FriendInterDetailData friendInterDetailData;

    /**
     * Taken from the Intent data's selected user and sent by both getFollow and getListData.
     */
    String appNo;
    /**
     * page is the last page requested, and totalPage is the page count reported by the server.
     */
    int page = 0;
    /**
     * Starts at 1 so that the first getListData call, which moves page to 1, passes the page >
     * totalPage check before the server has reported any count.
     */
    int totalPage = 1;

    /**
     * Set from the clicked row just before getData, and read when that request builds its
     * parameters.
     */
    private int userActivityId;
    private int acticityId;

    /**
     * Shared by getData and getListData, which refresh it before sending; their callbacks read the
     * token and the expiry from it.
     */
    UserInfoXML userInfoXML;
    /**
     * Read from UserInfoXML in getData and sent there as Longitude and Latitude.
     */
    String longitude, latitude;


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset so getListData advances to page 1, whose response clears the accumulated rows
        // before appending; totalPage 1 keeps that first request from being refused.
        page = 0;
        totalPage = 1;
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is kept, so getListData asks for the page after the last one loaded.
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because initView and loadData use lv_good_friend_detail, and
        // initView must run before loadData because setHeadData writes into the header views.
        ViewUtils.inject(this);
        initTitle();
        initView();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any activity started here, including TaParticipateDetailActivity, reloads
        // from page 1; totalPage is kept and is then updated by the response.
        page = 0;
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    private void setHeadData(FriendInterDetailData friendInterDetailData) {
        // A null input leaves the header blank; loadData calls this with null when no Intent data
        // was passed.
        if (friendInterDetailData == null) return;

        ImageLoaderUtils.loadImageToView(this, R.drawable.iv_default_user_icon, "" + friendInterDetailData.getSelectAppNo().getHeadPortrait(), ci_head_friend_detail_image);
        tv_head_friend_detail_name.setText(friendInterDetailData.getSelectAppNo().getNickName());
        tv_head_friend_detail_age.setText("" + friendInterDetailData.getSelectAppNo().getBirthday());
        tv_head_friend_detail_address.setText("" + friendInterDetailData.getSelectAppNo().getAddress());
        tv_head_friend_detail_love.setText("" + friendInterDetailData.getSelectAppNo().getLoveIntegral());
        // Code 1 shows male and code 2 shows female; any other value leaves the sex view as it
        // was.
        switch (friendInterDetailData.getSelectAppNo().getSex()) {
            case 1:
                tv_head_friend_detail_sex.setText("男");
                break;
            case 2:
                tv_head_friend_detail_sex.setText("女");
                break;
        }

        // A user who is already followed gets the interaction count in place of the follow button.
        if (friendInterDetailData.isJudge()) {
            btn_head_friend_detail_judge.setText("已关注");
            btn_head_friend_detail_judge.setVisibility(View.GONE);
            tv_head_friend_detail_friend.setVisibility(View.VISIBLE);
            tv_head_friend_detail_friend.setText("互动" + friendInterDetailData.getCount() + "次");
        } else {
            btn_head_friend_detail_judge.setText("关注");
            btn_head_friend_detail_judge.setVisibility(View.VISIBLE);
            tv_head_friend_detail_friend.setVisibility(View.GONE);
        }
        tv_head_friend_detail_appno.setText(friendInterDetailData.getSelectAppNo().getAppNo());
    }

    public void getFollow() {
        // The dialog is dismissed on every path below: success, server error and no response.
        dialog.show();
        // This local copy, not the field, supplies the token header and the expiry for this
        // request.
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        RequestQueue requestQueue = getRequestQueue();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.CLIENTATTENTION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this, "关注成功");
                        // Only the button is hidden; the interaction count text stays hidden until
                        // setHeadData runs again with fresh data.
                        btn_head_friend_detail_judge.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A null networkResponse means Volley got no HTTP reply, so only the generic
                // network message can be shown.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null) {
                    byte[] htmlBodyBytes = networkResponse.data;
                    String data = new String(htmlBodyBytes);
                    // The body is decoded with the platform default charset and the server's
                    // message is taken from it; this exact text marks a rejected token.
                    String message = MessageData.messageOf(data);
                    dialog.dismiss();

                    if (message.equals("Token无效或已经过期")) {

                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        // Both values are compared as "yyyy-MM-dd HH:mm" strings. The ordering is
                        // chronological only if getTokenExpired uses the same layout. Past expiry
                        // means the session timed out. A rejection before expiry is reported as a
                        // login on another device. Both branches clear all activities and open
                        // login.
                        if (startTime.compareTo(endTime) > 0) {

                            ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this,
                                    "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(GoodFriendDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this,
                                    "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(GoodFriendDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }


                    } else {
                        ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this,
                            "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                // Identifies the user to follow; it is null when the activity opened without
                // Intent data.
                map.put("AppNo", appNo);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                // Read when Volley sends the request, so the token stored at that moment is used.
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void loadData() {
        // Both lists exist before any request, so responses can append to goodFriendListAll in
        // either branch.
        goodFriendList = new ArrayList<FriendInterDetailData.ListBean>();
        goodFriendListAll = new ArrayList<FriendInterDetailData.ListBean>();

        lv_good_friend_detail.setOnRefreshListener(this);
        friendInterDetailData = (FriendInterDetailData) getIntent().getSerializableExtra("friendInterDetailData");
        if (friendInterDetailData != null) {
            appNo = friendInterDetailData.getSelectAppNo().getAppNo();
            // The first adapter shows the Intent's list directly, and goodFriendListAll receives
            // the same rows so that clicks can index them.
            adapter = new GoodFriendDetailAdapter(this, friendInterDetailData.getList());
            lv_good_friend_detail.setAdapter(adapter);
            // Marks the Intent's list as page 1, so the next pull-up asks for page 2; totalPage
            // comes from the same data.
            page = 1;
            totalPage = friendInterDetailData.getTotalPage();
            goodFriendListAll.addAll(friendInterDetailData.getList());
            setHeadData(friendInterDetailData);
            lv_good_friend_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // The offset of 2 assumes two list rows come before the data, one of them the
                    // profile header added in initView; a clicked position 2 maps to index 0. This
                    // listener is installed only when data came in the Intent.
                    userActivityId = goodFriendListAll.get(position - 2).getUserActivityId();
                    acticityId = goodFriendListAll.get(position - 2).getActivityId();
                    getData();

                }
            });

        } else {
            // Posting after 200 ms lets the list lay out before setRefreshing, which shows the
            // indicator and, through the listener set above, fetches page 1.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_good_friend_detail.setRefreshing();
                }
            }, 200);
            adapter = new GoodFriendDetailAdapter(GoodFriendDetailActivity.this, goodFriendList);
            lv_good_friend_detail.setAdapter(adapter);
            setHeadData(friendInterDetailData);
        }
    }

    private void getData() {
        // userInfoXML is refreshed here because the callbacks below read the token and the expiry
        // from the field.
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(this);
        longitude = userInfoXML.getLongitude();
        latitude = userInfoXML.getLatitude();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.TAPARTICIPATEA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        // The parsed data travels as a Serializable extra, and starting for a
                        // result makes onActivityResult reload the list when that activity
                        // returns.
                        TaParticipateData taParticipateData = TaParticipateData.objectFromData(s);
                        Intent intent = new Intent(GoodFriendDetailActivity.this, TaParticipateDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("taParticipateData", taParticipateData);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null) {
                    byte[] htmlBodyBytes = networkResponse.data;
                    String data = new String(htmlBodyBytes);
                    String message = MessageData.messageOf(data);
                    dialog.dismiss();

                    // Same token handling as in getFollow: the time comparison chooses between the
                    // expired message and the other-device message, and both lead to login.
                    if (message.equals("Token无效或已经过期")) {

                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        if (startTime.compareTo(endTime) > 0) {

                            ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this,
                                    "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(GoodFriendDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this,
                                    "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(GoodFriendDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }


                    } else {
                        ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this,
                            "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mParams = new HashMap<String, String>();
                // userActivityId is read when Volley builds the body, so it holds the row clicked
                // last.
                mParams.put("UserActivityId", "" + userActivityId);
                mParams.put("Longitude", longitude);
                mParams.put("Latitude", latitude);

                return mParams;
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

    /**
     * Any message shows the no-more toast; getListData sends one when page runs past totalPage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Toast.makeText(GoodFriendDetailActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    private void getListData() {
        // Example: with page 3 and totalPage 3, page becomes 4 and only the toast is shown. page
        // stays past totalPage, so further pull-ups keep showing the toast until a pull-down
        // resets it.
        page++;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            userInfoXML = UserInfoXML.getInstance(this);
            userInfoXML.getToken();
            Date date = new Date();
            // A time-seeded random number goes into the v query parameter, which gives each
            // request a distinct URL.
            Random random = new Random(date.getTime());
            long v = random.nextLong();


            RequestQueue requestQueue = getRequestQueue();
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.SELECTAPPNO + "?Page=" + page + "&AppNo=" + appNo + "&v=" + v, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {


                    // The captured page is compared, not the field, so only a page-1 response
                    // drops the earlier rows; any later page appends.
                    if (requestedPage == 1) {
                        goodFriendListAll.clear();
                    }
                    Gson gson = new Gson();
                    friendInterDetailData = FriendInterDetailData.objectFromData(s);
                    goodFriendList = friendInterDetailData.getList();
                    totalPage = friendInterDetailData.getTotalPage();
                    goodFriendListAll.addAll(goodFriendList);
                    // A new adapter over the full list is set on each response, so the list shows
                    // every page loaded since the last reset.
                    adapter = new GoodFriendDetailAdapter(GoodFriendDetailActivity.this, goodFriendListAll);
                    lv_good_friend_detail.setAdapter(adapter);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed page is stepped back so the next pull-up retries it. For example,
                    // if page 3 fails, page returns to 2 and the next pull-up asks for 3 again. If
                    // a pull-down has already reset page, it is left alone.
                    if (page == requestedPage) {
                        page--;
                    }
                    // Unlike getFollow and getData, this path shows no dialog, so nothing is
                    // dismissed here.
                    NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {
                        byte[] htmlBodyBytes = networkResponse.data;
                        String data = new String(htmlBodyBytes);
                        String message = MessageData.messageOf(data);


                        if (message.equals("Token无效或已经过期")) {

                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            if (startTime.compareTo(endTime) > 0) {

                                ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this,
                                        "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(GoodFriendDetailActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            } else {
                                ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this,
                                        "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(GoodFriendDetailActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }


                        } else {
                            ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this, message);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(GoodFriendDetailActivity.this,
                                "网络异常，请检查网络.....");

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
            requestQueue.add(stringRequest);
        }
    }

    private void initView() {
        // Added with a null parent as a non-selectable header, so it scrolls with the rows but
        // does not act as a clickable data row.
        View headView = getLayoutInflater().inflate(R.layout.list_friend_detail_headview, null);
        ListView listView = lv_good_friend_detail.getRefreshableView();
        listView.addHeaderView(headView, null, false);
        ci_head_friend_detail_image = (CircleImageView) headView.findViewById(R.id.ci_head_friend_detail_image);
        tv_head_friend_detail_name = (TextView) headView.findViewById(R.id.tv_head_friend_detail_name);
        tv_head_friend_detail_sex = (TextView) headView.findViewById(R.id.tv_head_friend_detail_sex);
        tv_head_friend_detail_age = (TextView) headView.findViewById(R.id.tv_head_friend_detail_age);
        tv_head_friend_detail_address = (TextView) headView.findViewById(R.id.tv_head_friend_detail_address);
        tv_head_friend_detail_appno = (TextView) headView.findViewById(R.id.tv_head_friend_detail_appno);
        tv_head_friend_detail_love = (TextView) headView.findViewById(R.id.tv_head_friend_detail_love);
        tv_head_friend_detail_friend = (TextView) headView.findViewById(R.id.tv_head_friend_detail_friend);
        btn_head_friend_detail_judge = (Button) headView.findViewById(R.id.btn_head_friend_detail_judge);
        // The follow button lives in the header, so its listener is set here instead of through
        // the activity's onClick.
        btn_head_friend_detail_judge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFollow();
            }
        });
    }

    private void initTitle() {
        // Registers this activity as the listener of the title's left image, which onClick
        // handles.
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("详情")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back image reports RESULT_OK to the caller before closing.
            case R.id.title_left_iv:
                Intent intent = new Intent(this, MyConcernedPersonFragment.class);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Gives pull gestures and the return path one entry point to getListData, and ends the refresh
     * indicator after a short pause.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            // This only queues a Volley request and returns. The response comes later through
            // Volley's main-thread callback. The 200 ms sleep only delays onRefreshComplete, so
            // rows can still arrive after the refresh indicator has stopped.
            getListData();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {

            try {
                // Runs off the main thread, so the sleep does not block the UI; an interruption
                // only prints the trace.
                Thread.sleep(200);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Ends the indicator on the UI thread at the first progress update; onPostExecute does
            // the same again.
            publishProgress(0);
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (adapter != null) adapter.notifyDataSetChanged();
            lv_good_friend_detail.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer mode) {
            // Creates an adapter over goodFriendListAll if none exists; otherwise it only
            // refreshes the current one.
            if (adapter == null) {
                adapter = new GoodFriendDetailAdapter(GoodFriendDetailActivity.this, goodFriendListAll);
                lv_good_friend_detail.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_good_friend_detail.onRefreshComplete();
            super.onPostExecute(mode);
        }
    }


}
