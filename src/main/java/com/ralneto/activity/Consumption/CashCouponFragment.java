/*
 * Shows a paged list of coupons fetched from the server and opens a coupon's detail screen when a
 * row is tapped. Pulling down resets paging and reloads from page one, while pulling up asks for
 * the next page until the page count reported by the server is passed. Each pull starts a
 * GetDataTask, which queues the Volley request in onPreExecute. After a short background sleep it
 * attaches or refreshes the adapter over couponListAll and ends the refresh animation, and the
 * response listener fills that shared list whenever the reply arrives. A token error on either
 * request sends the user to the login screen, calls finishAllActivity on the app manager and
 * finishes the host.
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
import com.ralneto.adapter.CashCouponAdapter;
import com.ralneto.base.BaseFragmentActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CouponDetailData;
import com.ralneto.model.CouponListData;
import com.ralneto.model.MessageData;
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
 * Registered as the list's refresh listener and as the click listener of both title icons, so the
 * pull callbacks and onClick are all driven by those views.
 */
public class CashCouponFragment extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lv_cash_coupon;
    CouponListData couponListData;
    CashCouponAdapter adapter;
    /**
     * Holds every page received since the last page-one load, in order; the adapter is built on
     * this list, and row clicks index into it.
     */
    private List<CouponListData.CouponData> couponListAll;
    /**
     * Holds only the most recently received page.
     */
    private List<CouponListData.CouponData> couponList;
    int Id;
    /**
     * Last page number requested; 0 means none yet, because getListData increments it before use.
     */
    int page = 0;
    /**
     * Page count from the last reply; it starts at 1 so that the first request passes the check in
     * getListData.
     */
    int totalPage = 1;
    UserInfoXML userInfoXML;
    /**
     * Shows the "no more" toast for any message it receives; getListData sends one when the next
     * page would pass totalPage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset so that the increment in getListData yields page 1, which clears the list before
        // the new rows are added.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Redraws the current rows before asking for the next page; getListData decides whether
        // that page exists.
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is set up through the host activity before the layout is inflated.
        initTitle();
        return inflater.inflate(R.layout.fragment_coupon, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    /**
     * 获取优惠券列表数据
     */
    private void getListData() {
        // Example: with totalPage 3 and page 3 already loaded, this makes page 4, which fails the
        // check below, so only the toast shows and no request goes out; page keeps growing on
        // further pull-ups until a pull-down resets it.
        page++;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            // Stored in a field for the header and error handling of both requests; getDetailData
            // reuses it, and it is set by then because a row can only be tapped after a list load
            // has started.
            userInfoXML = UserInfoXML.getInstance(getActivity());
            // Captured now because page may change again before the reply arrives; page one
            // replaces the list, later pages append to it.
            final boolean clear = page == 1;
            RequestQueue requestQueue = getRequestQueue();
            // A GET request, since no method is given; the page number travels in the query
            // string.
            StringRequest stringRequest = new StringRequest(Global.URL + Global.REDUCELIST + "?Page=" + page, new Response.Listener<String>() {
                @Override
                public void onResponse(String s
                ) {
                    if (clear) {
                        couponListAll.clear();
                    }
                    Gson gson = new Gson();
                    couponListData = gson.fromJson(s, CouponListData.class);
                    couponList = couponListData.getList();
                    // totalPage is taken from each reply, so the limit for the next pull-up
                    // follows the server.
                    totalPage = couponListData.getTotalPage();
                    couponListAll.addAll(couponList);
                    // The reply can land after GetDataTask has finished, so this notification is
                    // what shows rows that arrive late; before the first task attaches an adapter
                    // it is skipped.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {
                        byte data[] = response.data;
                        String str = new String(data);
                        String message = MessageData.messageOf(str);
                        // Only this exact server message is treated as a session problem; any
                        // other message is shown to the user as it is.
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            final String endTime = userInfoXML.getTokenExpired();
                            // Both values are compared as text; in this zero-padded, year-first
                            // layout later times sort later, so a current time past the stored
                            // expiry means the token timed out, and otherwise another login
                            // replaced it. Both branches end on the login screen.
                            if (startTime.compareTo(endTime) > 0) {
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
                            ToastUtil.ToastLengthShort(getActivity(), message);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The saved token authorizes the request through a header.
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /**
     * 加载网络数据
     */
    private void loadData() {
        // Fresh lists are made each time the view is created, before any request can write to
        // them.
        couponListAll = new ArrayList<>();
        couponList = new ArrayList<>();
        // 开始刷新使其有个向下滑动的动画
        Handler handler = new Handler();
        // Delayed by 200 ms and posted before the listeners below are set, so setRefreshing runs
        // only after the refresh listener is in place, and the pull-down animation is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_cash_coupon.setRefreshing();
            }
        }, 200);
        //设置监听器
        lv_cash_coupon.setOnRefreshListener(this);
        lv_cash_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions count a header row of the pull-to-refresh list ahead of the data,
                // hence the minus one. The chosen Id is kept in the field that the request
                // parameters in getDetailData read.
                Id = couponListAll.get(i - 1).getId();
                getDetailData();
            }
        });
    }

    /**
     * 点击每一项时的信息获取
     */
    private void getDetailData() {
        // The dialog is dismissed on success and on each error path.
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.COUPONDETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                new Gson();
                // The parsed detail, the Id as text and a Flag of 0 are passed together in one
                // bundle to CouponDetailActivity.
                CouponDetailData couponDetailData = CouponDetailData.objectFromData(response);
                Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponDetailData", couponDetailData);
                bundle.putString("Id", Id + "");
                bundle.putString("Flag", 0 + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    byte data[] = response.data;
                    String str = new String(data);
                    String message = MessageData.messageOf(str);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        final String endTime = userInfoXML.getTokenExpired();
                        if (startTime.compareTo(endTime) > 0) {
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
                        ToastUtil.ToastLengthShort(getActivity(), message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    dialog.dismiss();

                }
            }
        }) {
            // Sent as the POST form body, carrying the Id of the tapped row.
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Id", Id + "");
                return map;
            }

            // Uses the same token header as the list request.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }

        };
        requestQueue.add(stringRequest);
    }

    private void initView(View view) {
        lv_cash_coupon = (PullToRefreshListView) view.findViewById(R.id.lv_coupon);
    }

    private void initTitle() {
        new TitleBuilder(getActivity()).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("优惠劵")
                .setRightImageRes(R.drawable.et_search_app)
                .setLeftTextOrImageListener(this).setRightTextOrImageListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back icon finishes the host activity; the search icon opens
        // ConsumptionSearchActivity.
        switch (view.getId()) {
            case R.id.title_left_iv:
                getActivity().finish();
                break;
            case R.id.title_right_iv:
                StartActivityUtil.startActivity(getContext(), ConsumptionSearchActivity.class);
                break;
        }
    }

    /**
     * Used mainly for its callbacks on the UI thread: onPreExecute queues the request, and the 200
     * ms background sleep gives the reply a short chance to arrive before the list is refreshed.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPostExecute(Integer s) {
            // The first completion creates the adapter over couponListAll and attaches it; later
            // completions only redraw.
            if (adapter == null) {
                adapter = new CashCouponAdapter(getActivity(), couponListAll);
                lv_cash_coupon.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_cash_coupon.onRefreshComplete();
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // Only a delay; no data is loaded here.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Triggers onProgressUpdate, which repeats the adapter work of onPostExecute.
            publishProgress(0);
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (adapter == null) {
                adapter = new CashCouponAdapter(getActivity(), couponListAll);
                lv_cash_coupon.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_cash_coupon.onRefreshComplete();
        }
    }
}
