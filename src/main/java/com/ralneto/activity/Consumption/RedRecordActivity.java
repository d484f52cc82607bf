/*
 * Shows the signed-in user's red packet records as a paged pull-to-refresh list. loadData creates
 * the two lists and arms the list widget. Each pull then runs a GetDataTask, whose onPreExecute
 * calls getListData on the UI thread; that advances page and queues a Volley request for that
 * page. The reply is parsed into redRecordListAll, the list the adapter is built on. The task
 * itself only waits 200 ms before binding or refreshing the adapter and ending the spinner. page
 * and totalPage are shared by every pull and reply, and they decide when a "no more" toast
 * replaces a request.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.RedRecordAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedRecordListData;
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

@ContentView(R.layout.activity_red_record)
public class RedRecordActivity  extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.lv_red_record)
    private PullToRefreshListView lv_red_record;
    private List<RedRecordListData.RedRecordData> redRecordList;
    /**
     * Holds every page received since the last page-1 reply, in arrival order. The adapter keeps
     * this very instance, so it is cleared and refilled but never replaced.
     */
    private List<RedRecordListData.RedRecordData> redRecordListAll;

    RedRecordAdapter adapter;

    /**
     * page is the last page asked for and totalPage the count the server last reported. Starting
     * at 0 and 1 makes the first pull ask for page 1.
     */
    int page=0,totalPage=1;

    RedRecordListData redRecordListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);//视图注入

        initTitle();

        loadData();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets paging so getListData asks for page 1, whose reply clears the old rows before
        // adding the new ones.
        page=0;
        totalPage=1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * Only paces the spinner: it sleeps 200 ms off the UI thread, so the spinner stops then
     * whether or not the network reply has come. The reply refreshes the adapter itself.
     */
    private class GetDataTask extends AsyncTask<Integer,Integer,Integer>{

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first task to reach here creates the adapter over redRecordListAll; later tasks
            // only notify it.
            if(adapter == null){
                adapter = new RedRecordAdapter(RedRecordActivity.this,redRecordListAll);
                lv_red_record.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            lv_red_record.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if(adapter == null){
                adapter = new RedRecordAdapter(RedRecordActivity.this,redRecordListAll);
                lv_red_record.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            lv_red_record.onRefreshComplete();
            super.onPostExecute(integer);
        }

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try{
                Thread.sleep(200);
            }catch(Exception e){
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }

    /**
     * Any message shows the "no more" toast, because the message's what value is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(RedRecordActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    private void getListData(){
        page++;
        // Example: with totalPage 3 reported, pulls ask for pages 1, 2 and 3. The fourth pull
        // makes page 4, which exceeds 3, so no request is sent and page stays 4.
        if(page>totalPage){
            mHandler.sendEmptyMessage(0);
        }else {
            final UserInfoXML userInfoXML=UserInfoXML.getInstance(RedRecordActivity.this);
            userInfoXML.getToken();

            // Keeps the page this request is for, since another pull may move page before the
            // reply arrives.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.REDPACKETRECORD + "?Page=" + page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Only a page-1 reply clears the list, so after a pull down the old
                            // rows stay on screen until fresh data arrives.
                            if (requestedPage == 1) {
                                redRecordListAll.clear();
                            }

                            final Gson gson = new Gson();
                            redRecordListData = gson.fromJson(s, RedRecordListData.class);
                            redRecordList = redRecordListData.getList();

                            // Taken from each reply, so the limit checked in getListData follows
                            // the server's latest count.
                            totalPage = redRecordListData.getTotalPage();

                            redRecordListAll.addAll(redRecordList);
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Rolls page back so the next pull up retries the failed page. The rollback is
                    // skipped when a later pull has already moved page, so that pull's number is
                    // kept.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        // Expiry is told apart from a login elsewhere by comparing now with the
                        // stored expiry as strings. This matches time order only when the expiry
                        // uses the same fixed-width yyyy-MM-dd HH:mm form. Both branches open
                        // login and close all activities, and differ only in the toast.
                        if ("Token无效或已经过期".equals(message)) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            if ( startTime.compareTo(endTime ) > 0 ) {
                                ToastUtil.ToastLengthShort(RedRecordActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(RedRecordActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }else {
                                ToastUtil.ToastLengthShort(RedRecordActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(RedRecordActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(RedRecordActivity.this, message);
                        }
                    } else {
                        // No HTTP response reached the app, so there is no server message to show.
                        ToastUtil.ToastLengthShort(RedRecordActivity.this, "网络异常，请检查网络.....");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The token is read when Volley builds the headers, not when the request
                    // object is created.
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            getRequestQueue().add(stringRequest);

        }
    }

    /**
     * 加载数据
     */
    private void loadData() {

        redRecordList =new ArrayList<>();
        redRecordListAll = new ArrayList<>();

        // The refreshing state is set 200 ms from now, by which time the listener registered below
        // is in place.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                lv_red_record.setRefreshing();
            }
        }, 200);
        lv_red_record.setOnRefreshListener(RedRecordActivity.this);

    }

    private void initTitle() {
        new TitleBuilder(RedRecordActivity.this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("红包记录").setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title's back image is handled, and it closes this screen.
        switch(v.getId()){
            case R.id.title_left_iv:
                this.finish();
                break;
        }
    }

}
