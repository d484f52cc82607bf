/*
 * Fragment-style copy of the red packet record screen: the layout is inflated in onCreateView, and
 * the list view is looked up in onViewCreated before loading starts. Each pull runs a GetDataTask
 * whose onPreExecute calls getListData, which advances page and queues a Volley request. Replies
 * append parsed records into redRecordListAll, the list backing the adapter, and the task ends the
 * spinner after 200 ms. Toasts, login redirects and finish calls all go through getActivity(), so
 * they act on the host activity. page and totalPage are shared across pulls and replies and gate
 * further requests.
 */
package com.ralneto.activity.Consumption;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralneto.base.BaseFragmentActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedRecordListData;
import com.ralneto.utils.TitleBuilder;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedRecordFragment  extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Assigned in initView, so it is null until onViewCreated has run.
     */
    private PullToRefreshListView lv_red_record;
    private List<RedRecordListData.RedRecordData> redRecordList;
    /**
     * Accumulates pages since the last page-1 reply; the adapter holds this same instance, so it
     * is only cleared and appended to.
     */
    private List<RedRecordListData.RedRecordData> redRecordListAll;

    RedRecordAdapter adapter;

    /**
     * page is the last page requested and totalPage the server's last reported count; 0 and 1 make
     * the first pull request page 1.
     */
    int page=0,totalPage=1;

    RedRecordListData redRecordListData;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Back to page 1, whose reply wipes the old rows before adding new ones.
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
     * Spinner pacing only: the 200 ms sleep runs off the UI thread, and the spinner stops then
     * even if the network reply is still pending.
     */
    private class GetDataTask extends AsyncTask<Integer,Integer,Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The adapter is created once, over redRecordListAll, by whichever task reaches this
            // first.
            if(adapter == null){
                adapter = new RedRecordAdapter(getActivity(),redRecordListAll);
                lv_red_record.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            lv_red_record.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if(adapter == null){
                adapter = new RedRecordAdapter(getActivity(),redRecordListAll);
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
     * Shows the "no more" toast for any message it receives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initTitle();
        // initTitle runs before the view exists, working on getActivity() rather than on this
        // layout.
        return inflater.inflate(R.layout.activity_red_record,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede loadData, which uses lv_red_record.
        initView(view);

        loadData();
    }

    private void getListData(){
        page++;
        // Example: with totalPage 2, the third pull makes page 3 > 2, so it toasts instead of
        // requesting, and page keeps growing on later pulls.
        if(page>totalPage){
            mHandler.sendEmptyMessage(0);
        }else {
            final UserInfoXML userInfoXML=UserInfoXML.getInstance(getActivity());
            userInfoXML.getToken();

            // Fixes the page this reply belongs to, because page can change before the reply comes
            // back.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.REDPACKETRECORD + "?Page=" + page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Clearing only on a page-1 reply keeps the previous rows visible
                            // during a pull down.
                            if (requestedPage == 1) {
                                redRecordListAll.clear();
                            }

                            final Gson gson = new Gson();
                            redRecordListData = gson.fromJson(s, RedRecordListData.class);
                            redRecordList = redRecordListData.getList();

                            // Updated from every reply, so the check in getListData uses the
                            // newest count.
                            totalPage = redRecordListData.getTotalPage();

                            redRecordListAll.addAll(redRecordList);
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Undoes the increment so the same page is retried, unless another pull has
                    // changed page since this request was made.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        // The current time and the stored expiry are compared as text, which gives
                        // time order only if the expiry has the same fixed-width yyyy-MM-dd HH:mm
                        // form. Either way the user is sent to login and all activities are
                        // closed.
                        if ("Token无效或已经过期".equals(message)) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            if ( startTime.compareTo(endTime ) > 0 ) {
                                ToastUtil.ToastLengthShort(getActivity(), "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                getActivity().finish();
                            }else {
                                ToastUtil.ToastLengthShort(getActivity(), "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                getActivity().finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(getActivity(), message);
                        }
                    } else {
                        // There is no HTTP response, so there is no server message to decode.
                        ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Read when Volley asks for headers, so it uses the token stored at send time.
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

        // setRefreshing is deferred 200 ms, after the listener below has been registered.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                lv_red_record.setRefreshing();
            }
        }, 200);
        lv_red_record.setOnRefreshListener(RedRecordFragment.this);

    }
    private void initView(View view) {
        lv_red_record = (PullToRefreshListView)view.findViewById(R.id.lv_red_record);
    }

    private void initTitle() {
        new TitleBuilder(getActivity()).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("红包记录").setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_left_iv:
                // The back image finishes the host activity, not only this screen.
                getActivity().finish();
                break;
        }
    }

}
