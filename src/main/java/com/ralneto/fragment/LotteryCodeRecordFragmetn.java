/*
 * Shows a paged, pull-to-refresh list of lottery code records fetched over HTTP with Volley, and
 * opens the linked merchant order when a record is tapped. Each pull starts a GetDataTask whose
 * onPreExecute calls getListData to advance page and queue a request for that page. The Volley
 * reply appends the parsed list to arrayListAll, the one list the adapter is bound to, and clears
 * it first when page 1 comes back. The task itself only waits 200 ms, then binds or refreshes the
 * adapter and ends the refresh animation, so the spinner stops whether or not the network reply
 * has arrived. An invalid token sends the user to the login screen.
 */
package com.ralneto.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.ralneto.adapter.LotteryCodeRecordAdapter;
import com.ralneto.base.BaseFragmentActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.LotteryCodeRecodeData;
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

public class LotteryCodeRecordFragmetn extends BaseFragmentActivity implements View.OnClickListener
        ,PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshListView lv_lottery_code_record;
    /**
     * Last page number requested; 0 means none yet, and getListData pre-increments it, so the
     * first request asks for Page=1.
     */
    int page =0;
    /**
     * Page count reported by the server; it starts at 1 so the first request after a reset passes
     * before any reply has arrived.
     */
    int totalPage=1;
    private LotteryCodeRecordAdapter adapter;
    private List<LotteryCodeRecodeData.ListBean> arrayList;
    /**
     * Accumulates every page received, in order, and is the list handed to the adapter, so it is
     * changed in place with clear and addAll rather than replaced.
     */
    private List<LotteryCodeRecodeData.ListBean> arrayListAll;
    LotteryCodeRecodeData lotteryCodeRecodeData;
    UserInfoXML userInfoXML;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initTitle();
        View rootView = inflater.inflate(R.layout.fragment_lottery_code_record, container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();

    }

    private void initView(View view) {
        lv_lottery_code_record= (PullToRefreshListView) view.findViewById(R.id.lv_lottery_code_record);
        lv_lottery_code_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of arrayListAll indexes, so position 1 maps to
                // index 0. A ProductListID of 0 means the record has no linked order, so a notice
                // dialog is shown instead of the detail screen.
                if(arrayListAll.get(position-1).getProductListID()==0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("该客户由：消费抽奖—抽奖码剩余—扫码抽奖，无法关联订单，无订单详情记录。");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                else
                {
                    Bundle bundle = new Bundle();
                    // The detail screen receives type "3" and the order id as a string, and its
                    // result comes back under request code 3.
                    bundle.putString("type", "3");
                    String orderid=arrayListAll.get(position - 1).getProductListID()+"";
                    bundle.putString("Id", orderid);
                    Intent intent1 = new Intent(getActivity(), MerchantOrderDetailActivity.class);
                    intent1.putExtras(bundle);
                    startActivityForResult(intent1, 3);
                }
            }
        });
    }

    private void initTitle() {
        new TitleBuilder(getActivity())
                .setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("抽奖码")
                .setLeftTextOrImageListener(this);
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
        // Reset so getListData advances to page 1, whose reply clears arrayListAll before
        // appending; totalPage 1 lets that request pass before the server's count is known.
        page=0;
        totalPage=1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (adapter != null) adapter.notifyDataSetChanged();
            // Continues from the current page: with page 1 and totalPage 3, this becomes a request
            // for Page=2 whose items are appended.
            new GetDataTask().execute();
    }

    private  void getListData()
    {
        page++;
        // Past the known last page no request is sent and a "no more" toast is shown. Page stays
        // incremented, e.g. page 3 with totalPage 2 stays 3 until a pull-down resets it.
        if(page>totalPage)
        {
            mHandler.sendEmptyMessage(0);
        }
        else {
            userInfoXML = UserInfoXML.getInstance(getActivity());
            userInfoXML.getToken();
            RequestQueue requestQueue = getRequestQueue();
            // The page is captured for the callbacks because page may have moved on by the time
            // the reply arrives.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.BUSINESSEXCHANGETECORDING + "?Page="+page, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Only a page-1 reply replaces the list; replies for later pages append to it.
                    if(requestedPage == 1)
                    {
                        arrayListAll.clear();
                    }
                    Gson gson=new Gson();
                    lotteryCodeRecodeData = gson.fromJson(response,LotteryCodeRecodeData.class);
                    arrayList=lotteryCodeRecodeData.getList();
                    totalPage=lotteryCodeRecodeData.getTotalPage();
                    arrayListAll.addAll(arrayList);
                    // The adapter may not exist yet if the reply beats the task's 200 ms delay; it
                    // is then created over the already filled arrayListAll.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Roll back only if no later pull has advanced page. If Page=2 fails while
                    // page is still 2, page becomes 1 and the next pull-up retries Page=2.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String string = new String(b);
                        String message = MessageData.messageOf(string);
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            // The current time is formatted as "yyyy-MM-dd HH:mm" and compared as
                            // a string with the stored expiry. A later current time is reported as
                            // an expired login, otherwise as a login from another device. Both
                            // branches open the login screen and finish all activities.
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
                        // No network response at all, such as no connection or a timeout, yields a
                        // generic network-error toast.
                        ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
                    }
                }
            }) {
                // 重写getHeaders()方法，在这里设置Headers的信息
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Each request sends the stored token in a Token header, read when Volley asks
                    // for the headers.
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    private void loadData() {
        // Both lists are created before any pull, so getListData's callbacks and the adapter have
        // a list to work on.
        arrayListAll = new ArrayList<>();
        arrayList = new ArrayList<>();
        // The refresh listener set below is already registered when this delayed setRefreshing
        // runs 200 ms later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_lottery_code_record.setRefreshing();
            }
        },200);
        lv_lottery_code_record.setOnRefreshListener(this);
    }

    /**
     * Paces the pull-to-refresh cycle: its background work is only a sleep, while the real loading
     * is the Volley request queued from onPreExecute.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // The adapter is created on the first run, bound to arrayListAll; later runs only
            // notify it. onPostExecute repeats this step, and by then the adapter exists, so it
            // only notifies.
            if (adapter == null) {
                adapter = new LotteryCodeRecordAdapter(getContext(), arrayListAll);
                lv_lottery_code_record.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
            // Ends the pull animation about 200 ms after the pull, whether or not the network
            // reply has arrived.
            lv_lottery_code_record.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new LotteryCodeRecordAdapter(getActivity(), arrayListAll);
                lv_lottery_code_record.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
            lv_lottery_code_record.onRefreshComplete();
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
                // Runs off the main thread; the 200 ms sleep keeps the refresh indicator visible
                // briefly before publishProgress triggers the update.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();

            }
            publishProgress(0);
            return 0;
        }
    }

    /**
     * Created on the main thread, so the "no more" toast requested from getListData is shown
     * there; the message's contents are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };
}
