/*
 * Shows the merchant's remaining exchange codes in a paged pull-to-refresh list and lets a code be
 * picked for a QR screen. Each pull starts a GetDataTask. Its onPreExecute calls getListData,
 * which advances page and queues a Volley request, or posts a "no more" toast once page passes
 * totalPage. The task then sleeps 200 ms, binds or refreshes the adapter, and ends the refresh
 * animation. Responses arrive on their own schedule and write into arrayListAll, the one list the
 * adapter is built on, clearing it for page 1 and appending otherwise.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.LotteryCodeSurplousAdapter;
import com.ralneto.base.BaseActivity;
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

public class GiveLotteryCodeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView lv_give_lottery_code;
    private List<LotteryCodeSurplusData.ListBean> arrayList;
    /**
     * The adapter is built on this same list object, so it must be cleared and appended to in
     * place, never replaced.
     */
    private List<LotteryCodeSurplusData.ListBean> arrayListAll;
  private LotteryCodeSurplousAdapter adapter;
    LotteryCodeSurplusData lotteryCodeSurplusData;
    /**
     * Last page asked for; 0 means none yet, so the next getListData asks for page 1.
     */
    int page = 0;
    /**
     * Starts at 1 so the very first request passes the bound check before any server value is
     * known.
     */
    int totalPage = 1;
    UserInfoXML userInfoXML;
    String productTecordingId;

    /**
     * Only used to show the end-of-list toast when getListData finds no page left to fetch.
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            Toast.makeText(GiveLotteryCodeActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_give_lottery_code);
        initTitle();
        initView();
        loadData();

        // This is read after loadData but is only needed on item clicks. Those can come only after
        // the delayed first load has filled the list.
        productTecordingId = getIntent().getStringExtra("productTecordingId");
    }

    private void initView() {
        lv_give_lottery_code = (PullToRefreshListView) findViewById(R.id.lv_give_lottery_code);
        lv_give_lottery_code.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one to index arrayListAll. The code treats
                // the first item as arriving at position 1, so position 1 maps to index 0.
                int type = arrayListAll.get(position-1).getType();
                if (type==1){
                    Intent intent = new Intent(GiveLotteryCodeActivity.this,QRCodeActivity.class);
                    Bundle bundle = new Bundle();
                    // Sent as the string "2" together with the code's id, the record id and the
                    // amount range the QR screen is given.
                    bundle.putString("type","2");
                    String exchangeIdStr = arrayListAll.get(position-1).getId()+"";
                    bundle.putString("exchangeId",exchangeIdStr);
                    bundle.putString("productTecordingId", productTecordingId);
                    bundle.putString("minAmount",arrayListAll.get(position-1).getLowestAmount());
                    bundle.putString("maxAmount",arrayListAll.get(position-1).getHighestAmount());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (type==2){
                    // Type 2 codes cannot be picked here; the toast points the merchant to
                    // printing them from the merchant back end for customers to draw in the app.
                    Toast.makeText(GiveLotteryCodeActivity.this,"商家后台下载并打印抽奖码，赠送给客户，由客户在APP端“消费抽奖列表--消费抽奖详情”抽奖",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("兑换码选择").setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                this.finish();
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting both values lets getListData step to page 1 and pass the check, even if an
        // earlier reply set totalPage to 0.
        page=0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * page is advanced before the check and stays advanced when the check fails. For example, with
     * totalPage 3 and page 3, a pull-up tries page 4 and shows "no more", and only a pull-down
     * resets it.
     */
    private void getListData() {
        page++;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            // 获取信息
            userInfoXML = UserInfoXML.getInstance(this);
            userInfoXML.getToken();

            // Captured so the callbacks act on the page this request asked for, not on a field a
            // later pull may already have moved.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.BUSINESSSURPLUSECORDING + "?Page=" + page, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // A page 1 reply replaces the list, so a pull-down does not pile new rows on
                    // top of old ones.
                    if (requestedPage == 1) {
                        arrayListAll.clear();
                    }
                    Gson gson = new Gson();
                    lotteryCodeSurplusData = gson.fromJson(s, LotteryCodeSurplusData.class);
                    arrayList = lotteryCodeSurplusData.getList();
                    totalPage = lotteryCodeSurplusData.getTotalPage();
                    arrayListAll.addAll(arrayList);
                    // The task's own refresh usually runs about 200 ms after the pull, before this
                    // reply lands, so the reply refreshes the list itself. If no adapter exists
                    // yet, the rows are picked up when the task creates one on this same list.
                    if (adapter != null) adapter.notifyDataSetChanged();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Steps back only if no later pull has moved page on. For example, a failed
                    // page 2 sets page to 1, so the next pull-up asks for page 2 again.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {
                        byte[] bytes = networkResponse.data;
                        String str = new String(bytes);
                        String message = MessageData.messageOf(str);
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String date = sDateFormat.format(new Date());
                            String tokenExpired = userInfoXML.getTokenExpired();
                            // String comparison works because both sides use the fixed-width
                            // year-to-minute pattern; a later now-time means the session expired,
                            // otherwise the token was rejected early.
                            if (date.compareTo(tokenExpired) > 0) {
                                //登录时效已过期，请重新登录
                                ToastUtil.ToastLengthShort(GiveLotteryCodeActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(GiveLotteryCodeActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            } else {
                                //此账号已在其它设备上登录，请重新登录
                                ToastUtil.ToastLengthShort(GiveLotteryCodeActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(GiveLotteryCodeActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(GiveLotteryCodeActivity.this, message);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(GiveLotteryCodeActivity.this, "网络异常，请检查网络.....");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Token", userInfoXML.getToken());
                    return map;
                }
            };
            getRequestQueue().add(stringRequest);
        }
    }

    /**
     * Both lists exist before any refresh, since the first response and the adapter write into and
     * read arrayListAll.
     */
    private void loadData() {
        arrayListAll = new ArrayList<LotteryCodeSurplusData.ListBean>();
        arrayList = new ArrayList<LotteryCodeSurplusData.ListBean>();

        // 延迟线程刷新数据
        new android.os.Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                lv_give_lottery_code.setRefreshing();
            }
        }, 200);

        // The listener is registered before the delayed setRefreshing call 200 ms later, so that
        // first refresh reaches onPullDownToRefresh and loads page 1.
        lv_give_lottery_code.setOnRefreshListener(this);
    }

    /**
     * Serves only as a timer around the request: the request is queued in onPreExecute, and the
     * background step just waits before handing back to the main thread.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The adapter is created at most once; onProgressUpdate and onPostExecute both run on
            // the main thread, so the second call finds it set and only notifies.
            if (adapter == null) {
                adapter = new LotteryCodeSurplousAdapter(GiveLotteryCodeActivity.this, arrayListAll);
                lv_give_lottery_code.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_give_lottery_code.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new LotteryCodeSurplousAdapter(GiveLotteryCodeActivity.this, arrayListAll);
                lv_give_lottery_code.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_give_lottery_code.onRefreshComplete();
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
                // The 200 ms pause gives the refresh animation time to show before
                // onRefreshComplete ends it.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }
}
