/*
 * Shows a pull-to-refresh list of redeemable items loaded page by page from the server, and opens
 * a detail screen for a tapped item. A pull-down, or a return from another activity, resets paging
 * and asks for page 1, while a pull-up asks for the next page. GetDataTask calls getListData on
 * the main thread, which queues a Volley request whose response fills redDetailDataListAll, the
 * list the adapter shows; the task itself only builds or notifies the adapter and ends the refresh
 * spinner after a short pause. Both requests send the stored token in a header, and a token error
 * sends the user to the login screen.
 */
package com.ralneto.activity.GrabRed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.GrabGift.CurrencyCodeInformationDetailActivity;
import com.ralneto.activity.GrabGift.RedeemCodeSearchActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.RedeemCodeAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.fragment.GrabGiftsFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CurrencyDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedDetailDatas;
import com.ralneto.model.RedeemCodeData;
import com.ralneto.utils.LocationUtil;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.utils.locationConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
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
 * 消费抽奖列表
 */
@ContentView(R.layout.activity_red_redeem_code)
public class RedeemCodeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    @ViewInject(R.id.lv_red_redeem_code)
    private PullToRefreshListView lv_red_redeem_code;

    /**
     * Null until the first GetDataTask finishes; every use before then checks for null.
     */
    RedeemCodeAdapter adapter;
    /**
     * 数据
     */
    RedDetailDatas redDetailData;
    /**
     * Rows of the most recent page only; replaced by each successful list response.
     */
    private List<RedeemCodeData.ListBean> redDetailDataList;
    /**
     * All rows loaded so far, in page order. The adapter is built on this same list, so clearing
     * or appending here changes what is shown once the adapter is notified; item clicks index into
     * it too.
     */
    private List<RedeemCodeData.ListBean> redDetailDataListAll;
    UserInfoXML userInfoXML;
    /**
     * Last page requested. getListData increments it before each request, so 0 means nothing has
     * been requested yet and the next request is page 1.
     */
    int page = 0;
    /**
     * Page count from the latest response. It starts at 1 so the first request passes the bound
     * check before the server has reported a count.
     */
    int totalPage = 1;
    String longitude;
    String latitude;
    LocationUtil locationUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        loadData();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        initViews();
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new GetDataTask().execute();

    }
    /**
     * Id of the tapped item, set by the click listener and read by getDetailData to build its URL.
     */
    int Id;
    private void loadData() {
        redDetailDataListAll = new ArrayList<>();
        redDetailDataList = new ArrayList<>();
        userInfoXML = UserInfoXML.getInstance(this);
        // After the 200 ms delay the refresh listener registered below is already in place, so the
        // refresh this starts goes through onPullDownToRefresh and loads page 1.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                lv_red_redeem_code.setRefreshing();

            }
        }, 200);

        lv_red_redeem_code.setOnRefreshListener(this);
        lv_red_redeem_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its header row at position 0, so position 1 is the
                // first item at index 0.
                Id = redDetailDataListAll.get(position-1).getId();
                getDetailData();

            }
        });

    }

    /**
     * Fetches one item's details by Id and, on success, opens the detail screen with the parsed
     * data as a serializable extra. The progress dialog is shown here and dismissed on every
     * response path.
     */
    private void getDetailData() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Global.URL + Global.EXCHANGEDETAILS + "?Id=" + Id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        //解析返回的数据
                        Gson gson = new Gson();
                        CurrencyDetailData currencyDetailData = CurrencyDetailData.objectFromData(response);

                        Intent intent = new Intent(RedeemCodeActivity.this,CurrencyCodeInformationDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currencyDetailData",currencyDetailData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //判断是否有返回数据
                        //将返回数据转为String类型
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            byte[] b = response.data;
                            String s = new String(b);
                            // The error body is expected to be JSON that carries a message field;
                            // otherwise the network message is shown.
                            String message = MessageData.messageOf(s);
                            dialog.dismiss();
                            // Session timeout is told apart from a login elsewhere by comparing
                            // the current minute with the stored expiry as strings. In the
                            // yyyy-MM-dd HH:mm form every field is zero-padded and ordered from
                            // year down, so a later minute sorts after an earlier one. Both
                            // branches open the login screen, call finishAllActivity and finish
                            // this activity.
                            if (message.equals("Token无效或已经过期")) {
                                String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                                String endTime = userInfoXML.getTokenExpired();

                                if (startTime.compareTo(endTime) > 0) {
                                    ToastUtil.ToastLengthShort(RedeemCodeActivity.this,"登录时效已过期，请重新登录");
                                    StartActivityUtil.startActivity(RedeemCodeActivity.this,LoginActivity.class);
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();

                                } else {
                                    ToastUtil.ToastLengthShort(RedeemCodeActivity.this,"此账号已在其它设备上登录，请重新登录");
                                    StartActivityUtil.startActivity(RedeemCodeActivity.this,LoginActivity.class);
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();

                                }
                            }else {
                                ToastUtil.ToastLengthShort(RedeemCodeActivity.this,message);
                            }
                        } else {
                            ToastUtil.ToastLengthShort(RedeemCodeActivity.this,"网络异常，请检查网络.....");
                            dialog.dismiss();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // 添加Token项
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page = 0;
        totalPage = 1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new GetDataTask().execute();
    }

    /**
     * Advances page and either reports that no pages are left or queues a request for that page
     * with the stored coordinates. Example: with totalPage 3 after page 3 has loaded, a pull-up
     * makes page 4, which is past 3, so only the no-more toast appears and no request is sent.
     */
    private void getListData() {
        page++;
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            longitude = userInfoXML.getLongitude();
            latitude = userInfoXML.getLatitude();

            // Captured so the callbacks know which page they answer even if page changes before
            // they run.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.EXCHANGELIST + "?Page=" + page + "&Longitude=" + longitude + "&Latitude=" + latitude,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Page 1 (a pull-down, a return from another activity, or the first
                            // load) replaces the list. Later pages are appended.
                            if(requestedPage == 1){
                                redDetailDataListAll.clear();
                            }
                            //解析返回的数据
                            Gson gson = new Gson();
                            RedeemCodeData redListData = gson.fromJson(s, RedeemCodeData.class);
                            redDetailDataList = redListData.getList();
                            // totalPage is refreshed from every response, so the bound checked in
                            // getListData follows the server.
                            totalPage = redListData.getTotalPage();
                            redDetailDataListAll.addAll(redDetailDataList);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Rolling page back lets the next pull-up ask for the failed page
                            // again. It is done only when page still holds the failed number, so a
                            // reset made meanwhile by a pull-down is kept.
                            if (page == requestedPage) {
                                page--;
                            }
                            //判断是否有返回数据
                            //将返回数据转为String类型
                            NetworkResponse response = volleyError.networkResponse;
                            if (response != null) {
                                byte[] b = response.data;
                                String s = new String(b);
                                String message = MessageData.messageOf(s);
                                dialog.dismiss();
                                // Same token handling as in getDetailData: an expired stored time
                                // means a timeout, otherwise a login on another device; both end
                                // at the login screen.
                                if (message.equals("Token无效或已经过期")) {
                                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String startTime = sDateFormat.format(new Date());
                                    String endTime = userInfoXML.getTokenExpired();

                                    if (startTime.compareTo(endTime) > 0) {
                                        ToastUtil.ToastLengthShort(RedeemCodeActivity.this,"登录时效已过期，请重新登录");
                                        StartActivityUtil.startActivity(RedeemCodeActivity.this,LoginActivity.class);
                                        CFTXManager.getAppManager().finishAllActivity();
                                        finish();

                                    } else {
                                        ToastUtil.ToastLengthShort(RedeemCodeActivity.this,"此账号已在其它设备上登录，请重新登录");
                                        StartActivityUtil.startActivity(RedeemCodeActivity.this,LoginActivity.class);
                                        CFTXManager.getAppManager().finishAllActivity();
                                        finish();
                                    }

                                }else {
                                    ToastUtil.ToastLengthShort(RedeemCodeActivity.this,message);
                                }
                            } else {
                                ToastUtil.ToastLengthShort(RedeemCodeActivity.this,"网络异常，请检查网络.....");
                                dialog.dismiss();
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // 添加Token项
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            getRequestQueue().add(stringRequest);
        }
    }

    /**
     * The back arrow on the left and the search icon on the right both route to onClick.
     */
    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("消费抽奖列表")
                .setRightImageRes(R.drawable.et_search_app)
                .setLeftTextOrImageListener(this)
                .setRightTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                Intent intent = new Intent(RedeemCodeActivity.this,GrabGiftsFragment.class);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.title_right_iv:
                StartActivityUtil.startActivity(RedeemCodeActivity.this, RedeemCodeSearchActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 控制刷新
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            // This only queues a Volley request and returns at once. Its response arrives
            // later on the main thread, so onResponse has to notify the adapter itself.
            getListData();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                //模拟网络延时
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The adapter is created once, on the first finished task, around
            // redDetailDataListAll; later runs only notify it.
            if (adapter == null) {
                adapter = new RedeemCodeAdapter(RedeemCodeActivity.this,redDetailDataListAll
                );
                lv_red_redeem_code.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_red_redeem_code.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (adapter == null) {
                adapter = new RedeemCodeAdapter(RedeemCodeActivity.this,redDetailDataListAll
                );
                lv_red_redeem_code.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_red_redeem_code.onRefreshComplete();
            super.onPostExecute(integer);
        }
    }
    /**
     * Receives the empty message getListData sends when page has passed totalPage, and shows the
     * no-more toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(RedeemCodeActivity.this, "没有更多了",Toast.LENGTH_SHORT).show();

        }
    };


    /**
     * Creates a location helper wired to the handler below and starts it; each pull-down makes a
     * new helper.
     */
    private void initViews() {
        locationUtil = new LocationUtil(this, new RedeemCodeActivity.handler());
        //开始定位
        locationUtil.startLocation();

    }
    /**
     * Receives a location fix, keeps its coordinates in the fields and in UserInfoXML for later
     * list requests, then stops the helper so locating ends after this fix.
     */
    private class handler extends LocationUtil.LocationHandler {
        public handler() {
            super();
        }

        @Override
        public void handler(AMapLocation aMapLocation) {
            // The formatted location text is only written to the log.
            String result = locationConstants.getLocationStr(aMapLocation);

            Log.e("经度", aMapLocation.getLatitude() + "");
            Log.e("纬度", aMapLocation.getLongitude() + "");
            longitude = aMapLocation.getLongitude() + "";
            latitude = aMapLocation.getLatitude() + "";

            userInfoXML.setLongitude(longitude);
            userInfoXML.setLatitude(latitude);
            Log.e("result", result);
            locationUtil.stopLocation();
        }
    }

}
