/*
 * Shows a paged list of the people the user follows in a pull-to-refresh list and opens a person's
 * details when a row is tapped. A pull down resets the page counters; each pull runs GetDataTask,
 * whose onPreExecute calls getListData to request the next page over Volley with the stored token.
 * Responses append to concernedPersonalListAll, which backs the adapter, while the short
 * background sleep exists only so the task can create or refresh the adapter and end the refresh
 * animation. Failed requests either toast a message or, on an invalid token, send the user to
 * LoginActivity. Returning from the detail screen reloads from page one.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.GoodFriend.FriendMsgActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.FriendInterAdapter;
import com.ralneto.base.BaseFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.FriendDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.MyConcernedListData;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyConcernedPersonFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lv_my_concerned_personal;
    private TextView tv_my_concerned_personal_text;
    /**
     * Holds only the entries of the most recently parsed page; it is replaced on every successful
     * response.
     */
    private List<MyConcernedListData.MyConcernedData> concernedPersonalList = new ArrayList<>();
    /**
     * Accumulates every page loaded since the last reset and is the list handed to the adapter; it
     * is cleared when page 1 arrives.
     */
    private List<MyConcernedListData.MyConcernedData> concernedPersonalListAll = new ArrayList<>();
    FriendInterAdapter adapter;
    /**
     * The last page number requested; getListData increments it before use, so 0 means no page has
     * been asked for yet.
     */
    int page = 0;
    /**
     * Set from the server's total page count on each response; starting at 1 lets the first
     * request go out before any count is known.
     */
    int totalPage = 1;
    UserInfoXML userInfoXML = UserInfoXML.getInstance(getActivity());
    MyConcernedListData myConcernedListData;
    /**
     * Tied to the thread that creates the fragment; its only job is to show the "no more" toast
     * when a pull-up goes past the last page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 and 1 makes the next getListData ask for page 1, and page 1 clears the
        // accumulated list on arrival.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * Carries no data of its own: onPreExecute starts the network request, and the 200 ms sleep
     * only delays the adapter refresh and onRefreshComplete. The Volley response can arrive after
     * the task ends, so the response handler also notifies the adapter.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The adapter is built lazily on the first update, and later updates only notify it;
            // both this method and onPostExecute do the same, so a second call just notifies
            // again.
            if (adapter == null) {
                adapter = new FriendInterAdapter(getActivity(), concernedPersonalListAll);
                lv_my_concerned_personal.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Stops the pull indicator even when no request was sent because the last page was
            // already reached.
            lv_my_concerned_personal.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new FriendInterAdapter(getActivity(), concernedPersonalListAll);
                lv_my_concerned_personal.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_my_concerned_personal.onRefreshComplete();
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
        return inflater.inflate(R.layout.fragment_my_concerned_personal, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, so coming back from the detail screen always
        // reloads the list from page 1.
        page = 0;
        totalPage = 1;
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * 获取我关注的人数据
     */
    private void getListData() {
        // With totalPage 3 and page 3 already loaded, the next pull-up makes page 4, which exceeds
        // 3, so only the toast is shown; page keeps counting up on later pull-ups until a pull
        // down resets it.
        page++;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            RequestQueue requestQueue = getRequestQueue();
            // Captured so the callbacks know which page this response belongs to, even if page has
            // changed in the meantime.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.MYATTENTIONLIST + "?Page=" + page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            if (requestedPage == 1) {
                                concernedPersonalListAll.clear();
                            }
                            Gson gson = new Gson();
                            myConcernedListData = gson.fromJson(s, MyConcernedListData.class);
                            concernedPersonalList = myConcernedListData.getList();
                            // Each response can move the limit, and the next pull-up compares
                            // against this value.
                            totalPage = myConcernedListData.getTotalPage();
                            // The empty-state text depends on the size of this page alone, not on
                            // the accumulated list.
                            if (concernedPersonalList.size() == 0) {
                                tv_my_concerned_personal_text.setVisibility(View.VISIBLE);
                            } else {
                                tv_my_concerned_personal_text.setVisibility(View.GONE);
                            }
                            concernedPersonalListAll.addAll(concernedPersonalList);
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Rolls back only when no other pull has moved the counter. If page 2 fails
                    // while page is still 2, page returns to 1 so the next pull-up asks for page 2
                    // again; if a pull down has meanwhile set page to 1, requestedPage 2 does not
                    // match and nothing changes.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        // An invalid-token message is split into two cases by comparing the
                        // current time with the stored expiry: a later current time means the
                        // session expired, otherwise the account is treated as signed in on
                        // another device. Both cases toast, open LoginActivity, close all tracked
                        // activities and finish the host activity.
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            // Plain string comparison, so it relies on getTokenExpired using the
                            // same "yyyy-MM-dd HH:mm" layout.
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
                // The token is read from UserInfoXML when Volley builds the request, not when the
                // request object is created.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    private void loadData() {
        //延迟触发一次刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setRefreshing starts the first load through the refresh listener, which is
                // registered below before this 200 ms delay ends.
                lv_my_concerned_personal.setRefreshing();
            }
        }, 200);
        //listview的刷新
        lv_my_concerned_personal.setOnRefreshListener(this);

        lv_my_concerned_personal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is shifted down by one, so tapped position 1 maps to entry 0 of the
                // accumulated list.
                appNo = concernedPersonalListAll.get(i - 1).getAppNo();
                getFriendDetail();
            }
        });
    }

    /**
     * Set by the row click just before getFriendDetail reads it to build the query string.
     */
    String appNo;

    /**
     * 获取好友的信息
     */
    private void getFriendDetail() {
        // The progress dialog is dismissed in the success path and in both error paths.
        dialog.show();
        // Fetched again from the current activity before the request; its token is used in the
        // headers and its expiry in the error handling.
        userInfoXML = UserInfoXML.getInstance(getActivity());
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Global.URL + Global.ATTENTIONSET + "?AppNo=" + appNo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        // The parsed details are passed to FriendMsgActivity together with a false
                        // "flag", and request code 1 brings control back to onActivityResult,
                        // which reloads the list.
                        FriendDetailData friendDetailData = FriendDetailData.objectFromData(s);
                        Intent intent = new Intent(getActivity(), FriendMsgActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("friendDetailData", friendDetailData);
                        bundle.putBoolean("flag", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }


    private void initView(View view) {
        lv_my_concerned_personal = (PullToRefreshListView) view.findViewById(R.id.lv_my_concerned_personal);
        tv_my_concerned_personal_text = (TextView) view.findViewById(R.id.tv_my_concerned_personal_text);
    }

    /**
     * Returns null; the layout is inflated in onCreateView and its views are looked up in the
     * private initView(View).
     */
    @Override
    protected View initView() {
        return null;
    }
}
