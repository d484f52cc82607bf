/*
 * Lists orders from the server's ORDERINCONFIRM endpoint page by page with pull-to-refresh, and
 * opens the order detail screen for a tapped row. It reloads from the start when that screen
 * returns certain results. loadData triggers the first refresh after 200 ms; pull down and those
 * results reset page and totalPage and run GetDataTask, while pull up runs it for the next page.
 * GetDataTask sends the request through getListData in onPreExecute, and the Volley callbacks
 * either fill arrayListAll, the list the adapter is built over, or step page back and report the
 * error.
 */
package com.ralneto.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.ralneto.activity.Consumption.MerchantServices.MerchantOrderDetailActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.OrderConfirmAdapter;
import com.ralneto.base.BaseFragmentActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.OrderInConfirmData;
import com.ralneto.utils.TitleBuilder;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the title's back image and both pull directions of the order list.
 */
public class OrderInConfirmFragment extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2{
    private PullToRefreshListView lv_order_confirm;
    /**
     * Rows of the most recent parsed page; they are appended into arrayListAll.
     */
    private List<OrderInConfirmData.ListBean> arrayList;
    /**
     * Every order loaded since the last reset; the adapter holds this same object, so it is
     * cleared and filled in place, never reassigned after setup.
     */
    private List<OrderInConfirmData.ListBean> arrayListAll;
    private OrderConfirmAdapter adapter;
    OrderInConfirmData orderInConfirmData;
    UserInfoXML userInfoXML;
    /**
     * Number of the last page asked for; 0 means the next request is for page 1.
     */
    int page=0;
    /**
     * Total pages from the last good reply; starts at 1 so page 1 can always be asked for.
     */
    int totalPage=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is set up before the layout is inflated.
        initTitle();
        return inflater.inflate(R.layout.fragment_order_confirm,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    private void initView(View view) {
        lv_order_confirm= (PullToRefreshListView) view
                .findViewById(R.id.lv_order_confirm);
        //添加点击事件
        lv_order_confirm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Type "1" and the order id as a string go to the detail screen, which is started
                // with request code 1 so its result comes back to onActivityResult.
                bundle.putString("type", "1");
                //详情内容
                String i = "";
                // Row positions run one ahead of list indexes: position 1 is the order at index 0
                // of arrayListAll.
                i = arrayListAll.get(position -1).getId() + "";
                bundle.putString("Id", i);
                Intent intent = new Intent(getActivity(),
                        MerchantOrderDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);

            }
        });
    }
    //接收返回值，返回即刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; the request code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // The confirm-delivery, confirm-give-up and delivery-complete results reload from page 1
        // exactly as a pull down does. Any other result leaves the list as it is.
        if (resultCode == Global.RESULT_ORDER_CONFIRM_DELIVERY || resultCode == Global.RESULT_ORDER_CONFIRM_GIVE_UP
                || resultCode == Global.RESULT_ORDER_DELIVERY_COMPLETE) {
            page=0;
            totalPage=1;
            //重新加载数据
            new GetDataTask().execute();
        }

    }
    private void initTitle() {
        // Puts a back image and the heading "订单列表" (order list) on the host's title bar; the
        // image's clicks go to onClick.
        new TitleBuilder(getActivity())
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("订单列表")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back image finishes the host activity; other ids do nothing.
            case R.id.title_left_iv:
                getActivity().finish();
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // With page 0 and one known page, the next getListData asks for page 1, and that reply
        // clears the list before adding rows.
        page=0;
        totalPage=1;
        //执行下拉加载数据
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Redraws the current rows before the next page is asked for.
        if (adapter != null) adapter.notifyDataSetChanged();
        //执行上拉加载数据
        new GetDataTask().execute();
    }
    /**
     * One refresh cycle: getListData sends the request from onPreExecute on the UI thread, and the
     * background step just pauses 200 ms so the indicator shows before being closed. The new rows
     * are not awaited; they arrive through onResponse.
     */
    private class GetDataTask extends AsyncTask<Integer,Integer,Integer> {
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // First use builds the adapter over arrayListAll, later uses only redraw; then the
            // refresh indicator is closed. onPostExecute does the same again.
            if (adapter==null){
                adapter= new OrderConfirmAdapter(getContext(),arrayListAll);
                lv_order_confirm.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            lv_order_confirm.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter==null){
                adapter= new OrderConfirmAdapter(getActivity(),arrayListAll);
                lv_order_confirm.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            lv_order_confirm.onRefreshComplete();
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
                // Fixed pause, unrelated to when the network reply arrives.
                Thread.sleep(200);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Triggers onProgressUpdate on the UI thread before the task returns.
            publishProgress(0);
            return 0;
        }
    }
    /**
     * Steps page forward and either shows the end-of-list toast or queues a request for that page.
     * Called on the UI thread, where Volley also delivers its callbacks, so page is never changed
     * from two threads.
     */
    private void getListData() {
        page=page+1;
        // Beyond the last known page, e.g. page 4 with totalPage 3, no request is made and page
        // stays at 4; every further pull up shows the toast again until a pull down or a matching
        // result resets it.
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            userInfoXML= UserInfoXML.getInstance(getActivity());
            userInfoXML.getToken();
            RequestQueue requestQueue = getRequestQueue();
            // Remembers which page this request asked for, as page may move on before the reply.
            final int requestedPage=page;
            StringRequest stringRequest=new StringRequest( Global.URL + Global.ORDERINCONFIRM + "?Page="+page, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Page 1 starts the list over; any other page adds to the end.
                    if (requestedPage == 1){
                        arrayListAll.clear();
                    }
                    Gson gson=new Gson();
                    // Parsed with Gson into OrderInConfirmData; its total page count limits later
                    // pulls up.
                    orderInConfirmData=gson.fromJson(response,OrderInConfirmData.class);
                    arrayList=orderInConfirmData.getList();
                    totalPage=orderInConfirmData.getTotalPage();
                    arrayListAll.addAll(arrayList);
                    // The reply may come after GetDataTask already updated the adapter, so the
                    // rows are redrawn here too.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Steps page back only if it still points at the failed page, so that page is
                    // retried next; e.g. page 3 fails while page is 3, so page becomes 2, while a
                    // page moved on by a later pull is left alone.
                    if (page==requestedPage){
                        page--;
                    }
                    NetworkResponse networkResponse =error.networkResponse;
                    if (networkResponse!=null){
                        byte[] htmlBodyBytes =networkResponse.data;
                        // Decodes the error body with the default charset, and
                        // MessageData.messageOf extracts the server's message.
                        String s= new String(htmlBodyBytes);
                        String message = MessageData.messageOf(s);
                        // On the token-invalid message the user goes to login in both branches;
                        // only the toast text differs by whether the stored expiry has passed.
                        if (message.equals("Token无效或已经过期")){
                            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime=userInfoXML.getTokenExpired();
                            // String order matches time order here since the pattern is
                            // fixed-width and zero-padded from year down to minute, provided the
                            // stored expiry has the same form.
                            if (startTime.compareTo(endTime) > 0) {
                                //请重新登陆！
                                ToastUtil.ToastLengthShort(getActivity(),"登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                                // After opening login, closes the activities held by the app
                                // manager and the host activity.
                                CFTXManager.getAppManager().finishAllActivity();
                                getActivity().finish();
                            } else {
                                //请重新登陆！
                                ToastUtil.ToastLengthShort(getActivity(),"此账号已在其它设备上登录，请重新登录");
                                // Expiry still ahead, so the toast says the account is in use on
                                // another device.
                                StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                getActivity().finish();

                            }
                        }else {
                            // Other server messages are shown unchanged.
                            ToastUtil.ToastLengthShort(getActivity(),message);
                        }

                    }else {
                        // No response at all, as with no connection or a timeout, shows a generic
                        // network-error toast.
                        ToastUtil.ToastLengthShort(getActivity(),"网络异常，请检查网络.....");
                    }
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String,String> headers=new HashMap<String, String>();
                    // Token comes from UserInfoXML at the moment Volley builds the headers.
                    headers.put("Token",userInfoXML.getToken());
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
    private void loadData() {
        // Empty lists to start with; the adapter is later created over arrayListAll.
        arrayListAll= new ArrayList<>();
        arrayList=new ArrayList<>();
        // Puts the list into its refreshing state 200 ms from now to start the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_order_confirm.setRefreshing();
            }
        },200);
        // Set before the delayed call runs, so the listener is registered when setRefreshing runs.
        lv_order_confirm.setOnRefreshListener(this);
    }
    /**
     * Used only for the end-of-list case; every message shows "没有更多了" (no more).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };
}
