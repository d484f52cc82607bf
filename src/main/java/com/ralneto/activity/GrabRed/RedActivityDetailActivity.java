/*
 * Shows one activity-type red packet and lets the user join the activity, add or remove it from
 * collections, share it, or move on to the next red packet. onCreate binds the views and builds
 * the title bar, then loadData reads the serialized RedDetailDatas and the Flag extra, and setData
 * fills the fields, the coupon block and the prize list. Join, collect, uncollect and next each
 * queue a Volley request that carries the stored Token header. Each of these shows the shared
 * dialog and dismisses it on every callback path. The requests read and update the fields flag,
 * joinFlag, RedId and Id.
 */
package com.ralneto.activity.GrabRed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.RedNewActivityAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AdvRedDetailData;
import com.ralneto.model.AnswerRedDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedDetailDatas;
import com.ralneto.model.ShopRedDetailData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.view.ShareActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *活动红包详情页面
 */
@ContentView(R.layout.activity_can_activity_detail)
public class RedActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built by initTitle, which must run before setData because setData and the collect callbacks
     * swap its right icon between the plain and the selected collection image.
     */
    TitleBuilder titleBuilder;
    /**
     * Collection state for the title's right icon. True means not yet collected, so a tap calls
     * getCollect; false means collected, so a tap calls dissCollect. setData sets it false when
     * the data reports getCollect() == 1, and each request's success handler flips it.
     */
    private boolean flag = true;
    /**
     * Gates joinActivity: while true, a tap sends the join request. The success handler sets it
     * false, so further taps do nothing until setData resets it to true.
     */
    private boolean joinFlag = true;
    @ViewInject(R.id.iv_can_activity_image)
    private ImageView iv_can_activity_image;
    @ViewInject(R.id.tv_can_activity_businessname)
    private TextView tv_can_activity_businessname;
    @ViewInject(R.id.tv_can_detail_money)
    private TextView tv_can_detail_money;
    @ViewInject(R.id.tv_can_activity_coupon_type)
    private TextView tv_can_activity_coupon_type;
    @ViewInject(R.id.tv_can_activity_conpon_name)
    private TextView tv_can_activity_conpon_name;
    @ViewInject(R.id.tv_can_activity_condition)
    private TextView tv_can_activity_condition;
    @ViewInject(R.id.tv_can_activity_start_time)
    private TextView tv_can_activity_start_time;
    @ViewInject(R.id.tv_can_activity_end_time)
    private TextView tv_can_activity_end_time;
    @ViewInject(R.id.ly_can_activity_coupon)
    private LinearLayout ly_can_activity_coupon;
    @ViewInject(R.id.tv_can_activity_time)
    private TextView tv_can_activity_time;
    @ViewInject(R.id.tv_can_activity_award_time)
    private TextView tv_can_activity_award_time;
    @ViewInject(R.id.tv_can_activity_theme)
    private TextView tv_can_activity_theme;
    @ViewInject(R.id.tv_can_activity_content)
    private TextView tv_can_activity_content;
    @ViewInject(R.id.tv_can_activity_address)
    private TextView tv_can_activity_address;
    @ViewInject(R.id.tv_can_activity_phone)
    private TextView tv_can_activity_phone;
    @ViewInject(R.id.tv_can_activity_web)
    private TextView tv_can_activity_web;
    @ViewInject(R.id.lv_can_activity_detail)
    private ListView lv_can_activity_detail;
    @ViewInject(R.id.btn_can_activity_support)
    private Button btn_can_activity_support;
    @ViewInject(R.id.btn_can_activity_join)
    private Button btn_can_activity_join;
    /**
     * The packet being shown. loadData takes it from the intent, and getData replaces it when the
     * next-packet response has a redpacket; if it is null, setData leaves the screen unfilled.
     */
    RedDetailDatas canActivityDetailData;
    UserInfoXML userInfoXML;
    /**
     * Prize rows from the redpacket, handed to RedNewActivityAdapter; a null list means the list
     * view gets no adapter.
     */
    private List<RedDetailDatas.RedpacketBean.PrizeBean> canDetailDataList;
    @ViewInject(R.id.btn_can_activity_next)
    private Button btn_can_activity_next;
    /**
     * Starts as the intent's Id extra, but setData overwrites it with the packet's activity id. It
     * is then sent as ActivityId when joining and as CollectId when collecting or uncollecting.
     */
    private String Id;
    /**
     * Red packet id taken from the data. It is the Id query value of the next-packet request and
     * the Id form value when joining, and getData updates it from each accepted response.
     */
    private int RedId;
    /**
     * Both coordinates are read from UserInfoXML just before each next-packet request and sent as
     * query values.
     */
    String latitude;
    String longitude;
    /**
     * The intent's Flag extra. Only the exact string "0" shows the join and next buttons and makes
     * the back icon return RESULT_OK.
     */
    String strflag;
    @ViewInject(R.id.tv_can_activity_award_address)
    private TextView tv_can_activity_award_address;
    @ViewInject(R.id.tv_can_activity_award_phone)
    private TextView tv_can_activity_award_phone;

    /**
     * Order matters here. ViewUtils.inject binds the annotated fields and click handlers before
     * anything uses them, and initTitle creates titleBuilder before loadData, whose setData may
     * change the title's right icon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        initTitle();
        loadData();
    }

    /**
     * 接收传过来的参数并设置界面数据
     */
    private void loadData() {
        // The launcher must put a Serializable RedDetailDatas under redDetailData; the next-packet
        // flow does this together with Flag "0".
        canActivityDetailData = (RedDetailDatas) getIntent().getSerializableExtra("redDetailData");
        Id = getIntent().getStringExtra("Id");
        strflag = getIntent().getStringExtra("Flag");
        // Testing strflag != null first keeps a missing Flag extra on the else branch, which hides
        // both buttons.
        if (strflag != null && strflag.equals("0")) {
            btn_can_activity_join.setVisibility(View.VISIBLE);
            btn_can_activity_next.setVisibility(View.VISIBLE);
        } else {
            btn_can_activity_join.setVisibility(View.GONE);
            btn_can_activity_next.setVisibility(View.GONE);
        }
        setData();//设置界面数据
    }

    /**
     * 设置界面数据
     */
    private void setData() {
        // With no data the views keep their layout defaults, RedId stays 0, and Id keeps the value
        // from the intent.
        if (canActivityDetailData == null) {
            return;
        }
        if (canActivityDetailData != null) {
            RedId = canActivityDetailData.getRedpacket().getRedPacketId();
            // The activity id replaces the Id extra here; concatenating with "" turns the number
            // into its decimal string.
            Id=canActivityDetailData.getRedpacket().getActivityId()+"";
            ImageLoaderUtils.loadImageToView(RedActivityDetailActivity.this,R.drawable.home_bg,
                    canActivityDetailData.getRedpacket().getBusinessPicture(),iv_can_activity_image);
            tv_can_activity_businessname.setText(canActivityDetailData.getRedpacket().getBusinessName());
            tv_can_detail_money.setText("红包：¥" + canActivityDetailData.getRedpacket().getRedPacketMoney());
            // A collect value of 1 means the packet is already collected: flag becomes false and
            // the title shows the selected icon, so the first tap removes the collection.
            if (canActivityDetailData.getCollect() == 1) {
                flag = false;
                titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
            }
            // The coupon type picks the labels. Type 1 shows the reduce amount after ¥, type 2
            // shows the discount followed by 折, and type 3 shows the gift name and its value. All
            // three show the spend condition as 满 N 元使用, and each number is made a string and
            // passed through removeTailZero before display. Any other type leaves the three text
            // views unchanged.
            switch (canActivityDetailData.getRedpacket().getCoupon().getCouponType()) {
                case 1:
                    tv_can_activity_coupon_type.setText("现金劵");
                    tv_can_activity_conpon_name.setText("¥" + new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getReduce() + ""));
                    tv_can_activity_condition.setText("满" + new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getCondition() + "") + "元使用");
                    break;
                case 2:
                    tv_can_activity_coupon_type.setText("打折劵");
                    tv_can_activity_conpon_name.setText(new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getDiscount() + "") + "折");
                    tv_can_activity_condition.setText("满" + new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getCondition() + "") + "元使用");
                    break;
                case 3:
                    tv_can_activity_coupon_type.setText("礼品劵");
                    tv_can_activity_conpon_name.setText(canActivityDetailData.getRedpacket().getCoupon().getGiftName() + "," + "价值" + new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getGiftMoney() + "") + "元");
                    tv_can_activity_condition.setText("满" + new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getCondition() + "") + "元使用");
                    break;
                default:
                    break;
            }
        }
        tv_can_activity_start_time.setText(canActivityDetailData.getRedpacket().getCoupon().getStartTime());
        tv_can_activity_end_time.setText(canActivityDetailData.getRedpacket().getCoupon().getEndTime());
        // The coupon block is visible only when the coupon start time is non-null and non-empty;
        // the start and end texts above are set either way.
        if (canActivityDetailData.getRedpacket().getCoupon().getStartTime() != null && !canActivityDetailData.getRedpacket().getCoupon().getStartTime().equals("")) {
            ly_can_activity_coupon.setVisibility(View.VISIBLE);
        } else {
            ly_can_activity_coupon.setVisibility(View.GONE);
        }
        // Both ranges join the server's start and end strings with 至 between them; no date parsing
        // happens here.
        tv_can_activity_time.setText(canActivityDetailData.getRedpacket().getActivityStartTime() + "至" + canActivityDetailData.getRedpacket().getActivityEndTime());
        tv_can_activity_award_time.setText(canActivityDetailData.getRedpacket().getAwardStartTime() + "至" + canActivityDetailData.getRedpacket().getAwardEndTime());
        tv_can_activity_theme.setText(canActivityDetailData.getRedpacket().getActivityTheme());
        // Four tab characters in front of the content indent its first line.
        tv_can_activity_content.setText("\t\t\t\t" + canActivityDetailData.getRedpacket().getActivityContent());
        tv_can_activity_award_address.setText(canActivityDetailData.getRedpacket().getAwardAddress());
        tv_can_activity_award_phone.setText(canActivityDetailData.getRedpacket().getActivityPhone());
        tv_can_activity_address.setText(canActivityDetailData.getRedpacket().getAddress());
        tv_can_activity_phone.setText(canActivityDetailData.getRedpacket().getPhone());
        tv_can_activity_web.setText(canActivityDetailData.getRedpacket().getWeb());
        // The join button is always reset to its unjoined text, colour and background, with
        // joinFlag true, whatever was shown before.
        btn_can_activity_join.setText("参加");
        btn_can_activity_join.setTextColor(getResources().getColor(R.color.white));
        btn_can_activity_join.setBackgroundResource(R.drawable.shake_stoke_btn_left);
        joinFlag = true;
        // The header goes in before setAdapter, the order ListView accepts on every release. Once
        // a header exists, getAdapter returns a wrapper whose count includes the header row, so
        // setListViewHeightBasedOnChildren measures that row too.
        View headView = View.inflate(this,R.layout.list_red_detail_item,null);
        lv_can_activity_detail.addHeaderView(headView);
        // A null prize list leaves the list with only its header, no adapter and no height
        // adjustment.
        canDetailDataList = canActivityDetailData.getRedpacket().getPrize();
        if (canDetailDataList != null) {

            RedNewActivityAdapter adapter = new RedNewActivityAdapter(this, canDetailDataList);
            lv_can_activity_detail.setAdapter(adapter);
            // This runs after setAdapter because the height method reads the list's adapter and
            // returns early when none is set.
            setListViewHeightBasedOnChildren(lv_can_activity_detail);
        }
    }

    /**
     * 跳转到下一个活动红包
     * @param view
     */
    @OnClick(R.id.btn_can_activity_next)
    public void nextActivity(View view) {

        // Delegates to getData, which asks the server for the packet that follows the current
        // RedId.
        getData();
    }

    /**
     * 获取活动红包数据请求
     */
    private void getData() {
        // The shared dialog from BaseActivity is shown here and dismissed on every callback path
        // below.
        dialog.show();
        // The field userInfoXML is assigned before the request is built because getHeaders and the
        // error handler read it later, when Volley runs them.
        userInfoXML = UserInfoXML.getInstance(RedActivityDetailActivity.this);
        longitude = userInfoXML.getLongitude();
        latitude = userInfoXML.getLatitude();
        RequestQueue requestQueue = getRequestQueue();

        // A GET request whose URL carries the current RedId and the stored longitude and latitude
        // as query values; for RedId 12 the query begins ?Id=12&Longitude=.
        StringRequest stringRequest = new StringRequest(Global.URL + Global.NEXTREDPACKET + "?Id=" + RedId + "&Longitude=" + longitude + "&Latitude=" + latitude,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        // A null result, or one without a redpacket, ends the callback with only
                        // the dialog dismissed, leaving the screen as it was.
                        final RedDetailDatas newcanActivityDetailData = RedDetailDatas.objectFromData(response);
                        if (newcanActivityDetailData != null && newcanActivityDetailData.getRedpacket() != null) {
                            // The new data and RedId are stored before the type switch, so even
                            // when no case matches, the next tap asks for the packet after this
                            // one.
                            canActivityDetailData = newcanActivityDetailData;
                            RedId = canActivityDetailData.getRedpacket().getRedPacketId();
                            // Dispatches on the packet type: 1 opens RedCashCouponDetailActivity,
                            // 2 RedAnswerDetailActivity, 3 a new RedActivityDetailActivity and 4
                            // ShopActivityDetailActivity. Each case finishes this screen and
                            // starts the target with the packet under redDetailData, the new RedId
                            // as Id and Flag "0", which shows the join and next buttons there.
                            switch (newcanActivityDetailData.getRedpacket().getRedPacketType()) {
                                case 1://广告红包详情
                                    finish();
                                    // Types 1, 2 and 4 parse the same response again into the
                                    // model their screen expects; type 3 reuses the object parsed
                                    // above.
                                    AdvRedDetailData advRedDetailData = AdvRedDetailData.objectFromData(response);
                                    Intent advertisementIntent = new Intent(RedActivityDetailActivity.this, RedCashCouponDetailActivity.class);
                                    Bundle advertisementBundle = new Bundle();
                                    advertisementBundle.putSerializable("redDetailData", advRedDetailData);
                                    advertisementBundle.putString("Id", "" + RedId);
                                    advertisementBundle.putString("Flag", "0");
                                    advertisementIntent.putExtras(advertisementBundle);
                                    startActivityForResult(advertisementIntent, 1);

                                    break;

                                case 2://答题类红包头部详情
                                    finish();
                                    AnswerRedDetailData answerRedDetailData = AnswerRedDetailData.objectFromData(response);
                                    Intent answerIntent = new Intent(RedActivityDetailActivity.this, RedAnswerDetailActivity.class);
                                    Bundle answerBundle = new Bundle();
                                    answerBundle.putSerializable("redDetailData", answerRedDetailData);
                                    answerBundle.putString("Id", "" + RedId);
                                    answerBundle.putString("Flag", "0");
                                    answerIntent.putExtras(answerBundle);
                                    startActivityForResult(answerIntent, 2);
                                    break;

                                case 3://活动红包详情
                                    finish();
                                    // Type 3 starts a new instance of this class instead of
                                    // refilling the current screen, so setData runs once on a
                                    // fresh instance with its own list header.
                                    Intent activityIntent = new Intent(RedActivityDetailActivity.this, RedActivityDetailActivity.class);
                                    Bundle activityBundle = new Bundle();
                                    activityBundle.putSerializable("redDetailData", newcanActivityDetailData);
                                    activityBundle.putString("Id", "" + RedId);
                                    activityBundle.putString("Flag", "0");
                                    activityIntent.putExtras(activityBundle);
                                    startActivityForResult(activityIntent, 3);

                                    break;

                                case 4://实景红包详情
                                    finish();
                                    ShopRedDetailData shopRedDetailData = ShopRedDetailData.objectFromData(response);
                                    Intent shopIntent = new Intent(RedActivityDetailActivity.this, ShopActivityDetailActivity.class);
                                    Bundle shopBundle = new Bundle();
                                    shopBundle.putSerializable("redDetailData", shopRedDetailData);
                                    shopBundle.putString("Id", "" + RedId);
                                    shopBundle.putString("Flag", "0");
                                    shopIntent.putExtras(shopBundle);
                                    startActivityForResult(shopIntent, 4);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A null networkResponse means no HTTP reply arrived, and the else branch
                        // shows the network error toast. Otherwise the body is decoded with the
                        // platform default charset, and MessageData.messageOf supplies the text to
                        // act on.
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            byte[] errorString = error.networkResponse.data;
                            String result = new String(errorString);
                            String message = MessageData.messageOf(result);
                            dialog.dismiss();
                            // Only this exact server message triggers the logout path; any other
                            // message is shown as a toast.
                            if (message.equals("Token无效或已经过期")) {
                                // Both times are strings. With this fixed-width, zero-padded
                                // pattern a later moment sorts after an earlier one, so compareTo
                                // > 0 means now is past the stored expiry when that value uses the
                                // same pattern. Past expiry is reported as a lapsed login;
                                // otherwise the toast says the account signed in on another
                                // device.
                                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                                String startTime = sDateFormat.format(new Date());
                                String endTime = userInfoXML.getTokenExpired();
                                if (startTime.compareTo(endTime) > 0) {
                                    ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "登录时效已过期，请重新登录");
                                    // Both branches start the login screen, finish every activity
                                    // tracked by CFTXManager, and finish this one too.
                                    StartActivityUtil.startActivity(RedActivityDetailActivity.this, LoginActivity.class);
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();
                                } else {
                                    ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                                    StartActivityUtil.startActivity(RedActivityDetailActivity.this, LoginActivity.class);
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();
                                }
                            } else {
                                ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, message);
                            }
                        } else {

                            ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "网络异常，请检查网络.....");
                            dialog.dismiss();

                        }

                    }
                }
        ) {

            // Volley calls getHeaders when it sends the request, so the Token is read from
            // UserInfoXML at that moment rather than when the request object was built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;

            }

        };
        // Queuing is asynchronous; Volley delivers both listeners on the main thread, so they can
        // update views directly.
        requestQueue.add(stringRequest);
    }

    /**
     * 是否参加活动
     * @param view
     */
    @OnClick(R.id.btn_can_activity_join)
    public void joinActivity(View view) {
        // Taps after a successful join fall through here because the success handler clears
        // joinFlag.
        if (joinFlag) {
            dialog.show();
            userInfoXML = UserInfoXML.getInstance(RedActivityDetailActivity.this);
            userInfoXML.getToken();
            RequestQueue requestQueue = getRequestQueue();
            // A form POST: Volley encodes the map returned by getParams as the request body.
            StringRequest request = new StringRequest(Request.Method.POST, Global.URL + Global.DRAWACTIVITYREDPACKET,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            dialog.dismiss();
                            // Any success response counts as joined, and the body s is not read.
                            // The button keeps the gray joined style until setData runs again.
                            joinFlag = false;
                            btn_can_activity_join.setText("已参加");
                            btn_can_activity_join.setTextColor(getResources().getColor(R.color.color_gray));
                            btn_can_activity_join.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
                            ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "参加活动成功");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Same handling as in getData: no reply gives the network toast, the
                            // token message leads to login, and any other message is toasted.
                            NetworkResponse response = volleyError.networkResponse;
                            if (response != null) {
                                byte[] errorString = volleyError.networkResponse.data;
                                String result = new String(errorString);
                                String message = MessageData.messageOf(result);
                                dialog.dismiss();
                                if (message.equals("Token无效或已经过期")) {
                                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                                    String startTime = sDateFormat.format(new Date());
                                    String endTime = userInfoXML.getTokenExpired();
                                    if (startTime.compareTo(endTime) > 0) {
                                        ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "登录时效已过期，请重新登录");
                                        StartActivityUtil.startActivity(RedActivityDetailActivity.this, LoginActivity.class);
                                        CFTXManager.getAppManager().finishAllActivity();
                                        finish();
                                    } else {
                                        ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                                        StartActivityUtil.startActivity(RedActivityDetailActivity.this, LoginActivity.class);
                                        CFTXManager.getAppManager().finishAllActivity();
                                        finish();
                                    }
                                } else {
                                    ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, message);
                                }
                            } else {

                                ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "网络异常，请检查网络.....");
                                dialog.dismiss();
                            }

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> map = new HashMap<String, String>();
                    // Id holds the activity id set in setData and RedId the red packet id; RedId +
                    // "" gives its decimal string.
                    map.put("ActivityId", Id);
                    map.put("Id", RedId + "");
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };

            requestQueue.add(request);
        }
    }



    /**
     * 根据子项高度计算并设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the height stays as laid out.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // The count comes from listView.getAdapter(), which is the header wrapper here, so the
        // header row is measured and counted along with the prize rows.
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView asks the adapter to build a new row rather than recycle
            // one.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its own natural height
            // regardless of the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: a header and two prizes at 100 px each with a 2 px divider give 300 + 2 × (3 −
        // 1) = 304 px, enough to show every row without the list scrolling.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * The left, right and extra right title icons all report to this activity's onClick. The right
     * icon starts as the plain collection image, which setData may replace with the selected one.
     */
    private void initTitle() {
        titleBuilder = new TitleBuilder(this).
                setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("红包详情").setRightImageRes(R.drawable.iv_title_collection_right).
                setAddRightImageRes(R.drawable.iv_title_share_right).
                setLeftTextOrImageListener(this).setRightTextOrImageListener(this).setAddRightTextOrImageListener(this);
    }

    /**
     * 添加收藏
     */
    private void getCollect() {
        // A local UserInfoXML shadows the field here, and the anonymous callbacks below capture
        // this local.
        dialog.show();
        UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        userInfoXML.getToken();
        RequestQueue requestQueue = getRequestQueue();
        // POST with CollectId taken from Id and a fixed Type of "1"; dissCollect sends the same
        // form to the cancel endpoint.
        StringRequest request = new StringRequest(Request.Method.POST, Global.URL + Global.ADDCOLLECT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        // Success marks the packet collected, so the next tap on the icon calls
                        // dissCollect.
                        flag = false;
                        titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
                        ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "收藏成功");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        NetworkResponse response = volleyError.networkResponse;
                        if (response != null) {
                            byte[] errorString = volleyError.networkResponse.data;
                            String result = new String(errorString);
                            String message = MessageData.messageOf(result);
                            dialog.dismiss();
                            if (message.equals("Token无效或已经过期")) {
                                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                                String startTime = sDateFormat.format(new Date());
                                String endTime = userInfoXML.getTokenExpired();
                                if (startTime.compareTo(endTime) > 0) {
                                    ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "登录时效已过期，请重新登录");
                                    StartActivityUtil.startActivity(RedActivityDetailActivity.this, LoginActivity.class);
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();
                                } else {
                                    ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                                    StartActivityUtil.startActivity(RedActivityDetailActivity.this, LoginActivity.class);
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();
                                }
                            } else {
                                ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, message);
                            }
                        } else {

                            ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "网络异常，请检查网络.....");
                            dialog.dismiss();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("CollectId", Id);
                map.put("Type", "1");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * 取消收藏
     */
    private void dissCollect() {
        dialog.show();
        UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        userInfoXML.getToken();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, Global.URL + Global.CANCELCOLLECT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        // Success marks the packet as not collected again, so the next tap calls
                        // getCollect.
                        flag = true;
                        titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right);
                        ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "取消成功");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        NetworkResponse response = volleyError.networkResponse;
                        if (response != null) {
                            byte[] errorString = volleyError.networkResponse.data;
                            String result = new String(errorString);
                            String message = MessageData.messageOf(result);
                            dialog.dismiss();
                            if (message.equals("Token无效或已经过期")) {
                                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                                String startTime = sDateFormat.format(new Date());
                                String endTime = userInfoXML.getTokenExpired();
                                if (startTime.compareTo(endTime) > 0) {
                                    ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "登录时效已过期，请重新登录");
                                    StartActivityUtil.startActivity(RedActivityDetailActivity.this, LoginActivity.class);
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();
                                } else {
                                    ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                                    StartActivityUtil.startActivity(RedActivityDetailActivity.this, LoginActivity.class);
                                    CFTXManager.getAppManager().finishAllActivity();
                                    finish();
                                }
                            } else {
                                ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, message);
                            }
                        } else {

                            ToastUtil.ToastLengthShort(RedActivityDetailActivity.this, "网络异常，请检查网络.....");
                            dialog.dismiss();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("CollectId", Id);
                map.put("Type", "1");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Handles the three title icons registered in initTitle; the join and next buttons go to
        // their @OnClick methods instead.
        switch (v.getId()) {
            case R.id.title_left_iv:
                // When the screen was opened with Flag "0", the back icon returns RESULT_OK to the
                // caller before finishing; otherwise it finishes without setting a result.
                if (strflag != null && strflag.equals("0")) {
                    Intent intent = new Intent(RedActivityDetailActivity.this, RedListActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }

                break;
            case R.id.title_right_iv://控制收藏取消或添加
                if (flag) {
                    getCollect();
                } else {
                    dissCollect();
                }
                break;
            case R.id.title_right_add_iv://分享
                // Sharing passes flag "0", the activity theme plus a fixed promotional sentence as
                // the description, the packet's share URL and the business name to ShareActivity.
                Intent intent = new Intent(RedActivityDetailActivity.this, ShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "0");
                bundle.putString("description", canActivityDetailData.getRedpacket().getActivityTheme()+ "(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");
                bundle.putString("mTargetUrl", canActivityDetailData.getRedpacket().getShareUrl());
                bundle.putString("content", canActivityDetailData.getRedpacket().getBusinessName());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
