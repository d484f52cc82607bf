/*
 * Shows a paged, pull-to-refresh list of orders awaiting delivery and opens an order's detail
 * screen on tap. Each pull starts a GetDataTask whose onPreExecute calls getListData. That method
 * advances page and queues a Volley GET for that page with the saved token in a Token header. The
 * response is parsed with Gson and appended to arrayListAll, the list the adapter wraps. page and
 * totalPage are the shared paging state: a pull-down and a return from the detail screen reset
 * them to 0 and 1, so the next request is page 1 and its response replaces the list.
 */
package com.ralneto.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.ralneto.adapter.OrderDeliveryAdapter;
import com.ralneto.base.BaseFragmentActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.OrderInDeliveryData;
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
 * desc: 待派送
 */

public class OrderInDeliveryFragment extends BaseFragmentActivity
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Last page number requested, with 0 meaning nothing has been requested yet; getListData
     * increments it before each request, so the first request asks for page 1.
     */
    int page = 0;
    /**
     * Page count reported by the last successful response; starting at 1 lets the first request
     * pass the page > totalPage check before the server has answered.
     */
    int totalPage = 1;
    private PullToRefreshListView lv_order_delivery;
    /**
     * Items of the most recently parsed page only; they are copied into arrayListAll, which is
     * what the list shows.
     */
    private List<OrderInDeliveryData.ListBean> arrayList;
    /**
     * Every loaded item in page order. The adapter holds this same list, so changes here appear
     * after notifyDataSetChanged. It is created in loadData and must exist before any response
     * arrives, because onResponse clears it and appends to it.
     */
    private List<OrderInDeliveryData.ListBean> arrayListAll;
    private OrderDeliveryAdapter adapter;
    UserInfoXML userInfoXML;
    OrderInDeliveryData orderInDeliveryData;
    /**
     * Shows the no-more-pages toast; getListData sends an empty message here when the next page
     * would exceed totalPage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
        };
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the host activity's title bar with a back image whose clicks go to onClick,
        // which finishes the activity.
        initTitle();
        return inflater.inflate(R.layout.fragment_order_delivery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view must be found before loadData runs, because loadData registers the refresh
        // listener on it and schedules the first refresh.
        initView(view);
        loadData();
    }

    /**
     * 进入派送中刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 whenever the detail screen started with request code 2 returns,
        // whatever its result, and also on RESULT_ORDER_DELIVERY_GIVE_UP from any request.
        if (requestCode == 2 || resultCode == Global.RESULT_ORDER_DELIVERY_GIVE_UP){
            // Resetting to 0 and 1 makes the next getListData request page 1, whose response
            // clears arrayListAll before adding, so the list is replaced rather than appended to.
            page = 0;
            totalPage = 1;
            new GetDataTask().execute();
        }

    }

    private void initTitle() {
        new TitleBuilder(getActivity())
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("订单列表")
                .setLeftTextOrImageListener(this);
    }

    private void initView(View view) {
        lv_order_delivery = (PullToRefreshListView) view.findViewById(R.id.lv_order_delivery);
        lv_order_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("type","2");
                // position counts the pull-to-refresh list's header row, so the first order is at
                // position 1 and at index 0 of arrayListAll.
                String orderid = arrayListAll.get(position-1).getId()+"";
                bundle.putString("Id",orderid);
                Intent intent = new Intent(getActivity(), MerchantOrderDetailActivity.class);
                intent.putExtras(bundle);
                // Request code 2 is the value onActivityResult tests to reload the list when the
                // detail screen closes; type "2" and the order id travel as extras.
                startActivityForResult(intent, 2);
                Log.i("***","22222");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Starts over: the reset makes getListData request page 1, and that response clears the
        // accumulated list before adding.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // page is not reset here, so getListData asks for the page after the last one requested.
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * 获取下一页列表数据
     */
    private void getListData() {
        // Incremented before the bounds check, so once past the last page, page stays above
        // totalPage. With totalPage 2 and page 2, a pull-up makes page 3 and shows the toast, and
        // later pull-ups keep showing it until a pull-down resets page.
        page = page + 1;
        if (page > totalPage) {
            // 提示用户没有更多了
            mHandler.sendEmptyMessage(0);
        } else {
            userInfoXML = UserInfoXML.getInstance(getActivity());
            userInfoXML.getToken();
            RequestQueue requestQueue = getRequestQueue();
            // Captures the page this request is for, because page may change before the response
            // or error arrives, for example when a pull-down resets it.
            final int requestedPage = page;
            StringRequest stringRequest =
                    new StringRequest(Global.URL + Global.ORDERINDELIVERY + "?Page=" + page, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A page-1 response replaces the list, so a refresh does not duplicate
                            // items already shown.
                            if (requestedPage == 1) {
                                arrayListAll.clear();
                            }
                            Gson gson = new Gson();
                            orderInDeliveryData = gson
                                    .fromJson(response, OrderInDeliveryData.class);
                            arrayList = orderInDeliveryData.getList();
                            // totalPage follows the server on every response, so the bound used by
                            // the next getListData is the latest reported count.
                            totalPage = orderInDeliveryData.getTotalPage();
                            arrayListAll.addAll(arrayList);
                            // The response can arrive after GetDataTask has finished its 200 ms
                            // wait, so the adapter is refreshed here as well; while adapter is
                            // still null, the task's own callbacks attach it.
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Rolls page back only if no other request has moved it since, so a
                            // failed page is requested again on the next pull-up. A request for 3
                            // fails with page still 3, so page becomes 2 and the next pull-up asks
                            // for 3 again. If a pull-down already set page to 1, it is left alone.
                            if (page == requestedPage) {
                                page--;
                            }
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null) {
                                byte[] bytes = networkResponse.data;
                                // The error body is decoded with the platform default charset and
                                // passed to MessageData.messageOf, whose result is compared with
                                // the server's invalid-token text.
                                String message = new String(bytes);
                                String msg = MessageData.messageOf(message);
                                if (msg.equals("Token无效或已经过期")) {
                                    SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm");
                                    String startTime = sDateFormat
                                            .format(new Date());
                                    String endTime = userInfoXML
                                            .getTokenExpired();
                                    // Comparing the formatted strings works as a time comparison
                                    // because the fixed-width yyyy-MM-dd HH:mm pattern sorts the
                                    // same as time order, provided the stored expiry uses that
                                    // pattern. Now past the expiry means the session ran out;
                                    // otherwise the token was replaced by a login on another
                                    // device.
                                    if (startTime.compareTo(endTime) > 0) {
                                        ToastUtil.ToastLengthShort(
                                                getActivity(), "登录时效已过期，请重新登录");
                                        StartActivityUtil.startActivity(
                                                getActivity(),
                                                LoginActivity.class);
                                        // Both branches open the login screen, then close every
                                        // activity the app manager tracks and this host activity.
                                        CFTXManager.getAppManager()
                                                .finishAllActivity();
                                        getActivity().finish();
                                    } else {
                                        ToastUtil.ToastLengthShort(
                                                getActivity(),
                                                "此账号已在其它设备上登录，请重新登录");
                                        StartActivityUtil.startActivity(
                                                getActivity(),
                                                LoginActivity.class);
                                        CFTXManager.getAppManager()
                                                .finishAllActivity();
                                        getActivity().finish();
                                    }
                                } else {
                                    // Any other server error shows the decoded message as it is.
                                    ToastUtil.ToastLengthShort(getActivity(), msg);
                                }
                            } else {
                                // A null networkResponse means no HTTP reply was received, so a
                                // generic network message is shown instead.
                                ToastUtil.ToastLengthShort(getActivity(),
                                        "网络异常，请检查网络.....");
                            }
                        }
                    }) {
                        // 重写getHeaders方法
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Volley calls getHeaders when it sends the request; userInfoXML was
                            // assigned earlier in getListData, so the Token header carries the
                            // saved token.
                            Map<String, String> headers = new HashMap<String, String>();
                            // 设置请求头
                            headers.put("Token", userInfoXML.getToken());

                            return headers;
                        }

                    }
                    ;
            // Adding to the base class's request queue returns at once; the listeners run later,
            // and Volley delivers them on the main thread.
            requestQueue.add(stringRequest);
        }
    }

    private void loadData() {
        // Both lists are created before the first refresh can fire, since onResponse adds into
        // arrayListAll and the adapter is built around it.
        arrayListAll = new ArrayList<OrderInDeliveryData.ListBean>();
        arrayList = new ArrayList<OrderInDeliveryData.ListBean>();
        // loadData sends no request itself. The first page is fetched when the list enters its
        // refreshing state 200 ms later and calls onPullDownToRefresh through the listener
        // registered just below, which is in place by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_order_delivery.setRefreshing();
            }
        }, 200);
        lv_order_delivery.setOnRefreshListener(this);
    }

    /**
     * The request is queued in onPreExecute and the background step only waits. After that the
     * adapter is created or notified and the refresh indicator closed, so the spinner stops after
     * about 200 ms whether or not the response has arrived.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (adapter == null) {
                // The first run builds the adapter over arrayListAll; onPostExecute repeats the
                // same null check, so whichever runs first attaches it and the other only
                // notifies.
                adapter = new OrderDeliveryAdapter(getContext(), arrayListAll);
                lv_order_delivery.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_order_delivery.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new OrderDeliveryAdapter(getActivity(), arrayListAll);
                lv_order_delivery.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_order_delivery.onRefreshComplete();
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
                // The 200 ms pause gives the queued request a short head start before the list is
                // redrawn; a slower response is shown later by onResponse.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }

}
