/*
 * Shows the detail of one red packet with an attached coupon, and lets the user claim it, jump to
 * the next packet, add or remove it as a favourite, and share it. The packet arrives as a
 * serialized AdvRedDetailData in the launching Intent. loadData reads it together with the Id and
 * Flag extras, and setData copies its fields into the injected views. The claim, next-packet and
 * favourite actions each queue a Volley request that carries the stored user token as a header and
 * dismisses the dialog when it finishes; on a token error the user is sent to the login screen
 * after all activities are closed. State passes between these actions through RedId, redFlag and
 * flag, and RedId stays 0 until setData or a next-packet response sets it.
 */
package com.ralneto.activity.GrabRed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Map;

@ContentView(R.layout.activity_red_detail)
public class RedCashCouponDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_cash_detail_image)
    private ImageView iv_cash_detail_image;

    @ViewInject(R.id.tv_cash_detail_name)
    private TextView tv_cash_detail_name;//商家名字

    /**
     * Coupon kind label, filled by the coupon-type switch in setData; it keeps its layout text
     * when the type is not 1, 2 or 3.
     */
    @ViewInject(R.id.tv_cash_detail_coupon)
    private TextView tv_cash_detail_coupon;

    /**
     * Shows the packet amount after the red-packet label and a yen sign.
     */
    @ViewInject(R.id.tv_red_detail_money)
    private TextView tv_red_detail_money;

    @ViewInject(R.id.tv_cash_detail_reduce)
    private TextView tv_cash_detail_reduce;//优惠内容

    @ViewInject(R.id.tv_cash_detail_condition)
    private TextView tv_cash_detail_condition;//使用条件

    @ViewInject(R.id.tv_cash_detail_start_time)
    private TextView tv_cash_detail_start_time;//开始时间

    @ViewInject(R.id.tv_cash_detail_end_time)
    private TextView tv_cash_detail_end_time;//结束时间

    @ViewInject(R.id.tv_cash_detail_theme)
    private TextView tv_cash_detail_theme;//活动标题

    @ViewInject(R.id.tv_cash_detail_content)
    private TextView tv_cash_detail_content;//活动内容

    @ViewInject(R.id.tv_cash_detail_address)
    private TextView tv_cash_detail_address;//活动地址

    @ViewInject(R.id.tv_cash_detail_phone)
    private TextView tv_cash_detail_phone;//联系电话

    @ViewInject(R.id.tv_cash_detail_web)
    private TextView tv_cash_detail_web;//官方网址
    /**
     * Claim button; setData resets it to the unclaimed text, colour and background, and a
     * successful claim greys it out.
     */
    @ViewInject(R.id.btn_cash_detail_receive)
    private Button btn_cash_detail_receive;//领取
    /**
     * Calls getNextRedPac; it is shown together with the claim button only when Flag is "0".
     */
    @ViewInject(R.id.btn_cash_detail_next_redpac)
    private Button btn_cash_detail_next_redpac;//抢下个红包
    /**
     * Container of the coupon validity rows; it is hidden when the coupon has no start time.
     */
    @ViewInject(R.id.ly_red_detail_coupon)
    private LinearLayout ly_red_detail_coupon;

    /**
     * latitude and longitude are read from UserInfoXML just before the next-packet request. Id is
     * the Intent's "Id" extra and is sent as CollectId by the favourite requests. strflag is the
     * "Flag" extra, which decides button visibility and the back result.
     */
    String latitude, longitude, Id, strflag;
    /**
     * Packet id sent when claiming and when asking for the next packet.
     */
    private int RedId;
    /**
     * Packet currently shown; it is null when the Intent carries no "redDetailData", and then
     * setData fills nothing.
     */
    AdvRedDetailData canActivityDetailData;
    /**
     * Assigned in receive and getNextRedPac, then read back inside their callbacks for the token
     * header and the expiry time.
     */
    UserInfoXML userInfoXML;
    /**
     * Kept so the favourite icon on the right of the title bar can be swapped after the collect
     * state changes.
     */
    TitleBuilder titleBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initTitle and loadData, because both touch the annotated view
        // fields, which stay null until ViewUtils fills them.
        ViewUtils.inject(this);
        // initTitle runs before loadData because setData may call titleBuilder.setRightImageRes
        // when the packet is already collected.
        initTitle();
        loadData();
    }

    private void loadData() {
        // The extra is cast straight to AdvRedDetailData; getNextRedPac puts exactly that type
        // under "redDetailData" when it reopens this screen.
        canActivityDetailData = (AdvRedDetailData) getIntent().getSerializableExtra("redDetailData");
        Id = getIntent().getStringExtra("Id");
        strflag = getIntent().getStringExtra("Flag");
        // Only the literal "0" shows the claim and next buttons; a missing extra or any other
        // value hides both.
        if (strflag != null && strflag.equals("0")) {
            btn_cash_detail_receive.setVisibility(View.VISIBLE);
            btn_cash_detail_next_redpac.setVisibility(View.VISIBLE);
        } else {
            btn_cash_detail_receive.setVisibility(View.GONE);
            btn_cash_detail_next_redpac.setVisibility(View.GONE);
        }
        setData();
    }

    /**
     * Copies the packet into the views. It does nothing when canActivityDetailData is null, and it
     * reads redpacket and its coupon without further null checks.
     */
    private void setData() {
        if (canActivityDetailData != null) {
            // Stored so that later claim and next-packet calls use the id of the packet on screen.
            RedId = canActivityDetailData.getRedpacket().getRedPacketId();
            ImageLoaderUtils.loadImageToView(this, R.drawable.home_bg, canActivityDetailData.getRedpacket().getBusinessPicture(), iv_cash_detail_image);
            tv_cash_detail_name.setText(canActivityDetailData.getRedpacket().getBusinessName());
            tv_red_detail_money.setText("红包：¥" + canActivityDetailData.getRedpacket().getRedPacketMoney());

            // A collect value of 1 means the packet is already saved, so flag goes false and the
            // next tap on the title icon cancels instead of adding.
            if (canActivityDetailData.getCollect() == 1) {
                flag = false;
                titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
            }

            // Type 1 is a cash coupon, 2 a discount and 3 a gift. For any other value the coupon
            // label, reduce and condition views keep what the layout gave them.
            switch (canActivityDetailData.getRedpacket().getCoupon().getCouponType()) {
                case 1:
                    tv_cash_detail_coupon.setText("现金劵");
                    tv_cash_detail_reduce.setText("¥" + new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getReduce() + ""));
                    // For cash coupons the condition is inserted as it is, so "100" reads
                    // 满100元可使用; the discount and gift cases pass it through removeTailZero first.
                    tv_cash_detail_condition.setText("满" + canActivityDetailData.getRedpacket().getCoupon().getCondition() + "元可使用");
                    break;
                case 2:
                    tv_cash_detail_coupon.setText("打折劵");
                    // The discount number is followed by the 折 suffix rather than a currency sign.
                    tv_cash_detail_reduce.setText(new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getDiscount() + "") + "折");
                    tv_cash_detail_condition.setText("满" + new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getCondition() + "") + "元可使用");
                    break;
                case 3:
                    tv_cash_detail_coupon.setText("礼品劵");
                    // Gift coupons show the gift name and its value in yuan instead of an amount
                    // off.
                    tv_cash_detail_reduce.setText(canActivityDetailData.getRedpacket().getCoupon().getGiftName() + ",价值" + new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getGiftMoney() + "") + "元");
                    // Only a condition equal to "0" gets the free-on-entry text; any other value
                    // goes through the minimum-spend sentence.
                    if(canActivityDetailData.getRedpacket().getCoupon().getCondition().equals("0"))
                    {
                        tv_cash_detail_condition.setText("进店即送，送完为止");
                    } else {
                        tv_cash_detail_condition.setText("满" + new myMethod().removeTailZero(canActivityDetailData.getRedpacket().getCoupon().getCondition() + "") + "元可使用");
                    }
                    break;
            }
            tv_cash_detail_start_time.setText(canActivityDetailData.getRedpacket().getCoupon().getStartTime());
            tv_cash_detail_end_time.setText(canActivityDetailData.getRedpacket().getCoupon().getEndTime());
            // The validity container is shown only when the start time is non-null and non-empty;
            // the end time alone does not decide it.
            if (canActivityDetailData.getRedpacket().getCoupon().getStartTime()!=null&&!canActivityDetailData.getRedpacket().getCoupon().getStartTime().equals("")) {
                ly_red_detail_coupon.setVisibility(View.VISIBLE);
            }else{
                ly_red_detail_coupon.setVisibility(View.GONE);
            }
            tv_cash_detail_theme.setText(canActivityDetailData.getRedpacket().getAdvTheme());
            // Four tab characters are put in front as a first-line indent for the activity
            // content.
            tv_cash_detail_content.setText("\t\t\t\t"+canActivityDetailData.getRedpacket().getAdvContent());
            tv_cash_detail_address.setText(canActivityDetailData.getRedpacket().getAddress());
            tv_cash_detail_phone.setText(canActivityDetailData.getRedpacket().getPhone());
            tv_cash_detail_web.setText(canActivityDetailData.getRedpacket().getWeb());

            // The claim button is reset to its unclaimed look each time data is shown, and redFlag
            // goes back to true so that receive will post again.
            btn_cash_detail_receive.setText("领取");
            btn_cash_detail_receive.setTextColor(getResources().getColor(R.color.white));
            btn_cash_detail_receive.setBackgroundResource(R.drawable.shake_stoke_btn_left);
            redFlag = true;
        }
    }

    /**
     * Posts a claim for RedId. It does nothing while redFlag is false, which is the state after a
     * successful claim until setData runs again.
     */
    @OnClick(R.id.btn_cash_detail_receive)
    public void receive(View v) {
        if (redFlag) {
            dialog.show();
            // Stored in the field so that the error callback can read the token expiry and
            // getHeaders can read the token.
            userInfoXML = UserInfoXML.getInstance(this);
            userInfoXML.getToken();
            RequestQueue requestQueue = getRequestQueue();

            // POST to the claim endpoint. Volley takes the body from getParams and the header from
            // getHeaders when it sends the request.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.DRAWADVREDPACKET, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dialog.dismiss();
                    ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "领取成功");
                    // The response body is ignored; reaching onResponse counts as a successful
                    // claim.
                    btn_cash_detail_receive.setText("已领取");
                    btn_cash_detail_receive.setTextColor(getResources().getColor(R.color.color_gray));
                    // Blocks further claims from this screen until new data is shown.
                    redFlag = false;
                    btn_cash_detail_receive.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // networkResponse is null when no HTTP reply arrived, such as on a timeout or
                    // with no connection; that case is reported as a network problem below.
                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        // The error body is decoded with the platform default charset and handed
                        // to MessageData.messageOf, which extracts the server's message text.
                        String message = MessageData.messageOf(s);
                        dialog.dismiss();
                        // Only this exact server message starts the re-login path; any other
                        // message is shown as a toast.
                        if (message.equals("Token无效或已经过期")) {
                            // The current time is formatted as year-month-day hour-minute so it
                            // can be compared with the stored token expiry.
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());//获取当前时间

                            String endTime = userInfoXML.getTokenExpired();//获取Tooken到期时间
                            // The strings are compared character by character, which orders them
                            // by time only when the stored expiry uses the same zero-padded
                            // pattern. For example, a current "… 09:30" against an expiry "…
                            // 09:05" gives a positive result.
                            int result = startTime.compareTo(endTime);
                            // A current time after the expiry means the login timed out. Otherwise
                            // the token is treated as replaced by a login on another device. Both
                            // paths open LoginActivity and close the activity stack.
                            if (result > 0) {
                                ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(RedCashCouponDetailActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            } else {
                                ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(RedCashCouponDetailActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, message);
                        }
                    } else {
                        // No HTTP response at all, so only a generic network message is shown.
                        ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "网络异常，请检查网络.....");
                        dialog.dismiss();
                    }
                }
            }) {
                // Sent as the form body. RedId is read when Volley builds the body, so it holds
                // the value at send time.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Id", RedId + "");
                    return map;
                }

                // Adds the stored login token as a "Token" header; the other requests in this
                // class attach it the same way.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    //在这里设置请求头
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }

            };
            // The request runs asynchronously, and its listeners are called back on the main
            // thread, where the views are updated.
            requestQueue.add(stringRequest);
        }
    }

    /**
     * True while the packet on screen can still be claimed; it starts true and setData resets it
     * to true.
     */
    private boolean redFlag = true;

    /**
     * Sends RedId with the stored longitude and latitude to the next-packet endpoint, then opens
     * the screen that matches the returned packet's type and closes this one.
     */
    @OnClick(R.id.btn_cash_detail_next_redpac)
    public void getNextRedPac(View v) {
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(this);
        longitude = userInfoXML.getLongitude();
        latitude = userInfoXML.getLatitude();
        //GET请求不用实现getParams()
        RequestQueue requestQueue = getRequestQueue();

        // GET with the parameters in the query string. For example, RedId 12 with longitude 113.2
        // and latitude 23.1 gives ?Id=12&Longitude=113.2&Latitude=23.1, with the values appended
        // as plain text.
        StringRequest stringRequest = new StringRequest(Global.URL + Global.NEXTREDPACKET + "?Id=" + RedId + "&Longitude=" + longitude + "&Latitude=" + latitude, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                new Gson();
                // The body is first parsed as AdvRedDetailData only to read the packet type and
                // id; each branch below parses it again into the model its target screen expects.
                AdvRedDetailData newcanActivityDetailData = AdvRedDetailData.objectFromData(s);
                // The field is replaced before the null check, so a null result also clears it.
                canActivityDetailData = newcanActivityDetailData;
                if (newcanActivityDetailData != null) {
                    // RedId is updated before branching so that the extras below carry the new id.
                    // For a type outside 1 to 4 nothing is opened, and this screen keeps its old
                    // views while RedId and the field already hold the new packet.
                    RedId = canActivityDetailData.getRedpacket().getRedPacketId();
                    switch (newcanActivityDetailData.getRedpacket().getRedPacketType()) {
                        // For type 1 this same activity class is opened again with the new data
                        // and Flag "0", so the claim and next buttons are shown.
                        case 1:
                            finish();
                            //调用Fromjson获取对象
                            AdvRedDetailData advRedDetailData = AdvRedDetailData.objectFromData(s);
                            Intent advertisementIntent = new Intent(RedCashCouponDetailActivity.this, RedCashCouponDetailActivity.class);
                            Bundle advertisementBundle = new Bundle();
                            advertisementBundle.putSerializable("redDetailData", advRedDetailData);
                            advertisementBundle.putString("Id", RedId + "");
                            advertisementBundle.putString("Flag", "0");
                            advertisementIntent.putExtras(advertisementBundle);
                            // The request code equals the packet type, 1 to 4. Each branch calls
                            // finish first, so this activity is already finishing when the new one
                            // starts.
                            startActivityForResult(advertisementIntent, 1);
                            break;
                        // Answer-type packet, passed to RedAnswerDetailActivity as
                        // AnswerRedDetailData.
                        case 2:
                            //答题
                            finish();
                            AnswerRedDetailData answerRedDetailData = AnswerRedDetailData.objectFromData(s);
                            Intent answerIntent = new Intent(RedCashCouponDetailActivity.this, RedAnswerDetailActivity.class);
                            Bundle answerBundle = new Bundle();
                            answerBundle.putSerializable("redDetailData", answerRedDetailData);
                            answerBundle.putString("Id", RedId + "");
                            answerBundle.putString("Flag", "0");
                            answerIntent.putExtras(answerBundle);
                            startActivityForResult(answerIntent, 2);
                            break;
                        // Activity-type packet, passed to RedActivityDetailActivity as
                        // RedDetailDatas.
                        case 3:
                            finish();
                            //活动
                            Intent activityIntent = new Intent(RedCashCouponDetailActivity.this, RedActivityDetailActivity.class);
                            Bundle activityBundle = new Bundle();
                            activityBundle.putSerializable("redDetailData", RedDetailDatas.objectFromData(s));
                            activityBundle.putString("Id", RedId + "");
                            activityBundle.putString("Flag", "0");
                            activityIntent.putExtras(activityBundle);
                            startActivityForResult(activityIntent, 3);
                            break;
                        // Shop-type packet, passed to ShopActivityDetailActivity as
                        // ShopRedDetailData.
                        case 4:
                            //商店
                            finish();
                            ShopRedDetailData shopRedDetailData = ShopRedDetailData.objectFromData(s);
                            Intent shopIntent = new Intent(RedCashCouponDetailActivity.this, ShopActivityDetailActivity.class);
                            Bundle shopBundle = new Bundle();
                            shopBundle.putSerializable("redDetailData", shopRedDetailData);
                            shopBundle.putString("Id", RedId + "");
                            shopBundle.putString("Flag", "0");
                            shopIntent.putExtras(shopBundle);
                            startActivityForResult(shopIntent, 4);
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Handles errors as receive does: token errors lead to login, other server
                // messages become toasts, and a missing response shows the network message.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());//获取当前时间

                        String endTime = userInfoXML.getTokenExpired();//获取Tooken到期时间
                        int result = startTime.compareTo(endTime);
                        if (result > 0) {
                            ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RedCashCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RedCashCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            // Only the token header is added, since the parameters of this GET are already in the
            // URL.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                //在这里设置请求头
                headers.put("Token", userInfoXML.getToken());//用户
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Registers this activity as the click listener for the back, favourite and share icons;
     * onClick tells them apart by view id.
     */
    private void initTitle() {
        titleBuilder = new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("红包详情")
                .setRightImageRes(R.drawable.iv_title_collection_right)
                .setAddRightImageRes(R.drawable.iv_title_share_right)
                .setLeftTextOrImageListener(this)
                .setRightTextOrImageListener(this)
                .setAddRightTextOrImageListener(this);
    }

    /**
     * True while the packet is not among the user's favourites. onClick uses it to choose between
     * getCollect and dissCollect, and only successful responses change it.
     */
    private boolean flag = true;

    /**
     * 添加收藏
     */
    private void getCollect() {
        // Posts the Intent's Id as CollectId with Type "1" to add the packet to favourites.
        dialog.show();
        // A final local is used because the anonymous listener and request read it; it shadows the
        // field of the same name.
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        userInfoXML.getToken();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.ADDCOLLECT, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                // Marked as collected only after the server accepts, so a failed request leaves
                // the icon and flag unchanged.
                flag = false;
                titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
                ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "收藏成功");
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
                    // Same token-expiry handling as in receive.
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());//获取当前时间

                        String endTime = userInfoXML.getTokenExpired();//获取Tooken到期时间
                        int result = startTime.compareTo(endTime);
                        if (result > 0) {
                            ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RedCashCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RedCashCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            // CollectId is the "Id" extra, not RedId; Type "1" is sent both when adding and when
            // cancelling.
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
                //在这里设置请求头
                headers.put("Token", userInfoXML.getToken());//用户
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 取消收藏
     */
    private void dissCollect() {
        // Works like getCollect but calls the cancel endpoint with the same parameters; on success
        // flag goes back to true and the unselected icon returns.
        dialog.show();
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        userInfoXML.getToken();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.CANCELCOLLECT, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                flag = true;
                titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right);
                ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "取消成功");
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
                        String startTime = sDateFormat.format(new Date());//获取当前时间

                        String endTime = userInfoXML.getTokenExpired();//获取Tooken到期时间
                        int result = startTime.compareTo(endTime);
                        if (result > 0) {
                            ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RedCashCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RedCashCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(RedCashCouponDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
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
                //在这里设置请求头
                headers.put("Token", userInfoXML.getToken());//用户
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Handles the three title-bar icons registered in initTitle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // When the screen was opened with Flag "0", RESULT_OK is set before finishing so
                // the launching screen gets a result; otherwise the activity just closes.
                if (strflag != null && strflag.equals("0")) {
                    Intent intent2 = new Intent(this, RedListActivity.class);
                    setResult(RESULT_OK, intent2);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.title_right_iv:
                // Chooses add or remove from the current collect state.
                if (flag) {
                    getCollect();
                } else {
                    dissCollect();
                }
                break;
            // Opens ShareActivity with the packet theme plus a fixed slogan as the description,
            // the packet's share URL and the business name; canActivityDetailData must be non-null
            // at this point.
            case R.id.title_right_add_iv://分享
                Intent intent = new Intent(this, ShareActivity.class);
                //通过Bundle传递数据
                Bundle bundle = new Bundle();
                bundle.putString("flag", "0");
                bundle.putString("description", canActivityDetailData.getRedpacket().getAdvTheme() + "(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");
                bundle.putString("mTargetUrl", canActivityDetailData.getRedpacket().getShareUrl());
                bundle.putString("content", canActivityDetailData.getRedpacket().getBusinessName());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
