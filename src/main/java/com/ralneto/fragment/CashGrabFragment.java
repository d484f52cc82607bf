/*
 * Home screen fragment: a pull-to-refresh list whose only real content is a header showing a
 * slideshow, the balance, the coupon count, tips text and four activity counters, all loaded from
 * the server's index call. A refresh starts location and then runs a background task that enqueues
 * the index request with the stored coordinates and a Token header. Header icons open the coupon,
 * redeem-code and red list screens, or ask the server for a nearby red packet and open a detail
 * screen chosen by its type. The title's scan button starts the QR scanner, and scanAction routes
 * its text to a browser, an award screen or a dialog. A token error reply from either request
 * sends the user to login and closes the managed activities.
 */
package com.ralneto.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.Consumption.CouponActivity;
import com.ralneto.activity.Consumption.MerchantServices.AwardingEventActivity;
import com.ralneto.activity.Consumption.MerchantServices.AwardingQRCodeActivity;
import com.ralneto.activity.GrabRed.RedActivityDetailActivity;
import com.ralneto.activity.GrabRed.RedAnswerDetailActivity;
import com.ralneto.activity.GrabRed.RedCashCouponDetailActivity;
import com.ralneto.activity.GrabRed.RedListActivity;
import com.ralneto.activity.GrabRed.RedeemCodeActivity;
import com.ralneto.activity.GrabRed.ShopActivityDetailActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.activity.UserCenter.UserCenterActivity;
import com.ralneto.adapter.EmptyAdapter;
import com.ralneto.base.BaseFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AdvRedDetailData;
import com.ralneto.model.AnswerRedDetailData;
import com.ralneto.model.CanActivityDetailData;
import com.ralneto.model.HomeData;
import com.ralneto.model.MessageData;
import com.ralneto.model.QRCodeData;
import com.ralneto.model.RedDetailDatas;
import com.ralneto.model.ShopRedDetailData;
import com.ralneto.utils.LocationUtil;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.utils.UpdateUtils;
import com.ralneto.utils.locationConstants;
import com.ralneto.view.CustomTextView;
import com.ralneto.view.SlideShowView;
import com.ralneto.zxing.android.CaptureActivity;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class CashGrabFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    View headView;
    private PullToRefreshListView lv_fragment_home;

    private ImageView iv_home_coupon;
    private ImageView iv_home_red_list, iv_home_red_list_detail;
    private ImageView iv_home_reddom_code;
    private CustomTextView ctv_home_cheats_content;

    private SlideShowView slideView;

    LocationUtil locationUtil;

    private TextView tv_home_balance;
    private TextView tv_home_coupon_numbers;

    private TextView tv_home_can_join;
    private TextView tv_home_have_in_hand;
    private TextView tv_home_can_award;
    private TextView tv_home_has_been_award;

    /**
     * Extra key under which the scanner's result intent carries the decoded text, read in
     * onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Request code for the scanner; onActivityResult treats only this code, with RESULT_OK, as a
     * scan.
     */
    private final int REQUEST_CODE = 161;
    UserInfoXML userInfoXML;
    List<CanActivityDetailData.PrizeBean> prizeDatas = null;

    /**
     * Picture models from the latest index reply; each reply replaces the list outright.
     */
    List<HomeData.PictureListBean> pictureList;
    /**
     * Picture URIs handed to the slideshow, rebuilt from pictureList on every reply.
     */
    List<String> pictureLists = new ArrayList<>();

    double lat;
    double lon;
    Location location;
    private LocationManager locationManager;
    private String locationProvider;
    String provider;
    String contextService = "location";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected View initView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initTitle and initView must run before anything below, since they create
        // lv_fragment_home and headView.
        initTitle();
        initView(view);
        //检查更新
        UpdateUtils.getLastVersion(getActivity());

        ListView listView = lv_fragment_home.getRefreshableView();

        // Passing false makes the header unselectable, so taps reach its own icons rather than the
        // list's item handling.
        listView.addHeaderView(headView, null, false);

        lv_fragment_home.setOnRefreshListener(this);

        //首次进入自动刷新
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // setRefreshing fires onRefresh, so this first load also starts location
                        // and the data task, exactly like a manual pull.
                        lv_fragment_home.setRefreshing();
                    }
                }, 200);
    }

    /**
     * The adapter holds a single entry, one space; all real content sits in the header view, above
     * this one placeholder row.
     */
    private void setAdapter() {
        List<String> list = new ArrayList<>();
        list.add(" ");
        lv_fragment_home.setAdapter(new EmptyAdapter(getContext(), list));
    }


    /**
     * Shared by getData, getDetailData and the location handler; each request reloads them from
     * userInfoXML first.
     */
    String longitude;
    String latitude;

    /**
     * 获取主界面头部数据
     */
    private void getData() {
        // onRefresh starts location only just before the task that calls this, and the handler
        // stores coordinates when a fix arrives, so a request may go out with the previously
        // stored values.
        longitude = userInfoXML.getLongitude();
        latitude = userInfoXML.getLatitude();

        RequestQueue requestQueue = getRequestQueue();

        StringRequest stringRequest = new StringRequest(Global.URL + Global.INDEX + "?Longitude=" + longitude
                + "&Latitude="+ latitude, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The old picture model list is cleared and then replaced by the reply's list, and
                // the URI list is refilled from it.
                pictureList.clear();
                pictureLists.clear();
                HomeData homeData = HomeData.objectFromData(s);
                pictureList = homeData.getPictureList();
                for (int i = 0; i < pictureList.size(); i++) {

                    pictureLists.add(pictureList.get(i).getPicture());
                }

                slideView.setImageUris(pictureLists);
                tv_home_balance.setText(homeData.getBalance() + "元");
                // The balance is also saved in userInfoXML as text, so other screens can read the
                // last value loaded here.
                userInfoXML.setBalance(""+homeData.getBalance());
                tv_home_coupon_numbers.setText(homeData.getUserCoupon() + "张");

                if (homeData.getCheats().size() > 0) {

                    // The first tip comes first, and the rest follow from last to second. For
                    // example, tips A, B, C become "ACB". With no tips, the previous text stays.
                    StringBuffer cheatStr = new StringBuffer(homeData.getCheats().get(0).getCheatsContent());
                    for (int i = homeData.getCheats().size() - 1; i > 0; i--) {
                        cheatStr.append(homeData.getCheats().get(i).getCheatsContent());
                    }
                    ctv_home_cheats_content.setText(cheatStr);
                }

                // The four counters are shown as plain numbers with no unit, unlike the balance
                // (元) and the coupon count (张).
                tv_home_can_join.setText(homeData.getCActivity() + "");
                tv_home_have_in_hand.setText(homeData.getActivitying() + "");
                tv_home_can_award.setText(homeData.getCReceivePrize() + "");
                tv_home_has_been_award.setText(homeData.getReceivedPrize() + "");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A null networkResponse means no HTTP reply came back, so only the generic
                // network toast is shown.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {

                    byte[] b = response.data;

                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    // Only this exact server message triggers the logout path; any other message
                    // is shown as a toast.
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        // Both times are "yyyy-MM-dd HH:mm" strings compared as text. A later
                        // current time means the login expired; otherwise the account is treated
                        // as signed in elsewhere. Both branches open login and close the managed
                        // activities and the host.
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(getActivity(),  "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        } else {
                            ToastUtil.ToastLengthShort(getActivity(),  "此账号已在其它设备上登录，请重新登录");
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
                // Every request here sends the stored token in a "Token" header; the index and red
                // packet calls rely on it.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 去除字符串中的空格
     *
     * @param str
     * @return
     */
    public static String removeBlank(String str) {
        // Drops only the ASCII space character; tabs and other whitespace stay. For example, "a
        // b\tc" becomes "ab\tc". str must not be null.
        StringBuilder sb = new StringBuilder();
        char str3 = ' ';
        for (int i = 0; i < str.length(); i++) {
            char str2 = str.charAt(i);
            if (str2 != str3) {
                sb.append(str2);
            }
        }

        return sb.toString();
    }

    public static String removeEnter(String str) {
        // Splits on '\n' and joins the pieces, so every line feed is dropped and a '\r' stays. For
        // example, "a\n\nb" becomes "ab", and "" stays "".
        StringTokenizer st = new StringTokenizer(str, "\n", false);
        String t = "";
        while (st.hasMoreElements()) {
            t += st.nextElement();
        }
        return t;
    }

    private void scanAction(String QRcodeStr) {
        String removeBlankStr = removeBlank(QRcodeStr);
        String removeEnterStr = removeEnter(removeBlankStr);

        String type;
        // Any text starting with "http", including "https", is opened by the system's VIEW intent,
        // and nothing else runs.
        if (removeEnterStr.startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(removeEnterStr);
            intent.setData(content_url);
            startActivity(intent);
            return;
        }

        // Text containing "QRtype" is parsed as QRCodeData; a type other than 1, 2 or 3 is dropped
        // with no feedback.
        if (removeEnterStr.indexOf("QRtype") != -1) {
            QRCodeData qrCodeData = QRCodeData.objectFromData(removeEnterStr);

            type = qrCodeData.getQRtype();
            // Types 1 and 2 share the award QR screen, and type 3 opens the award event screen;
            // each gets the parsed object under "QRCodeData".
            if (type.equals("1") || type.equals("2")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("QRCodeData", qrCodeData);
                Intent i = new Intent(getActivity(), AwardingQRCodeActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            } else if (type.equals("3")) {

                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("QRCodeData", qrCodeData);
                Intent i2 = new Intent(getContext(), AwardingEventActivity.class);
                i2.putExtras(bundle2);
                startActivity(i2);
            }
        } else {
            // Any other scan text is shown as it is in a dialog whose only button closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("扫描结果");
            builder.setMessage(removeEnterStr);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no intent data is ignored entirely, whatever its request code.
        if (data != null) {
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                scanAction(content);
            } else {
                // Any other result that carries data, such as one from the red list or a red
                // packet detail screen, reloads the header data without restarting location.
                new GetDataTask().execute();
            }
        }
    }

    private void initView(View view) {
        // userInfoXML must be set first, since getData, getDetailData and the location handler all
        // read from it.
        userInfoXML = UserInfoXML.getInstance(getActivity());

        prizeDatas = new ArrayList<>();
        pictureList = new ArrayList<>();
        lv_fragment_home = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_home);

        // The header is inflated with no parent; onViewCreated attaches it to the list after this
        // returns.
        headView = View.inflate(getActivity(), R.layout.fragment_head_home, null);

        slideView = (SlideShowView) headView.findViewById(R.id.slideshowView);

        tv_home_balance = (TextView) headView.findViewById(R.id.tv_home_balance);
        tv_home_coupon_numbers = (TextView) headView.findViewById(R.id.tv_home_coupon_numbers);
        ctv_home_cheats_content = (CustomTextView) headView.findViewById(R.id.ctv_home_cheats_content);


        iv_home_coupon = (ImageView) headView.findViewById(R.id.iv_home_coupon);
        iv_home_coupon.setOnClickListener(this);
        iv_home_red_list = (ImageView) headView.findViewById(R.id.iv_home_red_list);
        iv_home_red_list.setOnClickListener(this);
        iv_home_reddom_code = (ImageView) headView.findViewById(R.id.iv_home_reddom_code);
        iv_home_reddom_code.setOnClickListener(this);
        iv_home_red_list_detail = (ImageView) headView.findViewById(R.id.iv_home_red_list_detail);
        iv_home_red_list_detail.setOnClickListener(this);

        tv_home_can_join = (TextView) headView.findViewById(R.id.tv_home_can_join);
        tv_home_have_in_hand = (TextView) headView.findViewById(R.id.tv_home_have_in_hand);
        tv_home_can_award = (TextView) headView.findViewById(R.id.tv_home_can_award);
        tv_home_has_been_award = (TextView) headView.findViewById(R.id.tv_home_has_been_award);

        // Asks the list's parent not to intercept touches, so gestures inside the list stay with
        // it.
        lv_fragment_home.getParent().requestDisallowInterceptTouchEvent(true);

        setAdapter();
    }

    /**
     * 初始化toolbar
     */

    private void initTitle() {
        // The left icon and the right scan icon both report to onClick, which tells them apart by
        // the ids title_left_iv and title_right_iv.
        new TitleBuilder(getActivity()).setLeftImageRes(R.drawable.iv_bank_user_icon)
                .setMiddleTitleText("抢现金")
                .setLeftTextOrImageListener(this)
                .setRightImageRes(R.drawable.scan).setRightTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                StartActivityUtil.startActivity(getContext(), UserCenterActivity.class);
                break;
            case R.id.title_right_iv:
                // Started for a result under REQUEST_CODE, so the decoded text comes back through
                // onActivityResult into scanAction.
                Intent intent2 = new Intent(getContext(), CaptureActivity.class);
                startActivityForResult(intent2, REQUEST_CODE);
                break;
            case R.id.iv_home_coupon:
                StartActivityUtil.startActivity(getActivity(), CouponActivity.class);
                break;
            case R.id.iv_home_reddom_code:
                StartActivityUtil.startActivity(getActivity(), RedeemCodeActivity.class);
                break;
            case R.id.iv_home_red_list_detail:
                getDetailData();
                break;
            case R.id.iv_home_red_list:
                // Request code 0 is not a scan, so a result with data from this screen triggers a
                // data reload.
                Intent intent = new Intent(getContext(), RedListActivity.class);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Location is started before the data task, but the two are not ordered; see getData.
        initViews();
        new GetDataTask().execute();
    }


    /**
     * Waits 200 ms, then enqueues the index request. The header is filled later by the request's
     * own listener, not by this task.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // onRefreshComplete is called here and again in onPostExecute, so the refresh
            // indicator stops once the request is queued, not when the reply arrives.
            lv_fragment_home.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            lv_fragment_home.onRefreshComplete();
            super.onPostExecute(integer);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                Thread.sleep(200);
                getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }


    /**
     * Last red packet reply; its type picks the detail screen, and it is passed on directly for
     * type 3.
     */
    RedDetailDatas redDetailData;

    /**
     * 红包检测
     */
    private void getDetailData() {
        // The progress dialog stays up until a reply or error; each listener path below dismisses
        // it.
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        longitude = userInfoXML.getLongitude();
        latitude = userInfoXML.getLatitude();

        StringRequest stringRequest = new StringRequest(Global.URL + Global.HOMEPAGEREDPACKET + "?Longitude=" + longitude
                + "&Latitude="+ latitude, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                // If the reply holds a type other than 1 to 4, nothing opens, and the dialog has
                // already been dismissed.
                redDetailData = RedDetailDatas.objectFromData(s);

                // Each type opens its own detail screen, with the type as request code, the
                // packet's Id and Flag "0". Types 1, 2 and 4 reparse the reply into their own
                // model.
                if (redDetailData!=null){
                    switch (redDetailData.getRedpacket().getRedPacketType()) {
                        case 1://广告
                            AdvRedDetailData advRedDetailData = AdvRedDetailData.objectFromData(s);

                            Intent advertisementIntent = new Intent(getActivity(), RedCashCouponDetailActivity.class);
                            Bundle advertisementBundle = new Bundle();
                            advertisementBundle.putSerializable("redDetailData", advRedDetailData);
                            advertisementBundle.putString("Id", redDetailData.getRedpacket().getRedPacketId() + "");
                            advertisementBundle.putString("Flag", "0");
                            advertisementIntent.putExtras(advertisementBundle);
                            startActivityForResult(advertisementIntent, 1);
                            break;
                        case 2://问答
                            AnswerRedDetailData answerRedDetailData = AnswerRedDetailData.objectFromData(s);

                            Intent answerIntent = new Intent(getActivity(), RedAnswerDetailActivity.class);
                            Bundle answerBundle = new Bundle();
                            answerBundle.putSerializable("redDetailData", answerRedDetailData);
                            answerBundle.putString("Id", redDetailData.getRedpacket().getRedPacketId() + "");
                            answerBundle.putString("Flag", "0");
                            answerIntent.putExtras(answerBundle);
                            startActivityForResult(answerIntent, 2);
                            break;
                        case 3://活动

                            Intent activityIntent = new Intent(getActivity(), RedActivityDetailActivity.class);
                            Bundle activityBundle = new Bundle();
                            activityBundle.putSerializable("redDetailData", redDetailData);
                            activityBundle.putString("Id", redDetailData.getRedpacket().getRedPacketId() + "");
                            activityBundle.putString("Flag", "0");
                            activityIntent.putExtras(activityBundle);
                            startActivityForResult(activityIntent, 3);
                            break;
                        case 4://商店
                            Intent shopIntent = new Intent(getActivity(), ShopActivityDetailActivity.class);
                            Bundle shopBundle = new Bundle();
                            shopBundle.putSerializable("redDetailData", ShopRedDetailData.objectFromData(s));
                            shopBundle.putString("Id", redDetailData.getRedpacket().getRedPacketId() + "");
                            shopBundle.putString("Flag", "0");
                            shopIntent.putExtras(shopBundle);
                            startActivityForResult(shopIntent, 4);
                            break;
                    }}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {

                    byte[] b = response.data;

                    String s = new String(b);

                    String message = MessageData.messageOf(s);
                    // The dialog is dismissed before any logout or toast, so it never outlives the
                    // screen being closed.
                    dialog.dismiss();
                    // Handles the token message the same way as getData, by comparing the current
                    // time with the stored expiry.
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime =sDateFormat.format(new java.util.Date());
                        String endTime = userInfoXML.getTokenExpired();
                        if (startTime.compareTo(endTime) > 0){
                            ToastUtil.ToastLengthShort(getActivity(),  "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            getActivity().finish();
                        }else {
                            ToastUtil.ToastLengthShort(getActivity(),  "此账号已在其它设备上登录，请重新登录");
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 添加开启定位
     */
    private void initViews() {
        // A new LocationUtil is made on every refresh, with a handler that records the first fix
        // and then stops it.
        locationUtil = new LocationUtil(getActivity(),new  handler());// 定位
        locationUtil.startLocation();
    }

    /**
     * Receives the location result, stores it in the shared fields and in userInfoXML for the next
     * requests, then stops location.
     */
    private class handler extends LocationUtil.LocationHandler {

        @Override
        public void handler(AMapLocation location) {
            String result = locationConstants.getLocationStr(location);
            Log.e("经度",location.getLatitude()+"");
            Log.e("纬度",location.getLongitude()+"");

            // Saved as strings because the requests append them directly to their URLs as query
            // values.
            longitude =location.getLongitude()+"";
            latitude = location.getLatitude()+"";
            userInfoXML.setLongitude(longitude);
            userInfoXML.setLatitude(latitude);
            Log.e("result",result);
            // Stopping after the first fix means each refresh collects exactly one location
            // result.
            locationUtil.stopLocation();
        }
    }

}
