/*
 * Shows the user's order records as a paged pull-to-refresh list and opens the detail of a tapped
 * order. Each pull starts a GetDataTask. Its onPreExecute calls getListData, which advances page
 * and posts one Volley request with that page and the stored token. The response listener parses
 * the JSON with Gson, appends the rows to consumerListAll (clearing it first for page 1) and
 * stores the server's totalPage. The task itself only waits briefly, then binds or refreshes the
 * adapter and closes the indicator. Both request error listeners send the user back to
 * LoginActivity on a token message and otherwise show a toast.
 */
package com.ralneto.activity.Consumption;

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
import android.widget.ListView;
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
import com.ralneto.adapter.MyOrderRecordAdapter;
import com.ralneto.base.BaseFragmentActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.OrderRecordData;
import com.ralneto.model.OrderRecordDetailData;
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
 * 订单记录
 */
public class OrderRecordFragment extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    //下拉刷新的ListView
    private PullToRefreshListView mListView;
    /**
     * Shows the "no more" toast; getListData sends an empty message here instead of a request once
     * page passes totalPage, and the message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Last page number requested; getListData increments it before building a request, so 0 means
     * the next request asks for page 1.
     */
    int page = 0;
    /**
     * Page count from the latest response; starting at 1 lets the first request pass the check.
     * Example: after page 3 of 3 loads, a pull-up makes page 4 > 3, so only the toast appears.
     */
    int totalPage = 1;

    /**
     * Resetting both counters makes the next getListData ask for page 1, whose response clears the
     * old rows; until then the old rows stay visible.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    /**
     * Asks for the next page; the notify here only redraws the rows already held.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * Created on the first task completion and bound to consumerListAll, so later clear/addAll
     * calls only need notifyDataSetChanged.
     */
    MyOrderRecordAdapter adapter;

    /**
     * Completion is not tied to the network reply: the request starts in onPreExecute and the
     * response listener updates the list on its own. If the reply comes before the adapter exists,
     * its rows are already in consumerListAll when the adapter is built.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Runs on the UI thread after publishProgress; the same binding is repeated in
         * onPostExecute, where the adapter then exists, so that pass only notifies again.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (adapter == null) {
                adapter = new MyOrderRecordAdapter(getActivity(), consumerListAll);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Call onRefreshComplete when the list has been refreshed.
            mListView.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new MyOrderRecordAdapter(getActivity(), consumerListAll);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Call onRefreshComplete when the list has been refreshed.
            mListView.onRefreshComplete();
            super.onPostExecute(integer);
        }

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        /**
         * The params are unused, and the returned 0 is only handed on to super in onPostExecute.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // Short pause before the refresh indicator closes.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Triggers onProgressUpdate on the UI thread before the task finishes.
            publishProgress(0);
            return 0;
        }
    }

    /**
     * Set in onViewCreated before loadData; the listeners and request headers read the token and
     * its expiry from it when they run.
     */
    UserInfoXML userInfoXML;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set up before the layout is inflated; attachToRoot is false because the
        // container adds the view itself.
        initTitle();
        return inflater.inflate(R.layout.fragment_order_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because loadData uses mListView.
        initView(view);
        userInfoXML = UserInfoXML.getInstance(getActivity());
        // The first request is built only after the 200 ms delay inside loadData, when userInfoXML
        // is already set.
        loadData();

    }

    /**
     * Holds only the rows of the last parsed page, while consumerListAll collects every page
     * shown.
     */
    private List<OrderRecordData.ListBean> consumerList;
    private List<OrderRecordData.ListBean> consumerListAll;
    OrderRecordData orderRecordData;

    /**
     * Both lists are created before any request is possible, because the response listener clears
     * and appends consumerListAll.
     */
    private void loadData() {
        consumerList = new ArrayList<OrderRecordData.ListBean>();
        consumerListAll = new ArrayList<OrderRecordData.ListBean>();
        //加载动画刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 200);
        // 刷新操作
        mListView.setOnRefreshListener(this);
        //条目点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's refresh header takes position 0, so data row n is at position n + 1;
                // tapping the first order gives position 1 and index 0. Id is read later by
                // getDetailData's parameters.
                Id = consumerListAll.get(position - 1).getId();
                getDetailData();
            }
        });
    }

    /**
     * Called from onPreExecute on the UI thread; page changes before any network work, so the
     * request number is fixed at the moment of the pull.
     */
    private void getListData() {

        page++;
        // When page has passed totalPage, nothing is sent and page stays advanced. With totalPage
        // 3, page 4 and then 5 both only show the toast.
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {

            RequestQueue requestQueue = getRequestQueue();
            // The page of this request. Page 1 always replaces the list when its response arrives.
            final int requestPage = page;
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    Global.URL + Global.PRODUCTTECIRDING,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //获得数据，添加到Adapter中
                            if (requestPage == 1) {
                                consumerListAll.clear();
                            }
                            Gson gson = new Gson();
                            // totalPage is taken from each response, so the next pull-up checks
                            // against the server's current count.
                            orderRecordData = gson.fromJson(response, OrderRecordData.class);
                            consumerList = orderRecordData.getList();
                            totalPage = orderRecordData.getTotalPage();
                            consumerListAll.addAll(consumerList);
                            // If no adapter exists yet, the task's completion binds
                            // consumerListAll later.
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Rolls back only if no later pull has moved page on. If page 2 fails while
                    // page is still 2, it returns to 1 and the next pull-up asks for page 2 again.
                    // A pull-down that reset page meanwhile is left alone.
                    if (page == requestPage) {
                        page--;
                    }
                    // No network response means no HTTP reply arrived, so only the generic network
                    // toast is shown.
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        byte[] htmlBodyBytes = response.data;
                        // Decodes the error body with the platform default charset, and the
                        // message taken from it is compared below.
                        String str = new String(htmlBodyBytes);
                        String mess = MessageData.messageOf(str);
                        if (mess.equals("Token无效或已经过期")) {
                            // The current time is formatted like the stored expiry, so the string
                            // comparison follows time order when both use this zero-padded form. A
                            // later current time means the session expired; otherwise the token
                            // was rejected while still in date and is reported as a login
                            // elsewhere. Both branches open LoginActivity and close all
                            // activities.
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String timeOne = sDateFormat.format(new Date());


                            String timeTwo = userInfoXML.getTokenExpired();

                            if (timeOne.compareTo(timeTwo) > 0) {
                                ToastUtil.ToastLengthShort(getActivity(), "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                getActivity().finish();

                            } else {
                                ToastUtil.ToastLengthShort(getActivity(), "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                getActivity().finish();

                            }


                        } else {
                            // Any other server message is shown as it stands.
                            ToastUtil.ToastLengthShort(getActivity(), mess);
                        }


                    } else {

                        ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");

                    }
                }

            }) {
                @Override
                protected Map<String, String> getParams() {
                    //在这里设置需要post的参数
                    Map<String, String> params = new HashMap<String, String>();
                    // Sent as a string. It sends the page taken when the request was built, after
                    // the increment above.
                    params.put("Page", requestPage + "");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The token is read when Volley builds the headers, not when the request
                    // object is created.
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };

            // Volley calls both listeners on the main thread, so they may touch the list and
            // adapter directly.
            requestQueue.add(stringRequest);

        }
    }

    /**
     * Set by the item click just before getDetailData and read when that request's parameters are
     * built.
     */
    int Id;

    /**
     * Posts the tapped order's Id. On success it wraps the parsed OrderRecordDetailData as a
     * Serializable extra under "orderRecordDetailData" and opens OrderRecordDetailActivity. Each
     * success and failure path dismisses the progress dialog shown at the start.
     */
    private void getDetailData() {
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Global.URL + Global.PRODUCTIONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Gson gson = new Gson();

                        OrderRecordDetailData orderRecordDetailData = OrderRecordDetailData.objectFromData(response);
                        Intent intent = new Intent(getActivity(), OrderRecordDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("orderRecordDetailData", orderRecordDetailData);
                        intent.putExtras(mBundle);

                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    byte[] htmlBodyBytes = response.data;
                    String str = new String(htmlBodyBytes);
                    String mess = MessageData.messageOf(str);
                    dialog.dismiss();
                    // Same token handling as the list request: an expired session and a login on
                    // another device both lead back to LoginActivity.
                    if (mess.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String timeOne = sDateFormat.format(new Date());


                        String timeTwo = userInfoXML.getTokenExpired();

                        if (timeOne.compareTo(timeTwo) > 0) {
                            ToastUtil.ToastLengthShort(getActivity(), "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();

                        } else {
                            ToastUtil.ToastLengthShort(getActivity(), "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();

                        }


                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), mess);
                    }


                } else {

                    ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", Id + "");
                return params;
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
     * 初始化listView
     *
     * @param view
     */
    private void initView(View view) {

        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_order_record);
    }

    //标题
    private void initTitle() {
        // The back icon's clicks go to onClick below.
        new TitleBuilder(getActivity())
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("订单记录")
                .setLeftTextOrImageListener(this);
    }

    /**
     * Only the title back icon is handled; it finishes the host activity.
     */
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
}
