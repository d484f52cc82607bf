/*
 * Shows the paged list of events currently being held, and lets the user scan a QR code or open
 * one event's detail. onCreate sets up the title bar, finds the pull-to-refresh list and calls
 * loadData, which schedules an automatic first refresh. Each pull runs GetDataTask, whose
 * onPreExecute calls getListData to request the next page; the task itself only waits 200 ms and
 * then refreshes the adapter. Pages pile up in pushEventListAll, the list the adapter reads, while
 * page and totalPage are shared between the pull handlers and the network callbacks. Tapping a row
 * stores its id in Id and posts it to fetch the details, and a scan result returns through
 * onActivityResult to scanAction.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.app.AlertDialog;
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
import com.ralneto.adapter.PushingEvtntAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CanActivityDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.PushEventListData;
import com.ralneto.model.QRCodeData;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.zxing.android.CaptureActivity;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * @Describe 正在举办的活动
 */
public class PushingEventActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Pull-to-refresh list; a pull down reloads from page 1 and a pull up appends the next page.
     */
    private PullToRefreshListView pushEventLV;

    //正在举办的活动布局适配器
    PushingEvtntAdapter adapter;
    /**
     * Last page number requested. It starts at 0 so the first getListData call increments it to 1.
     */
    int page = 0;
    /**
     * Page count reported by the server. It starts at 1 so the first request is allowed before any
     * response has arrived.
     */
    int totalPage = 1;

    //正在举办的活动数据
    private List<PushEventListData.ListBean> pushEventList;

    //所有正在举办的活动数据
    private List<PushEventListData.ListBean> pushEventListAll;

    //区分上拉,下拉标识

    UserInfoXML userInfoXML;
    /**
     * 活动Id
     */
    int Id;

    /**
     * 经度
     */
    String longitude;
    /**
     * 纬度
     */
    String latitude;

    /**
     * Request code passed to the scanner activity; onActivityResult handles a result only when its
     * code matches this one.
     */
    private final int REQUEST_CODE = 161;
    /**
     * Extra key under which the scanner result carries the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitle and initView must run before loadData, because loadData registers listeners on
        // pushEventLV, which initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_push_event);
        initTitle();
        initView();
        loadData();
        // The coordinates are read here, after loadData has created userInfoXML. They are later
        // posted with every detail request.
        longitude = userInfoXML.getLongitude();
        latitude = userInfoXML.getLatitude();

    }

    /**
     * 初始化view
     */
    private void initView() {
        pushEventLV = (PullToRefreshListView) findViewById(R.id.lv_push_event);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("正在举办的活动")
                .setLeftTextOrImageListener(this)
                .setRightImageRes(R.drawable.scan)
                .setRightTextOrImageListener(this);
    }
    /**
     * Only the scanner's result is handled here. The detail screen, started with request code 4,
     * is passed only to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // 处理扫描结果
            if (resultCode==RESULT_OK) {
                // Reached only when the scanner returned RESULT_OK, so the result intent is
                // present.
                String codedContent = data.getStringExtra(DECODED_CONTENT_KEY);
                scanAction(codedContent);
            }
        }
    }

    /**
     * 根据扫码结果做相应提示和操作
     */
    private void scanAction(String QRcodeStr) {
        // Spaces are removed first and then newlines, so scanned JSON spread over several lines
        // arrives as one line.
        String s = removeBlank(QRcodeStr);
        String string = removeEnter(s);
        //不是抽奖码(不含QRtype)：与首页扫码一样显示扫描结果
        if (string.indexOf("QRtype") == -1) {
            // Text without the QRtype marker is not a lottery code, so it is simply shown in a
            // dialog and nothing else happens.
            new AlertDialog.Builder(this).setTitle("扫描结果").setMessage(string)
                    .setPositiveButton("确认", null).create().show();
            return;
        }
        //1.先将扫码得到的结果进行gson解析
        QRCodeData data = QRCodeData.objectFromData(string);

        //2.根据qrType字段值判断扫码的结果类型
        String qrType = data.getQRtype();

        //3.再根据不同的qrtype数据,做相应的提示和跳转
        if (qrType.equals("1") || qrType.equals("2")) {
            //二维码支付界面
            Bundle bundle = new Bundle();
            // QRtype "1" and "2" both open the same payment screen. A QRtype other than "1", "2"
            // or "3" matches no branch and the scan is ignored.
            bundle.putSerializable("QRCodeData", data);
            Intent intent = new Intent(this, AwardingQRCodeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (qrType.equals("3")) {
            //活动暨代金券二维码支付界面
            Bundle bundle = new Bundle();
            bundle.putSerializable("QRCodeData", data);
            Intent intent = new Intent(this, AwardingEventActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Removes only the ASCII space character; tabs and other whitespace stay. For example, "a b c"
     * becomes "abc".
     */
    public static String removeBlank(String str)
    {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            if (ch != ' ')
            {
                stringBuilder.append(ch);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * StringTokenizer drops the empty pieces between consecutive newlines, so "ab\n\ncd\n" becomes
     * "abcd". A carriage return is not a delimiter and remains. Empty input returns "".
     */
    public static String removeEnter(String str)
    {
        StringTokenizer stringTokenizer = new StringTokenizer(str, "\n", false);
        String string = "";
        while (stringTokenizer.hasMoreElements())
        {
            string += stringTokenizer.nextElement();
        }
        return string;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            // The scan icon on the right of the title starts the scanner for a result tagged
            // REQUEST_CODE.
            case R.id.title_right_iv:
                Intent intent = new Intent(PushingEventActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 0 with a total of 1 makes the next getListData call request page 1.
        // That response clears the accumulated list.
        page = 0;
        totalPage = 1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull up keeps page unchanged, so getListData advances to the following page or reports
        // that there are no more.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new GetDataTask().execute();
    }

    /**
     * The task does no network work itself. The request is queued from onPreExecute, and the
     * background step only delays briefly before the progress and post-execute callbacks refresh
     * the adapter and close the refresh header.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The adapter is created on the first refresh and bound to pushEventListAll, so later
            // additions to that list only need notifyDataSetChanged.
            if (adapter == null) {
                adapter = new PushingEvtntAdapter(PushingEventActivity.this, pushEventListAll);
                pushEventLV.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Ends the pull animation even if the page response has not arrived yet; the response
            // listener notifies the adapter itself.
            pushEventLV.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (adapter == null) {
                adapter = new PushingEvtntAdapter(PushingEventActivity.this, pushEventListAll);
                pushEventLV.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            pushEventLV.onRefreshComplete();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            try {
                // The short pause gives the pull header time to show before it is closed.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // Both lists are created here before any refresh can run, because the response listener
        // appends to pushEventListAll.
        pushEventList = new ArrayList<>();
        pushEventListAll = new ArrayList<>();
        userInfoXML = UserInfoXML.getInstance(this);

        //初始化就刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pushEventLV.setRefreshing();
            }
        }, 200);
        pushEventLV.setOnRefreshListener(this);

        // Item clicks open the detail of the tapped event.
        pushEventLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取当前点击的item的id
                Id = pushEventListAll.get(position - 1).getId();
                //将Id传到服务端得到券详情
                getActivityData();
            }
        });

    }

    /**
     * 根据活动id获取详情
     */
    private void getActivityData() {
        // The progress dialog is dismissed on every path: on success, and on both the server-error
        // and no-response branches.
        dialog.show();
        final RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.CANACTIVITYDETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        CanActivityDetailData canActivityDetailData = CanActivityDetailData.objectFromData(response);
                        Intent intent = new Intent(PushingEventActivity.this, RedGiftsCouponDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("canActivityDetailData", canActivityDetailData);
                        // The id is passed as a string and Flag is fixed at "1". The detail screen
                        // is started for result with request code 4.
                        bundle.putString("activityId", Id + "");
                        bundle.putString("Flag", "1");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 4);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    byte[] htmlBodyBytes = networkResponse.data;
                    // The error body is turned into a message by MessageData.messageOf, and that
                    // message chooses between a re-login and a plain toast.
                    String errorMessage = new String(htmlBodyBytes);
                    String message = MessageData.messageOf(errorMessage);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        // Both strings use the fixed-width pattern yyyy-MM-dd HH:mm, so when the
                        // stored expiry has the same layout the string comparison orders them by
                        // time. A current time later than the expiry means the session expired;
                        // otherwise the token was replaced by a login elsewhere.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String sysTime = sDateFormat.format(new Date());
                        String expiredTime = userInfoXML.getTokenExpired();
                        if (sysTime.compareTo(expiredTime) > 0) {
                            ToastUtil.ToastLengthShort(PushingEventActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(PushingEventActivity.this, LoginActivity.class);
                            // Every open activity is finished and the login screen is opened, so
                            // the user cannot return to pages that need the rejected token.
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(PushingEventActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(PushingEventActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(PushingEventActivity.this, message);
                    }

                } else {
                    ToastUtil.ToastLengthShort(PushingEventActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Id is the value stored by the last item click; the coordinates come from
                // onCreate.
                map.put("ActivityId", Id + "");
                map.put("Longitude", longitude);
                map.put("Latitude", latitude);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The saved token authenticates the request and is read fresh for each request.
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };

        requestQueue.add(stringRequest);

    }

    private void getListData() {
        // Worked example: after a pull down, page goes 0→1 and page 1 is requested. If the
        // response sets totalPage to 3, pull ups request pages 2 and 3; the next pull up makes
        // page 4, which is greater than 3, so only the "no more" toast appears.
        page++;
        //应用场景：1,第一次加载数据 2,上拉 3,下拉
        if (page > totalPage) {
            mHandler.sendEmptyMessage(0);
        } else {
            RequestQueue requestQueue = getRequestQueue();
            // Captured so the callbacks know which page this request was for, even if another pull
            // has changed page meanwhile.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Global.URL + Global.PUSHEVENT + "?Page=" + page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The list is cleared only when page 1 arrives, so a pull down
                            // replaces the rows while later pages are appended.
                            if (requestedPage == 1) {
                                pushEventListAll.clear();
                            }
                            Gson gson = new Gson();
                            PushEventListData pushEventListData = gson.fromJson(response, PushEventListData.class);
                            pushEventList = pushEventListData.getList();
                            // totalPage is updated from every response, and it bounds the next
                            // pull up.
                            totalPage = pushEventListData.getTotalPage();
                            pushEventListAll.addAll(pushEventList);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The counter is rolled back only if no later pull has moved it, so the failed
                    // page is requested again on the next pull up.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {
                        byte[] htmlBodyBytes = networkResponse.data;
                        String errorMessage = new String(htmlBodyBytes);
                        String message = MessageData.messageOf(errorMessage);
                        dialog.dismiss();
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String sysTime = sDateFormat.format(new Date());
                            String expiredTime = userInfoXML.getTokenExpired();
                            if (sysTime.compareTo(expiredTime) > 0) {
                                ToastUtil.ToastLengthShort(PushingEventActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(PushingEventActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            } else {
                                ToastUtil.ToastLengthShort(PushingEventActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(PushingEventActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }

                        } else {
                            ToastUtil.ToastLengthShort(PushingEventActivity.this, message);
                        }

                    } else {
                        // Without a network response, such as no connection or a timeout, only a
                        // generic toast is shown and the page counter has already been restored.
                        ToastUtil.ToastLengthShort(PushingEventActivity.this, "网络异常，请检查网络.....");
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
    }

    /**
     * Any message shows the "no more" toast; getListData sends message 0 once page passes
     * totalPage.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(PushingEventActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        }

    };
}
