/*
 * Shows a pull-to-refresh list of activities that can be grabbed now, fetched page by page from
 * the server with the device's stored location, and opens a detail screen when a row is tapped.
 * Pulling down restarts location and resets paging, while pulling up asks for the next page. Each
 * pull runs GetDataTask, whose onPreExecute fires the Volley list request on the main thread; the
 * background step only sleeps, so the refresh indicator closes after about 200 ms whether or not
 * the response has arrived. Both requests send a Token header, and on a token error they pick a
 * login message by comparing the stored expiry with the current time.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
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
import com.ralneto.activity.GrabGift.RedGiftsCouponDetailActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.GrabGiftCanAdapter;
import com.ralneto.base.BaseFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CanActivityDetailData;
import com.ralneto.model.CanActivityListData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.LocationUtil;
import com.ralneto.utils.locationConstants;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 马上抢
 */
public class GrabGiftsCanFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Row positions reported by this view are offset by one from grabGiftListAll indexes, as the
     * item click handler shows.
     */
    private PullToRefreshListView lv_grab_gift;
    private TextView tv_grab_gift_can_text;
    /**
     * All rows loaded so far across pages; the adapter is built on this same list object, so
     * responses change it in place and then notify the adapter.
     */
    private List<CanActivityListData.CanActivityData> grabGiftListAll;
    /**
     * Rows from the latest page response only; they are appended to grabGiftListAll.
     */
    private List<CanActivityListData.CanActivityData> grabGiftList;

    /**
     * Last page number requested, where 0 means none; getListData increments it before requesting,
     * so the first request asks for page 1.
     */
    int page = 0;
    /**
     * Page count from the latest response; it starts at 1 so the first request passes the page >
     * totalPage check.
     */
    int totalPage = 1;

    GrabGiftCanAdapter adapter;
    /**
     * Coordinates as strings, sent with both requests; set from stored user info before each list
     * request and by the location callback.
     */
    String longitude, latitude;

    LocationUtil locationUtil;

    UserInfoXML userInfoXML;

    /************
     * 用于下拉刷新
     ****************/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        /***********************************************获取位置信息**************************************************/
        initViews();
        // Reset so the next getListData requests page 1, whose response clears the accumulated
        // rows.
        page = 0;
        totalPage = 1;

        new GetDataTask().execute();
    }

    /*********** 用于上拉加载 ********************/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page is appended later by the request's response handler, which notifies the
        // adapter again.
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grab_gift_can, null);
        return v;
    }


    /**
     * Latest parsed list response; its totalPage bounds later pulls.
     */
    CanActivityListData canActivityListData;
    /**
     * Set by a row tap and read by getData both for the request parameters and for the Intent
     * extra.
     */
    int activityId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before loadData, which schedules a refresh on lv_grab_gift.
        initView(view);

        // Must be set before initViews, because the location callback writes coordinates into it.
        userInfoXML = UserInfoXML.getInstance(getActivity());
        initViews();
        loadData();
    }

    private void loadData() {
        // Fresh lists on each call; the adapter is created later by GetDataTask from
        // grabGiftListAll.
        grabGiftListAll = new ArrayList<>();
        grabGiftList = new ArrayList<>();

        /*********** 下拉刷新 **********************/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delayed by 200 ms so the refresh listener registered below is in place when this
                // programmatic refresh starts.
                lv_grab_gift.setRefreshing();
            }
        }, 200);

        lv_grab_gift.setOnRefreshListener(this);

        lv_grab_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The offset of one maps row position 1 to list index 0.
                activityId = grabGiftListAll.get(position - 1).getActivityId();
                getData();
            }
        });
    }

    private void getData() {
        // Dismissed in the success branch and in both error branches below.
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(getActivity());
        RequestQueue requestQueue = getRequestQueue();
        //这个是请求活动详细信息
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.CANACTIVITYDETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        // Parsed by the model's own factory and passed whole to the detail screen
                        // as a Serializable extra.
                        CanActivityDetailData canActivityDetailData = CanActivityDetailData.objectFromData(response);
                        Intent intent = new Intent(getActivity(), RedGiftsCouponDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("canActivityDetailData", canActivityDetailData);
                        // activityId and Flag travel as strings; Flag is always "0" from this
                        // screen.
                        bundle.putString("activityId", activityId + "");
                        bundle.putString("Flag", 0 + "");
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null networkResponse means Volley got no HTTP reply, such as no connection, so
                // only the network toast is shown.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    String json = new String(networkResponse.data);
                    // The server's message is pulled from the error body to choose the branch
                    // below.
                    String str = MessageData.messageOf(json);
                    dialog.dismiss();
                    if (str.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String date = sDateFormat.format(new Date());

                        String end = userInfoXML.getTokenExpired();
                        // Both strings use the zero-padded "yyyy-MM-dd HH:mm" form, so string
                        // order follows time order: a later minute sorts as a larger string. If
                        // now is past the stored expiry, the session ran out; otherwise the token
                        // was replaced by a login elsewhere.
                        if (date.compareTo(end) > 0) {
                            ToastUtil.ToastLengthShort(getActivity(), "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            // Closing every activity and then this one leaves the login screen as
                            // the only one open.
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        } else {
                            ToastUtil.ToastLengthShort(getActivity(), "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), str);
                    }
                } else {
                    ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Volley sends these as the form body of the POST.
                params.put("ActivityId", activityId + "");
                params.put("Longitude", longitude);
                params.put("Latitude", latitude);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The stored token authenticates the request; its rejection triggers the login
                // flow above.
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void getListData() {
        // Example: page 0 becomes 1 and passes while totalPage is 1; if the response sets
        // totalPage to 3, the next pulls request 2 and 3, and a fourth makes page 4, which only
        // shows the no-more toast. Page keeps rising until a pull-down resets it.
        page++;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);//消息队列
        } else {
            // Read from storage, so a refresh that starts before the new location fix arrives uses
            // previously stored coordinates.
            longitude = userInfoXML.getLongitude();
            latitude = userInfoXML.getLatitude();
            RequestQueue requestQueue = getRequestQueue();
            // Captured so the parameters and callbacks use the page this request asked for, even
            // if a later pull changes page.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.CANACTIVITYLIST,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // A page-1 response replaces all rows; later pages append.
                            if (requestedPage == 1) {
                                grabGiftListAll.clear();
                            }

                            Gson gson = new Gson();
                            canActivityListData = gson.fromJson(response, CanActivityListData.class);
                            grabGiftList = canActivityListData.getList();
                            grabGiftListAll.addAll(grabGiftList);
                            // The empty-state text depends on the merged list, not on this page
                            // alone.
                            if (grabGiftListAll.size() == 0) {
                                tv_grab_gift_can_text.setVisibility(View.VISIBLE);
                            } else {
                                tv_grab_gift_can_text.setVisibility(View.GONE);
                            }
                            totalPage = canActivityListData.getTotalPage();

                            // If the task has not built the adapter yet, the rows still appear
                            // when it does, since it uses the same list.
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Rolls back so the next pull retries the same page, but only if no later pull
                    // has already moved page on.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {
                        String json = new String(networkResponse.data);
                        String str = MessageData.messageOf(json);
                        if (str.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String date = sDateFormat.format(new Date());

                            String end = userInfoXML.getTokenExpired();
                            if (date.compareTo(end) > 0) {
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
                            ToastUtil.ToastLengthShort(getActivity(), str);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Page", requestedPage + "");
                    params.put("Longitude", longitude);
                    params.put("Latitude", latitude);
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
    }

    /**
     * Created on the main thread, so the toast runs there; the message content is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 这个是listview下拉刷新与上拉加载
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Runs on the main thread; the first call builds the adapter on grabGiftListAll and later
         * calls just notify it.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (adapter == null) {

                adapter = new GrabGiftCanAdapter(getActivity(), grabGiftListAll);
                lv_grab_gift.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_grab_gift.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Repeats the adapter work and completes the refresh a second time once the background
            // step ends.
            if (adapter == null) {

                adapter = new GrabGiftCanAdapter(getActivity(), grabGiftListAll);
                lv_grab_gift.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Call onRefreshComplete when the list has been refreshed.
            lv_grab_gift.onRefreshComplete();

            super.onPostExecute(integer);
        }

        /**
         * onPreExecute runs on the main thread before doInBackground, so getListData reads and
         * changes page and views there.
         */
        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                // The 200 ms pause only keeps the refresh indicator visible briefly; no data is
                // loaded here.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }

    private void initView(View view) {
        lv_grab_gift = (PullToRefreshListView) view.findViewById(R.id.lv_grab_gift);
        tv_grab_gift_can_text = (TextView) view.findViewById(R.id.tv_grab_gift_can_text);

    }

    /**
     * Required by the base class; the layout here comes from onCreateView instead.
     */
    @Override
    protected View initView() {
        return null;
    }

    private void initViews() {
        // Each call starts a new location request whose fix is delivered to handler.
        locationUtil = new LocationUtil(getActivity(), new handler());
        locationUtil.startLocation();
    }

    /**
     * Receives a location fix, stores it for later list requests and stops further updates.
     */
    private class handler extends LocationUtil.LocationHandler {

        @Override
        public void handler(AMapLocation aMapLocation) {
            String result = locationConstants.getLocationStr(aMapLocation);
            Log.e("经度", aMapLocation.getLatitude()+"");
            Log.e("纬度", aMapLocation.getLongitude()+"");
            // Kept as strings because they are sent as form parameters.
            longitude = aMapLocation.getLongitude() + "";
            latitude = aMapLocation.getLatitude() + "";
            // Stored so the next getListData reads these coordinates.
            userInfoXML.setLongitude(longitude);
            userInfoXML.setLatitude(latitude);
            Log.e("result", result);
            // Stopped after the first fix, so each start yields one update.
            locationUtil.stopLocation();
        }
    }
}
