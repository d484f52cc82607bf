/*
 * Shows a paged, pull-to-refresh list of the people the user follows, fetched from the
 * MYATTENTIONLIST endpoint. Each pull runs a GetDataTask whose onPreExecute calls getListData,
 * which advances the shared page counter and queues a Volley GET with the saved token. The parsed
 * page is added to concernedPersonalListAll, the list the adapter displays. After a 200 ms
 * background pause, the task creates or refreshes the adapter and closes the refresh animation. A
 * pull-down resets the counters so page 1 is fetched and replaces the rows.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.CouponFriendInterAdapter;
import com.ralneto.base.BaseFragmentActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.MyConcernedListData;
import com.ralneto.utils.TitleBuilder;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponMyConcernedPersonFragment extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
    private  PullToRefreshListView lv_my_concerned_personal;
    CouponFriendInterAdapter adapter;
    /**
     * concernedPersonalList is the last parsed page. concernedPersonalListAll is the accumulated
     * list the adapter holds, so it must be changed in place and never reassigned.
     */
    private List<MyConcernedListData.MyConcernedData> concernedPersonalList,concernedPersonalListAll;
    /**
     * Last parsed response, kept as a field after the callback returns.
     */
    MyConcernedListData myConcernedListData;
    /**
     * Last requested page; it is 0 before the first load, so the next request is for page 1.
     */
    int page=0;
    /**
     * Starts at 1 so the first request passes the page check in getListData; after that, each
     * successful response overwrites it.
     */
    int totalPage=1;
    /**
     * Shows the no-more-items toast on the main thread; the message itself is ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(CouponMyConcernedPersonFragment.this.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both counters are reset so the next request is page 1, whose response clears the
        // accumulated rows.
        page=0;
        totalPage=1;
        new CouponMyConcernedPersonFragment.GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) adapter.notifyDataSetChanged();
        new CouponMyConcernedPersonFragment.GetDataTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set up before the layout is inflated, and the layout is inflated with no
        // parent view.
        initTitle();
        return inflater.inflate(R.layout.fragment_my_concerned_personal,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because loadData uses the list view it looks up.
        initView(view);
        loadData();
    }
    private void initTitle() {
        new TitleBuilder(this.getActivity())
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("赠送优惠劵")
                .setLeftTextOrImageListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_iv:
                getActivity().finish();
                break;
        }
    }

    /**
     * Trace: if the first response reports totalPage 2, one pull-up requests page 2. The next
     * pull-up makes page 3, which is greater than 2, so only the toast is posted and no request is
     * sent.
     */
    private void getListData() {
        page++;
        if (page>totalPage){
            mHandler.sendEmptyMessage(0);
        }else {
            final UserInfoXML userInfoXML=UserInfoXML.getInstance(this.getActivity());
            RequestQueue requestQueue=getRequestQueue();
            // Captured so the callbacks can tell which page they answer after page has moved on.
            final int requestedPage=page;
            // Only the page number is sent; this list takes no search text.
            String address=Global.URL + Global.MYATTENTIONLIST + "?Page="+page;
            StringRequest stringRequest=new StringRequest(address, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The inherited dialog is dismissed as soon as a successful response arrives,
                    // before parsing.
                    dialog.dismiss();
                    // Page 1 (a pull-down, or the first load) replaces the list; later pages append.
                    if (requestedPage == 1){
                        concernedPersonalListAll.clear();
                    }
                    Gson gson=new Gson();
                    myConcernedListData= gson.fromJson(s,MyConcernedListData.class);
                    concernedPersonalList=myConcernedListData.getList();
                    // This total decides whether later pull-ups send a request or only show the
                    // toast.
                    totalPage=myConcernedListData.getTotalPage();
                    concernedPersonalListAll.addAll(concernedPersonalList);
                    // The adapter shares concernedPersonalListAll, so a notify shows the new rows.
                    // If the adapter is not yet created, GetDataTask creates it over the same
                    // list.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Undoes the increment only if no later pull has changed page, so the next
                    // pull asks for the failed page again.
                    if (page==requestedPage){
                        page--;
                    }
                    NetworkResponse response=volleyError.networkResponse;
                    if(response!=null){
                        byte[] b=volleyError.networkResponse.data;
                        // The error body is decoded with the platform default charset before the
                        // server message is extracted.
                        String errorMessage=new String(b);
                        String message=MessageData.messageOf(errorMessage);
                        // On a token rejection, the stored expiry decides which toast appears.
                        // Both times are zero-padded yyyy-MM-dd HH:mm text, so string comparison
                        // follows time order.
                        if(message.equals("Token无效或已经过期")){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String currentTime = format.format(new Date());
                            String tokenTime = userInfoXML.getTokenExpired();
                            // Later than the expiry means the login lapsed; otherwise the token
                            // was refused while still in date. Both paths open LoginActivity and
                            // finish every activity CFTXManager tracks, then the host activity.
                            if (currentTime.compareTo(tokenTime) > 0) {
                                ToastUtil.ToastLengthShort(CouponMyConcernedPersonFragment.this.getActivity(), "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(CouponMyConcernedPersonFragment.this.getActivity(), LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                getActivity().finish();
                            } else {
                                ToastUtil.ToastLengthShort(CouponMyConcernedPersonFragment.this.getActivity(), "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(CouponMyConcernedPersonFragment.this.getActivity(), LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                getActivity().finish();
                            }

                        }else{
                            ToastUtil.ToastLengthShort(CouponMyConcernedPersonFragment.this.getActivity(),message);
                        }
                    }else {
                        // A null network response means no HTTP reply came back, as with a timeout
                        // or a lost connection.
                        ToastUtil.ToastLengthShort(CouponMyConcernedPersonFragment.this.getActivity(),"网络异常，请检查网络.....");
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
    private void loadData() {
        concernedPersonalListAll  = new ArrayList<>();
        concernedPersonalList = new ArrayList<>();
        // After 200 ms on the main thread, setRefreshing makes the list call the listener set just
        // below, so the first load runs as a pull-down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_my_concerned_personal.setRefreshing();
            }
        },200);
        lv_my_concerned_personal.setOnRefreshListener(this);
    }
    private void initView(View view) {
        lv_my_concerned_personal= (PullToRefreshListView) view.findViewById(R.id.lv_my_concerned_personal);
    }
    /**
     * The request is queued on the main thread, the worker thread only sleeps 200 ms, and the
     * adapter work returns to the main thread.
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
            // The first run builds the adapter from getContext and the shared list and attaches
            // it; later runs only notify it.
            if (adapter==null){
                adapter=new CouponFriendInterAdapter(getContext(),concernedPersonalListAll);
                lv_my_concerned_personal.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            lv_my_concerned_personal.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Repeats the onProgressUpdate step; the adapter normally exists by now, so only the
            // notify branch runs.
            if (adapter==null){
                adapter=new CouponFriendInterAdapter(getContext(),concernedPersonalListAll);
                lv_my_concerned_personal.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            lv_my_concerned_personal.onRefreshComplete();
            super.onPostExecute(integer);
        }
    }
}
