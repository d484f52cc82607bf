/*
 * Shows a pull-to-refresh list fetched page by page from the server with the stored token, and
 * opens a detail screen for a tapped entry. Each pull starts a GetDataTask, whose onPreExecute
 * calls getListData on the main thread; the Volley request runs on its own while the task only
 * waits 200 ms and then binds or notifies the adapter. The adapter wraps concernedPersonalListAll,
 * so a response that arrives later reaches the screen through the in-place list update and
 * notifyDataSetChanged. Paging state lives in page and totalPage: pull-down and a returning detail
 * screen reset both, while pull-up continues from the current page.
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
import com.ralneto.adapter.FriendMeInterAdapter;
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

/***
 * 关注我的人
 */
public class ConcernedMePersonFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lv_me_concerned_personal;
    FriendMeInterAdapter adapter;
    private TextView tv_me_concerned_personal_text;
    /**
     * Holds only the most recently parsed page; each successful response replaces it rather than
     * appending to it.
     */
    private List<MyConcernedListData.MyConcernedData> concernedPersonalList = new ArrayList<>();
    /**
     * Rows gathered across pages; the adapter is built over this very list, so it is cleared and
     * extended in place, never reassigned.
     */
    private List<MyConcernedListData.MyConcernedData> concernedPersonalListAll = new ArrayList<>();
    /**
     * Last page requested; 0 means none yet, since getListData increments it before use.
     */
    int page = 0;
    /**
     * Starts at 1 so the first request passes the page > totalPage check; each successful response
     * overwrites it with the server's count.
     */
    int totalPage = 1;
    MyConcernedListData myConcernedListData;
    /**
     * Taken when the fragment object is built; getFriendDetail fetches the instance again with the
     * attached activity.
     */
    UserInfoXML userInfoXML = UserInfoXML.getInstance(getActivity());
    String appNo;

    /**
     * The layout is inflated in onCreateView and wired in initView(View), so this override returns
     * null.
     */
    @Override
    protected View initView() {
        return null;
    }

    /**
     * Resetting both counters makes getListData ask for page 1, whose response clears the gathered
     * rows before adding new ones.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    /**
     * Leaves page as it is, so the next request is the following page; once page passes totalPage
     * only the no-more toast appears.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉刷新
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * Shows the no-more toast for any message; getListData posts here when the next page would
     * exceed totalPage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Ties one fetch to one gesture: the request goes out before the background step, which only
     * waits so the refresh indicator is released about 200 ms later, whether or not the response
     * has come.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        /**
         * Sleeps 200 ms off the main thread, then publishes progress so the adapter is bound once
         * before onPostExecute; the return value is unused.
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

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new FriendMeInterAdapter(getActivity(), concernedPersonalListAll);
                lv_me_concerned_personal.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_me_concerned_personal.onRefreshComplete();
            super.onPostExecute(integer);
        }

        /**
         * Repeats onPostExecute's binding; if the adapter is created here, onPostExecute only
         * notifies it.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (adapter == null) {
                adapter = new FriendMeInterAdapter(getActivity(), concernedPersonalListAll);
                lv_me_concerned_personal.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_me_concerned_personal.onRefreshComplete();
        }
    }

    /**
     * Inflating without a parent means the container's layout parameters are not applied to the
     * root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_concerned_personal, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    /**
     * Runs for any request or result code, including the code 2 used by getFriendDetail, and
     * fetches the list again from page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page = 0;
        totalPage = 1;
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * Advances page and, while it stays within totalPage, queues a GET for it; rows change only in
     * the response callback, after this method returns.
     */
    private void getListData() {
        page = page + 1;
        // Example: with totalPage 3 and page at 3, page becomes 4 and only the toast shows; later
        // pull-ups keep raising page until a reset.
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            RequestQueue requestQueue = getRequestQueue();
            // Kept for the callbacks, since another pull can reset or advance page before the
            // response arrives.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.ATTENTIONEDLIT + "?Page=" + page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Only a page-1 response clears the gathered rows, so a refresh
                            // replaces the list and later pages append.
                            if (requestedPage == 1) {
                                concernedPersonalListAll.clear();
                            }
                            Gson gson = new Gson();
                            myConcernedListData = gson.fromJson(s, MyConcernedListData.class);
                            concernedPersonalList = myConcernedListData.getList();
                            // The empty-state text follows the size of this page alone.
                            if (concernedPersonalList.size() == 0) {
                                tv_me_concerned_personal_text.setVisibility(View.VISIBLE);
                            } else {
                                tv_me_concerned_personal_text.setVisibility(View.GONE);
                            }
                            totalPage = myConcernedListData.getTotalPage();
                            concernedPersonalListAll.addAll(concernedPersonalList);
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Undoes the increment so the same page is retried: page 2 fails with page
                    // still 2, page drops to 1 and the next pull-up asks for 2 again. If a
                    // pull-down has moved page meanwhile, it is left alone.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        // The token error always leads to the login screen and finishes all
                        // activities; the inner branch only picks which toast explains it.
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            // Compares now and the stored expiry as strings, which follows time
                            // order when the stored value uses the same zero-padded yyyy-MM-dd
                            // HH:mm pattern; later than expiry means the session timed out,
                            // otherwise another device is assumed.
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
                // The stored token goes in a Token header; the server's token error drives the
                // login branch above.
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

    /**
     * Registers the listeners at once and sets the refreshing state after 200 ms; that
     * programmatic refresh reaches onPullDownToRefresh, which loads page 1.
     */
    private void loadData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_me_concerned_personal.setRefreshing();
            }
        }, 200);
        lv_me_concerned_personal.setOnRefreshListener(this);
        lv_me_concerned_personal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header row, so position 1 is the first entry of
                // concernedPersonalListAll.
                appNo = concernedPersonalListAll.get(position - 1).getAppNo();
                getFriendDetail();
            }
        });
    }

    /**
     * Fetches one entry's details by the appNo saved from the tap, keeping the dialog open until a
     * callback dismisses it, then opens the detail screen for a result.
     */
    private void getFriendDetail() {
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(getActivity());
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Global.URL + Global.ATTENTIONSET + "?AppNo=" + appNo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        FriendDetailData friendDetailData = FriendDetailData.objectFromData(s);
                        Intent intent = new Intent(getActivity(), FriendMsgActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("friendDetailData", friendDetailData);
                        bundle.putBoolean("flag", true);
                        intent.putExtras(bundle);
                        // Request code 2 brings control back to onActivityResult, which reloads
                        // the list.
                        startActivityForResult(intent, 2);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Handles failures as getListData does but leaves paging alone; the dialog is
                // dismissed on each path.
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

    /**
     * Must run before loadData, which uses lv_me_concerned_personal at once.
     */
    private void initView(View view) {
        /********* 列表 *********/
        lv_me_concerned_personal = (PullToRefreshListView) view.findViewById(R.id.lv_me_concerned_personal);
        tv_me_concerned_personal_text = (TextView) view.findViewById(R.id.tv_me_concerned_personal_text);
    }
}
