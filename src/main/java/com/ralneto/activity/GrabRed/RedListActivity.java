/*
 * Shows a paged, pull-to-refresh list of nearby red packets and opens the detail screen that
 * matches a tapped packet's type. A pull down restarts location, resets page to 0 and runs
 * GetDataTask, whose onPreExecute calls getListData to request the next page with the coordinates
 * saved in userInfoXML. A pull up requests the page after the last one. Responses clear or extend
 * redDetailDataListAll, the single list the adapter is built on, and the task ends the refresh
 * animation. A tap fetches the packet's detail and starts a detail activity for result, and any
 * return reloads page 1. Both requests send the stored token and share the same error handling,
 * which sends the user to login on a token error.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.RedListAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.fragment.GrabGiftsFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AdvRedDetailData;
import com.ralneto.model.AnswerRedDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedDetailDatas;
import com.ralneto.model.RedListData;
import com.ralneto.model.ShopRedDetailData;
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

@ContentView(R.layout.activity_red_package)
public class RedListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {


    private boolean granted;
    //定位工具类
    LocationUtil locationUtil;

    @ViewInject(R.id.lv_red_package)
    private PullToRefreshListView lv_red_package;
    /**
     * Coordinates as text, set from userInfoXML before each list request or from a location fix.
     */
    String longitude;
    String latitude;
    /**
     * Holds the rows of the most recent page only; each list response replaces it.
     */
    private List<RedListData.ListBean> redDetailDataList;
    /**
     * Last page requested. It is 0 before any request, so the next getListData asks for page 1.
     * totalPage is the server's page count and stays 1 until the first response arrives.
     */
    int page = 0;
    int totalPage = 1;
    RedListAdapter adapter;
    RedDetailDatas redDetailData;
    /**
     * Id of the last tapped packet, read by getData when it builds the detail URL.
     */
    int Id;

    UserInfoXML userInfoXML;
    /**
     * Every row loaded so far, and the list the adapter is bound to. It is created once in
     * loadData and afterwards only cleared or extended, so notifyDataSetChanged shows the changes.
     * Assigning a new list here would leave the adapter on the old one.
     */
    private List<RedListData.ListBean> redDetailDataListAll;

    @Override
    protected void onDestroy() {
        // Stops location updates so no fix is delivered after the activity is gone.
        if (locationUtil != null) {
            locationUtil.stopLocation();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before loadData, which uses lv_red_package.
        ViewUtils.inject(this);
        initTitle();
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starts a fresh location fix for this refresh; its result is saved for later list
        // requests.
        initViews();
        // Resetting page to 0 makes getListData ask for page 1, whose response replaces the rows.
        // Example: after pages 1 to 3 were loaded, a pull down sets page to 0, the task raises it
        // to 1, and only the page 1 rows remain.
        page=0;
        totalPage = 1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new RedListActivity.GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // There is no reset here, so getListData asks for page + 1. Once that passes totalPage, it
        // only shows the no-more toast.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new RedListActivity.GetDataTask().execute();
    }

    private void loadData() {
        redDetailDataListAll = new ArrayList<>();
        redDetailDataList = new ArrayList<>();
        userInfoXML = UserInfoXML.getInstance(this);
        // The refreshing state is set 200 ms later, by which time this method has returned and the
        // refresh listener below is registered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_red_package.setRefreshing();
            }
        },200);
        lv_red_package.setOnRefreshListener(this);
        lv_red_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the list run one ahead of redDetailDataListAll, so position 1 is
                // index 0.
                Id = redDetailDataListAll.get(position - 1).getId();
                getData();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a detail screen reloads the list from page 1, whatever resultCode is,
        // and leaves location alone.
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }
    private void getData() {
        // The progress dialog stays up until a response or error arrives, and each path below
        // dismisses it.
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();

        StringRequest stringRequest = new StringRequest(Global.URL + Global.REDPACKETDETAIL + "?Id=" + Id,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        // The response is first read as the generic detail to learn its type.
                        // Types 1, 2 and 4 are parsed again from the same string into their own
                        // model, while type 3 passes the generic one. Each detail screen gets the
                        // data, the Id as text and Flag "0", and is started with the type as its
                        // request code. Any other type opens nothing.
                        redDetailData = RedDetailDatas.objectFromData(s);
                        if (redDetailData != null) {
                            switch (redDetailData.getRedpacket().getRedPacketType()) {
                                case 1:
                                    AdvRedDetailData advRedDetailData = AdvRedDetailData.objectFromData(s);
                                    Intent advertisementIntent = new Intent(RedListActivity.this, RedCashCouponDetailActivity.class);

                                    Bundle advertisementBundle = new Bundle();
                                    advertisementBundle.putSerializable("redDetailData", advRedDetailData);
                                    advertisementBundle.putString("Id", Id + "");
                                    advertisementBundle.putString("Flag", "0");
                                    advertisementIntent.putExtras(advertisementBundle);
                                    RedListActivity.this.startActivityForResult(advertisementIntent, 1);
                                    break;
                                case 2:
                                    AnswerRedDetailData answerRedDetailData = AnswerRedDetailData.objectFromData(s);
                                    Intent answerIntent = new Intent(RedListActivity.this, RedAnswerDetailActivity.class);

                                    Bundle answerBundle = new Bundle();
                                    answerBundle.putSerializable("redDetailData", answerRedDetailData);
                                    answerBundle.putString("Id", Id + "");
                                    answerBundle.putString("Flag", "0");
                                    answerIntent.putExtras(answerBundle);
                                    RedListActivity.this.startActivityForResult(answerIntent, 2);
                                    break;
                                case 3:
                                    Intent activityIntent = new Intent(RedListActivity.this, RedActivityDetailActivity.class);
                                    Bundle activityBundle = new Bundle();
                                    activityBundle.putSerializable("redDetailData", redDetailData);
                                    activityBundle.putString("Id", Id + "");
                                    activityBundle.putString("Flag", "0");
                                    activityIntent.putExtras(activityBundle);
                                    RedListActivity.this.startActivityForResult(activityIntent, 3);
                                    break;
                                case 4:
                                    ShopRedDetailData shopRedDetailData = ShopRedDetailData.objectFromData(s);
                                    Intent shopIntent = new Intent(RedListActivity.this, ShopActivityDetailActivity.class);

                                    Bundle shopBundle = new Bundle();
                                    shopBundle.putSerializable("redDetailData", shopRedDetailData);
                                    shopBundle.putString("Id", Id + "");
                                    shopBundle.putString("Flag", "0");
                                    shopIntent.putExtras(shopBundle);
                                    RedListActivity.this.startActivityForResult(shopIntent, 4);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A null networkResponse means no HTTP reply arrived, and this is shown as a
                // network error. Otherwise the body is decoded with the platform default charset
                // and its message extracted.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {

                    byte[] b = response.data;

                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    dialog.dismiss();
                    // Only the token-invalid message leads to login; any other server message is
                    // just shown as a toast.
                    if (message.equals("Token无效或已经过期")) {
                        //要获取本地时间――》用simpledateformat类的format()方法
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        // The stored expiry is compared as text, which matches time order only
                        // when it uses the same zero-padded yyyy-MM-dd HH:mm form. A current time
                        // after the expiry is reported as an expired login. Otherwise the token
                        // counts as replaced by a login on another device. Both paths open login
                        // and close every activity.
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(RedListActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RedListActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(RedListActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RedListActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(RedListActivity.this, message);
                    }

                } else {
                    ToastUtil.ToastLengthShort(RedListActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The Token header is read from userInfoXML each time the request is sent.
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }
    private void getListData() {
        // page is raised before the check. Example: with totalPage 3 and page 3, a pull up sets
        // page to 4, which exceeds 3, so no request is made and the no-more message is posted.
        // page stays 4 until a pull down resets it.
        page++;
        if(page>totalPage){
            mHandler.sendEmptyMessage(0);
        }else{
            // Coordinates come from userInfoXML, which holds whatever the last location fix saved,
            // not necessarily the fix started by this same pull.
            longitude = userInfoXML.getLongitude();
            latitude = userInfoXML.getLatitude();
            RequestQueue requestQueue = getRequestQueue();
            // requestedPage keeps the page this request asked for, because page can change before
            // the reply arrives.
            final int requestedPage = page;

            StringRequest stringRequest = new StringRequest(Global.URL + Global.REDPACKETLIST + "?Page="+page+"&Longitude="+longitude+"&Latitude="+latitude,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {


                            // Page 1 (pull down, return from a detail screen, or the first load)
                            // clears the old rows only here, once the new page has arrived, so they
                            // stay visible until then. Later pages are appended.
                            if (requestedPage == 1) {
                                redDetailDataListAll.clear();
                            }
                            Gson gson = new Gson();
                            RedListData redListData = gson.fromJson(s, RedListData.class);
                            redDetailDataList = redListData.getList();
                            //获取总页数
                            totalPage = redListData.getTotalPage();
                            redDetailDataListAll.addAll(redDetailDataList);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On failure the page counter steps back so the same page is asked for again,
                    // unless a later pull has already moved page on.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {

                        byte[] b = response.data;

                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        dialog.dismiss();
                        if (message.equals("Token无效或已经过期")) {
                            //要获取本地时间――》用simpledateformat类的format()方法
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            if (startTime.compareTo(endTime) > 0) {
                                ToastUtil.ToastLengthShort(RedListActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(RedListActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            } else {
                                ToastUtil.ToastLengthShort(RedListActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(RedListActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(RedListActivity.this, message);
                        }

                    } else {
                        ToastUtil.ToastLengthShort(RedListActivity.this, "网络异常，请检查网络.....");
                        dialog.dismiss();
                    }
                }
            }) {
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
     * The message posted by getListData ends up here. Its contents are never read, so any message
     * shows the no-more toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(RedListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };

    private void initTitle() {
        //设置title文字
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("红包列表")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Back returns RESULT_OK to the caller before closing; the intent only names
                // GrabGiftsFragment and carries no extras.
                Intent intent=new Intent(this,GrabGiftsFragment.class);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }

    private void initViews(){

        // Any earlier locating is stopped first, so only one LocationUtil delivers fixes at a
        // time.
        if (locationUtil != null) {
            locationUtil.stopLocation();
        }
        locationUtil = new LocationUtil(this, new handler());
        locationUtil.startLocation();
    }
    /**
     * Receives location fixes from the LocationUtil started in initViews.
     */
    private class handler extends LocationUtil.LocationHandler {
        @Override
        public void handler(AMapLocation location) {
            String result = locationConstants.getLocationStr(location);
            Log.e("经度", location.getLatitude() + "");
            Log.e("纬度", location.getLongitude() + "");
            // The fix is kept in the fields and in userInfoXML, where getListData reads it for
            // later list requests. Locating stops after this one fix.
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            userInfoXML.setLongitude(longitude);
            userInfoXML.setLatitude(latitude);
            Log.e("result", result);
            locationUtil.stopLocation();
        }
    }
    /**
     * Queues one list request, then closes the refresh indicator on the UI thread about 200 ms
     * later.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            // This only queues the Volley request. The rows are filled later in onResponse, so
            // the adapter refresh below may still show the previous contents until that
            // response calls notifyDataSetChanged.
            getListData();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // This sleep delays completing the refresh by about 200 ms. The rows themselves
                // arrive through the Volley response, not through this task.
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

            // The first run creates the adapter on redDetailDataListAll; later runs only notify
            // it. onRefreshComplete closes the pull indicator whether or not the request has
            // finished.
            if (adapter == null) {
                adapter = new RedListAdapter(RedListActivity.this, redDetailDataListAll);
                lv_red_package.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_red_package.onRefreshComplete();
        }


        @Override
        protected void onPostExecute(Integer integer) {

            // Repeats the progress step. By now the adapter already exists, so this only notifies
            // it and completes the refresh again.
            if (adapter == null) {
                adapter = new RedListAdapter(RedListActivity.this,redDetailDataListAll);
                lv_red_package.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_red_package.onRefreshComplete();
            super.onPostExecute(integer);
        }
    }

}
