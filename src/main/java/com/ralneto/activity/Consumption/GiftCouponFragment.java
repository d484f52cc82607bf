/*
 * Shows a pull-to-refresh list of gift coupons loaded page by page from the server, and opens a
 * detail screen for a tapped coupon. A pull, or the refresh posted 200 ms after the view is
 * created, starts a GetDataTask whose onPreExecute calls getListData. That advances page and
 * queues a GET whose reply appends into couponListAll, the list the adapter shares. The task only
 * waits about 200 ms, then attaches or refreshes the adapter and ends the indicator, so rows
 * arriving later appear through onResponse's own notifyDataSetChanged. A tap stores the coupon's
 * Id and POSTs it, then starts CouponDetailActivity with the result.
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
import com.ralneto.adapter.GiftCouponAdapter;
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
 * Serves as the list's refresh listener and as the click listener for the two title-bar images.
 */
public class GiftCouponFragment extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

    private PullToRefreshListView lv_cash_coupon;
    /**
     * Holds only the rows of the latest parsed page; couponListAll gathers every page since the
     * last reset and is what the adapter and the item-click handler index into.
     */
    private List<CouponListData.CouponData> couponList;
    private List<CouponListData.CouponData> couponListAll;
    GiftCouponAdapter adapter;
    CouponListData couponListData;
    /**
     * Number of the last page requested, 0 before any; getListData raises it before each request,
     * so the first request asks for page 1.
     */
    int page=0;
    /**
     * Page count from the latest reply; it starts at 1 so page 1 always passes the check, and a
     * pull-down puts it back to 1.
     */
    int totalPage=1;
    /**
     * Id of the last tapped coupon, read by getDetailData's POST params and copied into the detail
     * screen's bundle.
     */
    int Id;
    UserInfoXML userInfoXML;
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Resetting both counters makes the next request page 1, whose reply clears couponListAll
        // before adding, so a pull-down replaces the list instead of appending to it.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) adapter.notifyDataSetChanged();
        // No reset here: the task's getListData moves to the next page, e.g. from page 2 to 3, and
        // that reply is appended to the rows already shown.
        new GetDataTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is set up through getActivity() before the layout is inflated; its images
        // report clicks to onClick.
        initTitle();
        return inflater.inflate(R.layout.fragment_coupon,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // loadData uses lv_cash_coupon, so initView has to run first.
        loadData();
    }

    private void getListData() {
        // Worked case: with totalPage 3, pull-ups ask for pages 2 and 3; the next makes page 4,
        // which fails the check and just shows the no-more toast. Page keeps growing on later
        // pull-ups but stays past totalPage until a pull-down resets it.
        page++;
        if (page > totalPage) {
           mHandler.sendEmptyMessage(0);
        } else {
            userInfoXML = UserInfoXML.getInstance(getActivity());
            RequestQueue requestQueue = getRequestQueue();
            // Captured so both callbacks judge their own request rather than whatever value page
            // holds when the reply arrives.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Global.URL + Global.GIFTLIST + "?Page=" + page, new Response.Listener<String>() {
                @Override
                public void onResponse(final String s) {
                    // Clearing only for page 1 keeps earlier pages when later ones append, and
                    // because it happens after the reply the old rows stay visible while loading.
                    if (requestedPage == 1) {
                        couponListAll.clear();
                    }
                    Gson gson = new Gson();
                    couponListData = gson.fromJson(s, CouponListData.class);
                    couponList = couponListData.getList();
                    // totalPage follows each reply, so the next getListData compares against the
                    // server's latest count.
                    totalPage = couponListData.getTotalPage();
                    couponListAll.addAll(couponList);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Stepping back lets the next pull retry the failed page; if another request
                    // has advanced page meanwhile, the counter is left alone.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        // The server's message text is matched exactly to recognise a rejected
                        // token.
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            // Both strings share the zero-padded, fixed-width yyyy-MM-dd HH:mm
                            // pattern, so string order equals time order: a positive result means
                            // the stored expiry has passed, otherwise the token is treated as
                            // replaced by a login on another device.
                            if (startTime.compareTo(endTime) > 0) {
                                ToastUtil.ToastLengthShort(getActivity(), "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                                // Either branch starts the login screen, calls finishAllActivity
                                // on the app manager and finishes the host, so the user must sign
                                // in again.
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
                        // A null networkResponse means no HTTP reply came back, so only a generic
                        // network message is shown.
                        ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Volley reads these headers when it sends, using the userInfoXML fetched just
                    // above.
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
    private void loadData() {
        // The lists are created here, before any request, because onResponse writes into them and
        // the adapter is later built over couponListAll.
        couponListAll=new ArrayList<>();
        couponList=new ArrayList<>();
        // Delaying the refresh by 200 ms means the refresh listener set below is registered before
        // setRefreshing runs, so the first load goes through the pull-down path for page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_cash_coupon.setRefreshing();
            }
        },200);
        lv_cash_coupon.setOnRefreshListener(this);
        lv_cash_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is offset by one because the pull-to-refresh list counts its header
                // row ahead of the data rows.
                Id=couponListAll.get(i-1).getId();
                getDetailData();
            }
        });
    }

    /**
     * Bound to the thread that constructs this object; any message it receives just shows the
     * no-more toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    private void getDetailData() {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        dialog.show();
        userInfoXML=UserInfoXML.getInstance(getActivity());
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new  StringRequest(Request.Method.POST,Global.URL + Global.COUPONDETAILS, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Gson gson=new Gson();
                // The parsed detail travels serialized in the bundle together with the Id as text
                // and a Flag of "0".
                CouponDetailData couponDetailData = CouponDetailData.objectFromData(response);
                Intent intent=new Intent(getActivity(),CouponDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("couponDetailData", couponDetailData);
                bundle.putString("Id", Id + "");
                bundle.putString("Flag", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {

                    byte[] b = response.data;
                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    // Every error branch dismisses the dialog before any screen change or toast.
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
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
                }else{
                    ToastUtil.ToastLengthShort(getActivity(),"网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String > map=new HashMap<String, String>();
                // Id is the value the item click stored just before this request was built; Volley
                // encodes these params as the POST body.
                map.put("Id", Id + "");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String>headers= new HashMap<String, String>();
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

        new TitleBuilder(getActivity())
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("优惠劵")
                .setRightImageRes(R.drawable.et_search_app)
                .setLeftTextOrImageListener(this)
                .setRightTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left image closes the host activity and the right one opens the search screen.
        switch (v.getId()) {
            case R.id.title_left_iv:
                getActivity().finish();
                break;
            case R.id.title_right_iv:
                StartActivityUtil.startActivity(getContext() , ConsumptionSearchActivity.class);
                break;
        }
    }
     /**
      * Drives the indicator and adapter, not the network: the request leaves from onPreExecute and
      * finishes on its own schedule.
      */
     private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        @Override
        protected Integer doInBackground(final Integer... integers) {
            try {
                // The pause keeps the refresh indicator showing for about 200 ms before it is
                // ended.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // publishProgress hands control back to the UI thread, where onProgressUpdate attaches
            // the adapter or refreshes it.
            publishProgress(0);
            return 0;
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);

            // The adapter is created once over couponListAll, so later appends need only
            // notifyDataSetChanged.
            if (adapter == null) {
                adapter = new GiftCouponAdapter(getActivity(), couponListAll);
                lv_cash_coupon.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_cash_coupon.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(final Integer integer) {
            // Repeats the progress step: the adapter exists by now, so this refreshes the rows
            // again and ends the indicator a second time.
            if (adapter == null) {
                adapter = new GiftCouponAdapter(getActivity(), couponListAll);
                lv_cash_coupon.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_cash_coupon.onRefreshComplete();
            super.onPostExecute(integer);
        }
    }
}
