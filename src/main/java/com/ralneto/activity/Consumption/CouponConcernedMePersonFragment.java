/*
 * Shows a pull-to-refresh list of MyConcernedData entries, loaded from the server one page at a
 * time with Volley. A pull from either end starts a GetDataTask. Its onPreExecute calls
 * getListData, which advances the shared page counter and queues a request for that page unless
 * page has passed totalPage. The response callback fills concernedPersonalListAll, clearing it
 * first on page 1, and updates totalPage. The task itself only waits 200 ms, then attaches or
 * refreshes the adapter and ends the refresh indicator. initView must run before loadData, which
 * creates the lists, registers the refresh listener and starts the first refresh after a delay.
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
import com.ralneto.adapter.CouponFriendMeInterAdapter;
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

/**
 * Acts as its own click and two-way refresh listener, so the title bar's back icon and the list's
 * pulls from both ends all land in this class.
 */
public class CouponConcernedMePersonFragment extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lv_me_concerned_personal;
    /**
     * Holds only the most recently parsed page; concernedPersonalListAll collects every page and
     * is the list the adapter is built on.
     */
    private List<MyConcernedListData.MyConcernedData> concernedPersonalList;
    /**
     * Created in loadData and afterwards only cleared or appended to, never reassigned, so the
     * instance given to the adapter is the one being filled.
     */
    private List<MyConcernedListData.MyConcernedData> concernedPersonalListAll;
    MyConcernedListData myConcernedListData;

    /**
     * page is the last page requested, 0 before any request; totalPage comes from the latest
     * response and starts at 1, so the first request (page 1) passes the check.
     */
    int page = 0;
    int totalPage = 1;
    CouponFriendMeInterAdapter adapter;
    /**
     * getListData posts an empty message here when paging runs past totalPage; the handler answers
     * with a short "no more" toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 and 1 makes getListData request page 1, whose response clears the
        // collected list, so a pull-down reloads from scratch.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) adapter.notifyDataSetChanged();
        // page is not reset, so getListData moves on to page + 1. Example: after page 3 of 3, this
        // pull makes page 4, which exceeds totalPage, so no request is sent and only the toast
        // appears; page keeps rising on later pull-ups until a pull-down resets it.
        new GetDataTask().execute();

    }

    /**
     * Does no network work itself: the Volley request is queued in onPreExecute and answered on
     * its own callback, while this task only waits 200 ms before updating the list and closing the
     * refresh indicator.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The adapter is created on the first update and reused afterwards; later updates only
            // call notifyDataSetChanged.
            if (adapter == null) {
                adapter = new CouponFriendMeInterAdapter(getContext(), concernedPersonalListAll);
                lv_me_concerned_personal.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
            // Runs even when getListData sent no request, so a pull past the last page still stops
            // the indicator.
            lv_me_concerned_personal.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Repeats the onProgressUpdate work after doInBackground returns, so the list is
            // refreshed a second time.
            if (adapter == null) {
                adapter = new CouponFriendMeInterAdapter(getContext(), concernedPersonalListAll);
                lv_me_concerned_personal.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
            lv_me_concerned_personal.onRefreshComplete();
            super.onPostExecute(integer);
        }

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        /**
         * Runs off the UI thread; publishProgress hands control back to onProgressUpdate on the UI
         * thread. An interrupted sleep is only printed.
         */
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initTitle();
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_me_concerned_personal, null);

        return view;
    }

    private void initTitle() {
        new TitleBuilder(getActivity()).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("赠送优惠\u52b5").setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title's back icon is handled; it closes the hosting activity.
            case R.id.title_left_iv:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because loadData uses the list view it looks up.
        initView(view);
        loadData();
    }

    private void getListData() {

        // Advances before the check, so page holds the page being requested; a failed request
        // undoes this in onErrorResponse.
        page = page + 1;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            final UserInfoXML userInfoXML = UserInfoXML.getInstance(getActivity());
            RequestQueue requestQueue = getRequestQueue();
            // The listener checks this captured copy, because page can already have moved on by
            // the time the response arrives.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.ATTENTIONEDLIT + "?Page=" + page, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // A page-1 response means a fresh load, so earlier pages are dropped before
                    // the new entries are added.
                    if (requestedPage == 1) {
                        concernedPersonalListAll.clear();
                    }
                    Gson gson = new Gson();
                    myConcernedListData = gson.fromJson(s, MyConcernedListData.class);
                    concernedPersonalList = myConcernedListData.getList();
                    // Each response's totalPage limits later pull-ups, so a smaller count ends
                    // paging sooner.
                    totalPage = myConcernedListData.getTotalPage();
                    concernedPersonalListAll.addAll(concernedPersonalList);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Undoes the increment in getListData so that the next pull-up asks for the
                    // same page again.
                    page = page - 1;
                    NetworkResponse response = volleyError.networkResponse;
                    // A response body carries the server's error message; with no response the
                    // request got no reply and a network error toast is shown.
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        // Only this exact server message is treated as a rejected token; both
                        // branches open LoginActivity and close activities through CFTXManager.
                        if (message.equals("Token无效或已经过期")) {
                            // The pattern's fields are fixed-width and zero-padded, so a
                            // character-by-character string comparison orders times correctly, but
                            // only if getTokenExpired uses this same pattern.
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            // Past the expiry time means the session timed out, otherwise the account was used elsewhere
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
                    // The token is read from UserInfoXML when Volley asks for headers, not when
                    // the request object is built.
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }

    }

    private void loadData() {
        // Fresh lists are created each time the view is created, before any refresh can use them
        // in the response callback or the adapter.
        concernedPersonalListAll = new ArrayList<>();
        concernedPersonalList = new ArrayList<>();
        // The 200 ms delay runs after setOnRefreshListener below has been called, so the listener
        // is in place when this programmatic refresh starts the first load.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                lv_me_concerned_personal.setRefreshing();
            }
        }, 200);
        lv_me_concerned_personal.setOnRefreshListener(this);
    }

    private void initView(View view) {
        lv_me_concerned_personal = (PullToRefreshListView) view.findViewById(R.id.lv_me_concerned_personal);
    }

}
