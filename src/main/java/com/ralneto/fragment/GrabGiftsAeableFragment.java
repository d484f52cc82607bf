/*
 * Shows a paged, pull-to-refresh list of activities fetched by POST with a Token header, and opens
 * a detail screen for a tapped row after a second request. Every pull runs a GetDataTask: its
 * onPreExecute sends the page request through getListData, doInBackground sleeps 200 ms, and
 * onProgressUpdate and onPostExecute create or refresh the adapter and end the refresh animation.
 * page and totalPage are shared counters: a pull-down resets them so the next request asks for
 * page 1 and replaces the accumulated rows, while a pull-up asks for the next page until page
 * passes totalPage. Both requests treat the token-expired error by opening LoginActivity and
 * finishing all activities.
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
import com.ralneto.activity.GrabGift.GiftsArivableDetailActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.GrabGiftArivableAdapter;
import com.ralneto.base.BaseFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AeableActivityListData;
import com.ralneto.model.AlreadyActivityDetailData;
import com.ralneto.model.MessageData;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrabGiftsAeableFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lv_grab_gifts_avriable;
    /**
     * Rows parsed from the most recent page response only.
     */
    private List<AeableActivityListData.AeableListData> giftAeableList;
    UserInfoXML userInfoXML;
    /**
     * Rows accumulated across all pages; the adapter and the item click handler both index into
     * this list.
     */
    private List<AeableActivityListData.AeableListData> giftAeableListAll;
    GrabGiftArivableAdapter adapter;
    AeableActivityListData aeableActivityListData;
    /**
     * page is the last page number requested, 0 meaning none yet; totalPage starts at 1 so the
     * first request is allowed, then takes the count from each response.
     */
    int page = 0;
    int totalPage = 1;
    /**
     * Shows the no-more-data toast when getListData finds the next page past totalPage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Shown only while the accumulated list is empty after a response.
     */
    private TextView tv_grab_gift_avriable_text;
    /**
     * Row chosen by the last item tap, read by getData's request parameters.
     */
    int activityId;
    int userActivityId;


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset so getListData increments page to 1, whose response clears the old rows.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is advanced inside getListData, not here.
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not applied.
        return inflater.inflate(R.layout.fragment_grab_gift_avriable, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();

    }

    private void getListData() {
        // Incremented before the check. Example: with totalPage 3 and page 3, page becomes 4, 4 >
        // 3 sends the toast and no request; later pull-ups keep incrementing and toasting until a
        // pull-down resets both counters.
        page++;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            userInfoXML = UserInfoXML.getInstance(getActivity());
            userInfoXML.getToken();
            RequestQueue requestQueue = getRequestQueue();
            // Captured so the listener and parameters use this request's page even if page changes
            // before the response.
            final int requestedPage = page;
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.ALREADYACTIVITYLIST, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Only a page-1 response clears the list, so a refresh replaces rows while
                    // later pages append.
                    if (requestedPage == 1) {
                        giftAeableListAll.clear();
                    }

                    Gson gson = new Gson();
                    aeableActivityListData = gson.fromJson(response, AeableActivityListData.class);
                    giftAeableList = aeableActivityListData.getList();
                    giftAeableListAll.addAll(giftAeableList);

                    // Checked on the accumulated list, so an empty later page does not show the
                    // empty text once rows exist.
                    if (giftAeableListAll.size() == 0) {
                        tv_grab_gift_avriable_text.setVisibility(View.VISIBLE);
                    } else {
                        tv_grab_gift_avriable_text.setVisibility(View.GONE);
                    }
                    // Updated on each response, so the end-of-list check in getListData uses the
                    // latest count.
                    totalPage = aeableActivityListData.getTotalPage();

                    // Needed because GetDataTask's refresh may run before this response arrives.
                    if (adapter != null) adapter.notifyDataSetChanged();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Rolls page back only when no later request has moved it. Example: page 2
                    // fails while page is still 2, so page becomes 1 and the next pull-up asks for
                    // page 2 again.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);

                        String message = MessageData.messageOf(s);

                        if (message.equals("Token无效或已经过期")) {

                            // The current time and the stored expiry are compared as strings; that
                            // matches time order only when the stored value uses the same
                            // "yyyy-MM-dd HH:mm" layout. A later current time is reported as an
                            // expired login, otherwise as a login from another device.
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

                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    // Sent as a decimal string under the key "Page".
                    map.put("Page", requestedPage + "");
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The token is read when Volley builds the headers.
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }

            };

            requestQueue.add(stringRequest);
        }
    }

    private void loadData() {
        // Both lists must exist before the first refresh, since the first response calls clear and
        // addAll on giftAeableListAll.
        giftAeableListAll = new ArrayList<>();
        giftAeableList = new ArrayList<>();

        // Started with a delay so the refresh listener set just below is in place and the view is
        // laid out; setRefreshing then leads to onPullDownToRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_grab_gifts_avriable.setRefreshing();
            }
        }, 200);


        lv_grab_gifts_avriable.setOnRefreshListener(this);

        lv_grab_gifts_avriable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The inner ListView counts one header row at position 0, so list index is
                // position minus 1.
                activityId = giftAeableListAll.get(position -1).getActivityId();
                userActivityId = giftAeableListAll.get(position - 1).getUserActivityId();

                getData();
            }
        });
    }

    private void getData() {
        // The dialog is dismissed on every outcome: success, error with a body, and error without
        // one.
        dialog.show();

        userInfoXML = UserInfoXML.getInstance(getActivity());
        RequestQueue requestQueue = getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.ALREADYACTIVITYDETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                dialog.dismiss();

                Gson gson = new Gson();

                // The parsed detail and activityId, as a string, go to the detail screen in the
                // intent extras.
                AlreadyActivityDetailData alreadyActivityDetailData = AlreadyActivityDetailData.objectFromData(response);
                Intent intent = new Intent(getActivity(),GiftsArivableDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alreadyActivityDetailData",alreadyActivityDetailData);
                bundle.putString("activityId",activityId+"");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;

                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);

                    // Dismissed before branching so the dialog closes even when the code below
                    // finishes the activity.
                    String message = MessageData.messageOf(s);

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

                } else {
                    ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    dialog.dismiss();
                }

            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // These fields are read when Volley builds the body, so they carry the row tapped
                // last.
                map.put("ActivityId", activityId + "");
                map.put("UserActivityId", userActivityId + "");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        }

                ;

        requestQueue.add(stringRequest);
    }

    private void initView(View view) {
        lv_grab_gifts_avriable = (PullToRefreshListView) view.findViewById(R.id.lv_grab_gifts_avriable);
        tv_grab_gift_avriable_text = (TextView) view.findViewById(R.id.tv_grab_gift_avriable_text);
    }

    @Override
    protected View initView() {
        return null;
    }

    /**
     * Its parameters and result are unused; it only gives the page request 200 ms before the list
     * is refreshed and the pull animation ends.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The adapter is created once, on the first run, over giftAeableListAll; later runs
            // only notify it, so appended rows appear.
            if (adapter == null) {
                adapter = new GrabGiftArivableAdapter(getActivity(), giftAeableListAll);
                lv_grab_gifts_avriable.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Ends the pull animation whether or not the page response has arrived; the response
            // listener refreshes the adapter itself if it arrives later.
            lv_grab_gifts_avriable.onRefreshComplete();

        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Repeats the progress-update step, so the adapter is refreshed again at task end.
            if (adapter == null) {
                adapter = new GrabGiftArivableAdapter(getActivity(), giftAeableListAll);
                lv_grab_gifts_avriable.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_grab_gifts_avriable.onRefreshComplete();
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
                // Runs on the background thread, so the delay does not block the UI.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }
}
