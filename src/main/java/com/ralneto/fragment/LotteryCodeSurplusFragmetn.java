/*
 * Shows a server-paged list in a pull-to-refresh view and acts on a tapped row according to its
 * type. After the view is created, a delayed setRefreshing call starts the first load. Each pull
 * runs a GetDataTask: its onPreExecute sends a Volley request for the next page, and its
 * background step only waits briefly before the adapter is created or notified and the indicator
 * is stopped. Responses change arrayListAll in place, and the adapter shows that same list. The
 * page and totalPage fields decide whether another request is sent, and token errors send the user
 * to the login screen.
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
import com.ralneto.activity.Consumption.MerchantServices.QRCodeActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.LotteryCodeSurplousAdapter;
import com.ralneto.base.BaseFragmentActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.LotteryCodeSurplusData;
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

public class LotteryCodeSurplusFragmetn extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView lv_lottery_code_surplus;
    private LotteryCodeSurplousAdapter adapter;
    /**
     * Holds only the rows from the most recent response. The adapter shows arrayListAll, not this
     * list.
     */
    private List<LotteryCodeSurplusData.ListBean> arrayList;
    LotteryCodeSurplusData lotteryCodeSurplusData;
    /**
     * The last page number requested, where 0 means none yet. getListData increments it before it
     * builds the URL, so the first request asks for Page=1.
     */
    int page = 0;
    /**
     * Starts at 1 so the first request passes the page > totalPage check. Each response then
     * overwrites it with the server's count.
     */
    int totalPage = 1;
    UserInfoXML userInfoXML;
    /**
     * The adapter holds this exact list object, so it must only be cleared or appended to.
     * Assigning a new list would leave the adapter showing the old rows.
     */
    private List<LotteryCodeSurplusData.ListBean> arrayListAll;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lottery_code_surplus, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        loadData();
    }

    private void initView(View view) {
        lv_lottery_code_surplus = (PullToRefreshListView) view.findViewById(R.id.lv_lottery_code_surplus);

        // Type 1 rows open QRCodeActivity with the row's id and amount limits as string extras.
        // Type 2 rows only show a toast, and any other type does nothing.
        lv_lottery_code_surplus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the pull-to-refresh header takes position 0
                if (arrayListAll.get(position - 1).getType() == 1) {


                    Intent intent = new Intent(getContext(), QRCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    //欲传值给QRCodeActivity的值 如下：
                    String exchangeIdStr = "" + arrayListAll.get(position - 1).getId();

                    bundle.putString("exchangeId", exchangeIdStr);//兑换Id

                    bundle.putString("minAmount",arrayListAll.get(position - 1).getLowestAmount());//最小输入金额
                    bundle.putString("maxAmount",arrayListAll.get(position - 1).getHighestAmount());//最大输入金额
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else if (arrayListAll.get(position - 1).getType() == 2) {


                    Toast.makeText(getContext(), "商家后台下载并打印抽奖码，赠送给客户，由客户在APP端“消费抽奖列表--消费抽奖详情”抽奖", Toast.LENGTH_SHORT).show();


                }
            }
        });
    }

    private void initTitle() {
        new TitleBuilder(getActivity()).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("订单列表")
                .setLeftTextOrImageListener(this);
    }


    @Override
    public void onClick(View v) {
        // Finishes the host activity when the title bar's left image is tapped. Every other view
        // id is ignored.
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
        // Resets paging so the next fetch starts again at Page=1, whose response clears the old
        // rows.
        page = 0;
        totalPage = 1;
        // Do work to refresh the list here.
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Refreshes the rows already shown. The next page arrives later through the Volley
        // response.
        if (adapter != null) adapter.notifyDataSetChanged();
        // Do work to refresh the list here.
        new GetDataTask().execute();
    }


    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // The adapter is created on the first pass and only notified after that. Whichever of
            // onProgressUpdate or onPostExecute runs first creates it, so the other just notifies.
            // The adapter may appear before the response has filled arrayListAll; onResponse then
            // notifies it.
            if (adapter == null) {
                adapter = new LotteryCodeSurplousAdapter(getContext(), arrayListAll);
                lv_lottery_code_surplus.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Stops the indicator about 200 ms after the pull, whether or not the network request
            // has finished.
            lv_lottery_code_surplus.onRefreshComplete();

        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new LotteryCodeSurplousAdapter(getActivity(), arrayListAll);
                lv_lottery_code_surplus.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_lottery_code_surplus.onRefreshComplete();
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
                // This pause is the only background work. The real fetch is asynchronous inside
                // Volley.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }

    /**
     * Any message sent here shows the same short toast. getListData sends one when the page count
     * is exceeded.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    private void getListData() {

        page++;

        // With totalPage 3, pulls request pages 1, 2 and 3, and a fourth pull makes page 4 and
        // only shows the toast. page stays past totalPage and keeps rising until a pull-down
        // resets it.
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
            return;
        } else {
            // Stored in the field because getHeaders and the error listener read it later, when
            // the request is sent or fails.
            userInfoXML = UserInfoXML.getInstance(getActivity());
            userInfoXML.getToken();

            RequestQueue requestQueue = getRequestQueue();

            // Captures the page this request is for, because the page field can change before the
            // response or error arrives.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.BUSINESSSURPLUSECORDING + "?Page=" + page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Page 1 (a refresh) replaces the list, while a pull-up appends the
                            // next page.
                            if (requestedPage == 1) {
                                arrayListAll.clear();
                            }
                            //Volley请求成功走的方法
                            Gson gson = new Gson();
                            // Gson maps the JSON body to LotteryCodeSurplusData. totalPage is then
                            // taken from the same response that supplied the rows.
                            lotteryCodeSurplusData = gson.fromJson(response, LotteryCodeSurplusData.class);
                            arrayList = lotteryCodeSurplusData.getList();
                            totalPage = lotteryCodeSurplusData.getTotalPage();
                            arrayListAll.addAll(arrayList);
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Steps page back so the next pull-up asks for the same page again. For
                    // example, if page 2 fails, page returns to 1. If a refresh has moved page
                    // meanwhile, the values differ and nothing is undone.
                    if (page == requestedPage) {
                        page--;
                    }
                    //Volley请求失败走的方法
                    NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {

                        // An error body exists only when the server answered. A missing
                        // networkResponse falls through to the generic network toast.
                        byte[] b = networkResponse.data;
                        String msgs = new String(b);
                        String message = MessageData.messageOf(msgs);
                        if(message.equals("Token无效或已经过期")){
                            // Both times are compared as strings. With this zero-padded,
                            // year-first layout, a later time sorts after an earlier one when the
                            // stored expiry uses the same layout.
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            // Both branches open login, close every activity through CFTXManager
                            // and finish this one. They differ only in the toast: an expired login
                            // versus a login from another device.
                            if (startTime.compareTo(endTime) > 0) {//startTime大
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
                        }else{
                            ToastUtil.ToastLengthShort(getActivity(), message);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(getActivity(), "网络异常，请检查网络.....");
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

    }


    private void loadData() {

        arrayListAll = new ArrayList<>();
        arrayList = new ArrayList<>();
        // The refresh listener is registered below before this 200 ms delay ends. Calling
        // setRefreshing then starts the first fetch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_lottery_code_surplus.setRefreshing();

            }
        }, 200l);
        lv_lottery_code_surplus.setOnRefreshListener(this);
    }

}
