/*
 * Shows the details of one promotional activity and lets the user join it, share it, bookmark it,
 * order its product or jump to the next activity. onCreate injects the views, builds the title bar
 * and then calls loadData, which reads the activity object and flags from the launching Intent and
 * calls setData to fill the screen. The click handlers read the same fields
 * (canActivityDetailData, activityId, Id, flag, joinFlag) to build share bundles or Volley POST
 * requests. Each request sends the stored token as a header and shares one error path: a
 * token-expiry message sends the user to login, any other server message is toasted, and a failure
 * with no HTTP response shows a network warning.
 */
package com.ralneto.activity.GrabGift;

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
import com.ralneto.adapter.RedDetailAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CanActivityDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.MyListView;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.view.ShareActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
*活动页面
*/
@ContentView(R.layout.activity_can_activity_detail)
public class RedGiftsCouponDetailActivity extends BaseActivity implements View.OnClickListener {
    //标题栏
    TitleBuilder titleBuilder;

    @ViewInject(R.id.iv_can_activity_image)
    private ImageView iv_can_activity_image;
    @ViewInject(R.id.iv_grab_arivable_image_bg)
    private ImageView iv_grab_arivable_image_bg;

    /**
     * 优惠券
     */
    @ViewInject(R.id.ly_can_activity_coupon)
    private LinearLayout ly_can_activity_coupon;
    @ViewInject(R.id.tv_can_activity_coupon_type)
    private TextView tv_can_activity_coupon_type;//券类型
    @ViewInject(R.id.tv_can_activity_conpon_name)
    private TextView tv_can_activity_conpon_name;//券名称
    @ViewInject(R.id.tv_can_activity_condition)
    private TextView tv_can_activity_condition;//使用条件
    @ViewInject(R.id.tv_can_activity_start_time)
    private TextView tv_can_activity_start_time;//开始时间
    @ViewInject(R.id.tv_can_activity_end_time)
    private TextView tv_can_activity_end_time;//结束时间

    /**
     * 商品
     */
    @ViewInject(R.id.ly_can_activity_shop)
    private LinearLayout ly_can_activity_shop;
    @ViewInject(R.id.tv_can_activity_product_price)
    private TextView tv_can_activity_product_price;//商品价格

    @ViewInject(R.id.tv_can_activity_businessname)
    private TextView tv_can_activity_businessname;   //商家名称
    @ViewInject(R.id.tv_can_activity_time)
    private TextView tv_can_activity_time;   //活动时间
    @ViewInject(R.id.tv_can_activity_award_time)
    private TextView tv_can_activity_award_time;   //开奖时间
    @ViewInject(R.id.tv_can_activity_address)
    private TextView tv_can_activity_address;   //商家位置
    @ViewInject(R.id.tv_can_activity_phone)
    private TextView tv_can_activity_phone;    //商家电话
    @ViewInject(R.id.tv_can_activity_web)
    private TextView tv_can_activity_web;   //商家网址
    @ViewInject(R.id.tv_can_activity_theme)
    private TextView tv_can_activity_theme;   //活动主题
    @ViewInject(R.id.tv_can_activity_content)
    private TextView tv_can_activity_content;   //活动内容

    @ViewInject(R.id.tv_can_activity_award_address)
    private TextView tv_can_activity_award_address;   //开奖地址
    @ViewInject(R.id.tv_can_activity_award_phone)
    private TextView tv_can_activity_award_phone;    //咨询电话

    @ViewInject(R.id.btn_can_activity_join)
    private Button btn_can_activity_join;    //参加活动
    @ViewInject(R.id.btn_can_activity_support)
    private Button btn_can_activity_support;   //分享好友
    @ViewInject(R.id.btn_can_activity_next)
    private Button btn_can_activity_next;  //下一条

    @ViewInject(R.id.btn_can_activity_shop_product)
    private Button btn_can_activity_shop_product;  //下单
    @ViewInject(R.id.tv_can_detail_money)
    private TextView tv_can_detail_money;  //已赚奖金

    @ViewInject(R.id.lv_can_activity_detail)
    private MyListView lv_can_activity_detail;  //奖项列表

    /**
     * Activity detail taken from the "canActivityDetailData" Intent extra. setData reads it, the
     * share builders read it, and getShopProduct forwards it whole to the order screen.
     */
    CanActivityDetailData canActivityDetailData;
    /**
     * Holds the prize list given to RedDetailAdapter; it is only set when the detail has at least
     * one prize.
     */
    private List<CanActivityDetailData.PrizeBean> canDetailDataList;

    /**
     * Pattern "0.0##" keeps at least one and at most three decimal digits, so 3 formats as "3.0"
     * and 2.12345 as "2.123".
     */
    DecimalFormat df;
    /**
     * True while the activity is not bookmarked. The title's right icon calls getCollect when true
     * and dissCollect when false. setData sets it to false when isCollect is 1, and each
     * successful request flips it.
     */
    private boolean flag = true;
    /**
     * Taken from the "activityId" extra. It is sent as ActivityId when joining, as CollectId when
     * bookmarking or un-bookmarking, and in every share bundle.
     */
    private String activityId;
    /**
     * Assigned in joinActivity and getData before their requests are queued; the anonymous
     * callbacks read the token and token expiry from it later.
     */
    UserInfoXML userInfoXML;
    /**
     * Value of the "Flag" extra. Only "0" shows the join, share and next buttons; null or any
     * other value hides them and the coupon block.
     */
    String strFlag;
    /**
     * Gates joinActivity. setData sets it to true, and a successful join sets it to false, so
     * later taps send nothing.
     */
    private boolean joinFlag = true;
    /**
     * The detail's activity id as a string, set in loadData; getData sends it as ActivityId so the
     * server can return the activity after this one.
     */
    private String Id;
    /**
     * Prize-list header, inflated in setData and attached only when prizes exist.
     */
    View headView;
    /**
     * Longitude and latitude are copied from UserInfoXML in getData just before the request and
     * sent as form fields.
     */
    String longitude;
    String latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because setData writes into the injected views.
        ViewUtils.inject(this);
        // Built before loadData because setData may switch titleBuilder's right icon to the
        // bookmarked image, and that would fail while titleBuilder is still null.
        initTitle();
        df = new DecimalFormat("0.0##");
        loadData();
    }

    private void loadData() {

        // The three extras are written by getData here (next activity) or by whichever screen
        // opens this one. "Flag" decides which action buttons appear.
        canActivityDetailData = (CanActivityDetailData) this.getIntent().getSerializableExtra("canActivityDetailData");
        activityId = this.getIntent().getStringExtra("activityId");
        strFlag = this.getIntent().getStringExtra("Flag");
        setData();
        // Id is set after setData, which does not read it; only getData uses it later.
        Id = canActivityDetailData.getActivity().getId() + "";


    }

    private void setData() {
        // The header is inflated on every call, but it is only added to the list when the prize
        // list is non-empty.
        headView = View.inflate(this, R.layout.list_red_detail_item, null);
        tv_can_detail_money.setVisibility(View.GONE);
        if (canActivityDetailData != null) {
            ImageLoaderUtils.loadImageToView(this, R.drawable.home_bg, canActivityDetailData.getActivity().getBusinessPicture(), iv_can_activity_image);
            tv_can_activity_businessname.setText(canActivityDetailData.getActivity().getBusinessName());
            // An isCollect value of 1 means the server already has this activity bookmarked, so
            // the state and icon start as bookmarked.
            if (canActivityDetailData.getIsCollect() == 1) {
                flag = false;
                titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
            }
            if (canActivityDetailData.getCoupon() != null) {
                // Coupon type 1 is cash, 2 is discount and 3 is gift. Any other value leaves the
                // coupon texts unset but still shows the coupon block below.
                switch (canActivityDetailData.getCoupon().getCouponType()) {
                    // 1:现金券 2:打折券 3:礼品券
                    case 1:
                        // Float.parseFloat needs Condition and Reduce to be numeric strings; null
                        // throws NullPointerException and non-numeric text throws
                        // NumberFormatException before any coupon text is set. A value such as
                        // "99.9" casts to 99.
                        int cashCondition = (int) Float.parseFloat(canActivityDetailData.getCoupon().getCondition());
                        int cashReduce = (int) Float.parseFloat(canActivityDetailData.getCoupon().getReduce());
                        tv_can_activity_coupon_type.setText("现金劵");
                        tv_can_activity_conpon_name.setText("¥" + new myMethod().removeTailZero(canActivityDetailData.getCoupon().getReduce() + ""));
                        tv_can_activity_condition.setText("满" + new myMethod().removeTailZero(canActivityDetailData.getCoupon().getCondition() + "") + "元可使用");
                        tv_can_activity_start_time.setText(canActivityDetailData.getCoupon().getStartTime());
                        tv_can_activity_end_time.setText(canActivityDetailData.getCoupon().getEndTime());
                        break;
                    case 2:
                        int discountCondition = (int) Float.parseFloat(canActivityDetailData.getCoupon().getCondition());
                        tv_can_activity_coupon_type.setText("打折劵");
                        tv_can_activity_conpon_name.setText(new myMethod().removeTailZero(canActivityDetailData.getCoupon().getDiscount() + "") + "折");
                        tv_can_activity_condition.setText("满" + new myMethod().removeTailZero(canActivityDetailData.getCoupon().getCondition() + "") + "元可使用");
                        tv_can_activity_start_time.setText(canActivityDetailData.getCoupon().getStartTime());
                        tv_can_activity_end_time.setText(canActivityDetailData.getCoupon().getEndTime());
                        break;
                    case 3:
                        int giftMoney = (int) Float.parseFloat(canActivityDetailData.getCoupon().getGiftMoney());
                        int giftCondition = (int) Float.parseFloat(canActivityDetailData.getCoupon().getCondition());
                        tv_can_activity_coupon_type.setText("礼品劵");
                        tv_can_activity_conpon_name.setText(canActivityDetailData.getCoupon().getGiftName() + ",价值" + new myMethod().removeTailZero(canActivityDetailData.getCoupon().getGiftMoney() + "") + "元");
                        // This is a string comparison, so only the exact text "0" gives the "free
                        // on entering the store" wording; "0.00" falls to the "spend N yuan"
                        // wording.
                        if (canActivityDetailData.getCoupon().getCondition().equals("0")) {
                            tv_can_activity_condition.setText("进店即送，送完为止");
                        } else {
                            tv_can_activity_condition.setText("满" + new myMethod().removeTailZero(canActivityDetailData.getCoupon().getCondition() + "") + "元可使用");
                        }
                        tv_can_activity_start_time.setText(canActivityDetailData.getCoupon().getStartTime());
                        tv_can_activity_end_time.setText(canActivityDetailData.getCoupon().getEndTime());
                        break;
                    default:
                        break;
                }
                // The block is shown whenever a coupon object exists, even for unknown types. The
                // strFlag check below can still hide it.
                ly_can_activity_coupon.setVisibility(View.VISIBLE);
                iv_grab_arivable_image_bg.setVisibility(View.VISIBLE);
            } else {
                ly_can_activity_coupon.setVisibility(View.GONE);
                iv_grab_arivable_image_bg.setVisibility(View.GONE);
            }
            //活动时间
            tv_can_activity_time.setText(canActivityDetailData.getActivity().getActivityStartTime() + "至" + canActivityDetailData.getActivity().getActivityEndTime());
            //开奖时间
            tv_can_activity_award_time.setText(canActivityDetailData.getActivity().getAwardStartTime() + "至" + canActivityDetailData.getActivity().getAwardEndTime());
            // 活动主题
            tv_can_activity_theme.setText(canActivityDetailData.getActivity().getActivityTheme());
            // 活动内容
            tv_can_activity_content.setText("\t\t\t\t" + canActivityDetailData.getActivity().getActivityContent());


            // The product section needs a non-null product with a non-empty name. The share
            // description builders use the same test to choose between product wording and theme
            // wording.
            if (canActivityDetailData.getProduct() == null || canActivityDetailData.getProduct().getProductName() == null || canActivityDetailData.getProduct().getProductName().equals("")) {
                ly_can_activity_shop.setVisibility(View.GONE);
            } else {
                ly_can_activity_shop.setVisibility(View.VISIBLE);
                tv_can_activity_product_price.setText(new myMethod().removeTailZero(canActivityDetailData.getProduct().getPrice() + ""));
            }

            // 开奖地址
            tv_can_activity_award_address.setText(canActivityDetailData.getActivity().getAwardAddress());
            // 咨询电话
            tv_can_activity_award_phone.setText(canActivityDetailData.getActivity().getConsultationPhone());

            // 商家地址
            tv_can_activity_address.setText(canActivityDetailData.getActivity().getAddress());
            // 商家电话
            tv_can_activity_phone.setText(canActivityDetailData.getActivity().getPhone());
            // 商家网址
            tv_can_activity_web.setText(canActivityDetailData.getActivity().getWeb());
            // The join button always starts in the not-yet-joined style with joinFlag true. Only a
            // successful join in this screen greys it out.
            btn_can_activity_join.setText("参加");
            btn_can_activity_join.setBackgroundResource(R.drawable.shake_stoke_btn_right);
            btn_can_activity_join.setTextColor(getApplicationContext().getResources().getColor(
                    R.color.white));
            joinFlag = true;
        }
        // This runs after the coupon block, so for any Flag other than "0" it overrides the coupon
        // visibility set above and hides the coupon together with all three action buttons.
        if (strFlag != null && strFlag.equals("0")) {
            btn_can_activity_join.setVisibility(View.VISIBLE);
            btn_can_activity_support.setVisibility(View.VISIBLE);
            btn_can_activity_next.setVisibility(View.VISIBLE);
        } else {
            ly_can_activity_coupon.setVisibility(View.GONE);
            iv_grab_arivable_image_bg.setVisibility(View.GONE);
            btn_can_activity_join.setVisibility(View.GONE);
            btn_can_activity_support.setVisibility(View.GONE);
            btn_can_activity_next.setVisibility(View.GONE);
        }

        //奖项列表
        if (canActivityDetailData.getPrize().size() > 0) {
            lv_can_activity_detail.addHeaderView(headView);
            canDetailDataList = new ArrayList<CanActivityDetailData.PrizeBean>();
            // The adapter receives the list returned by getPrize; the fresh ArrayList assigned
            // just before it is replaced at once.
            canDetailDataList = canActivityDetailData.getPrize();
            RedDetailAdapter adapter = new RedDetailAdapter(this, canDetailDataList);
            lv_can_activity_detail.setAdapter(adapter);
        }
        // Called even when no adapter was set; the method then returns without changing the
        // height.
        setListViewHeightBasedOnChildren(lv_can_activity_detail);
    }

    @OnClick(R.id.btn_can_activity_shop_product)
    public void getShopProduct(View view) {
        //下订单
        Intent intent = new Intent(this, CanGoodsReserveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("canActivityDetailData", canActivityDetailData);
        intent.putExtras(bundle);
        // Request code 0 starts the order screen with the full detail object.
        startActivityForResult(intent, 0);

    }


    /**
     * 支持商家
     *
     * @param view
     */
    @OnClick(R.id.btn_can_activity_support)
    public void supportActivity(View view) {
        //分享好友的界面

        Intent intent = new Intent(this, ShareActivity.class);
        // The bundle keys flag, activityId, description, mTargetUrl and content are what
        // ShareActivity is given. The title-bar share button in onClick builds the same bundle.
        Bundle bundle = new Bundle();
        bundle.putString("flag", "0");
        bundle.putString("activityId", activityId);
        // The description uses the product name and price when a product name exists, for example
        // "Tea 价格：¥12.5元" followed by the slogan; otherwise it uses the activity theme followed by
        // the slogan.
        if (canActivityDetailData.getProduct() == null || canActivityDetailData.getProduct().getProductName() == null || canActivityDetailData.getProduct().getProductName().equals("")) {
            bundle.putString("description", canActivityDetailData.getActivity().getActivityTheme() + "(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");
        } else {
            bundle.putString("description", canActivityDetailData.getProduct().getProductName() + " 价格：¥" + canActivityDetailData.getProduct().getPrice() + "元" + "(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");
        }
        bundle.putString("mTargetUrl", canActivityDetailData.getShareUrl());
        bundle.putString("content", canActivityDetailData.getActivity().getBusinessName());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 参加活动
     *
     * @param view
     */
    @OnClick(R.id.btn_can_activity_join)
    public void joinActivity(View view) {
        // Once a join has succeeded, joinFlag is false and further taps do nothing.
        if (joinFlag) {
            dialog.show();
            userInfoXML = UserInfoXML.getInstance(RedGiftsCouponDetailActivity.this);
            userInfoXML.getToken();
            RequestQueue requestQueue = getRequestQueue();
            // POSTs the form field ActivityId with a Token header. Volley calls getParams and
            // getHeaders when the request is sent, so they read activityId and the token at that
            // moment.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.PARTICIPATEACTIVITY,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Any successful HTTP response counts as joined; the body is not read.
                            // The button switches to the grey "joined" look and joinFlag blocks
                            // repeats.
                            dialog.dismiss();
                            joinFlag = false;
                            btn_can_activity_join.setText("已参加");
                            btn_can_activity_join.setTextColor(getApplicationContext().getResources().getColor(
                                    R.color.color_deep_gray));
                            btn_can_activity_join.setBackgroundResource(R.drawable.shake_stoke_btn_activity_join_select);
                            ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "参加活动成功");
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A null networkResponse means no HTTP reply came back (for example, no
                    // connection or a timeout), so only the network warning is shown.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        byte[] data = networkResponse.data;
                        // The error body is decoded with the platform default charset, and
                        // MessageData.messageOf extracts the server message from it.
                        String parseString = new String(data);
                        //获取返回值信息
                        String message = MessageData.messageOf(parseString);
                        dialog.dismiss();
                        // The token branch is chosen only when the message equals this exact
                        // server text.
                        if (message.equals("Token无效或已经过期")) {
                            //判断token有效时间
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String time = sDateFormat.format(new Date());
                            String tokenTime = userInfoXML.getTokenExpired();
                            int result = 0;
                            //判断有效时间
                            result = time.compareTo(tokenTime);
                            // A passed expiry shows the "session expired" toast. Otherwise the
                            // token must have been replaced by a login elsewhere. Both branches
                            // open LoginActivity, close every tracked activity and finish this
                            // one.
                            if (result > 0) {
                                ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(RedGiftsCouponDetailActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();

                            } else {
                                ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(RedGiftsCouponDetailActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }

                        } else {
                            ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, message);
                        }
                    } else {
                        ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "网络异常，请检查网络.....");
                        dialog.dismiss();
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("ActivityId", activityId);
                    return map;
                }

                @Override
                public Map<String, String> getHeaders()
                        throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Token", userInfoXML.getToken());
                    return map;
                }

            };
            // The request runs asynchronously; Volley delivers both listeners on the main thread,
            // so they may touch the views directly.
            requestQueue.add(stringRequest);
        }
    }


    /**
     * 下一条
     *
     * @param view
     */
    @OnClick(R.id.btn_can_activity_next)
    public void nextActivity(View view) {
        // Always asks the server for the next activity; nothing is checked first.
        getData();
    }


    /**
     * Sends ActivityId (the current Id), Longitude and Latitude. On success, this screen is
     * replaced by a new instance of itself showing the returned activity.
     */
    private void getData() {
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(RedGiftsCouponDetailActivity.this);
        longitude = userInfoXML.getLongitude();
        latitude = userInfoXML.getLatitude();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.NEXACTIVITY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Gson gson = new Gson();
                // finish only schedules this activity to close, so the code below still runs and
                // starts the replacement screen from this context.
                finish();
                // The whole response body is parsed into a new detail object. Its activity must
                // not be null, because its id becomes the next screen's activityId.
                final CanActivityDetailData canActivityDetailData = CanActivityDetailData.objectFromData(response);
                Intent intent = new Intent(RedGiftsCouponDetailActivity.this, RedGiftsCouponDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("canActivityDetailData", canActivityDetailData);
                // Flag "0" makes the next screen show the join, share and next buttons, so the
                // user can keep stepping through activities.
                bundle.putString("Flag", "0");
                bundle.putString("activityId", canActivityDetailData.getActivity().getId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    byte[] data = networkResponse.data;
                    String parseString = new String(data);
                    //获取返回值信息
                    String message = MessageData.messageOf(parseString);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        //判断token有效时间
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = sDateFormat.format(new Date());
                        String tokenTime = userInfoXML.getTokenExpired();
                        int result = 0;
                        //判断有效时间
                        result = time.compareTo(tokenTime);
                        if (result > 0) {
                            ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RedGiftsCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RedGiftsCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ActivityId", Id);
                map.put("Longitude", longitude);
                map.put("Latitude", latitude);
                return map;
            }

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Token", userInfoXML.getToken());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Sets the list's height to the sum of its item heights, so every row fits without the list
     * scrolling on its own.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size and is
            // not constrained by the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items. For example, three items 120 px tall with a 2 px
        // divider give 360 + 2 × 2 = 364.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10); // 设置四周边距
        listView.setLayoutParams(params);
    }

    /**
     * Registers this activity as the listener for the back, bookmark and share icons; onClick
     * tells them apart by view id.
     */
    private void initTitle() {
        //初始化标题数据
        titleBuilder = new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("活动详情")
                .setRightImageRes(R.drawable.iv_title_collection_right)
                .setAddRightImageRes(R.drawable.iv_title_share_right)
                .setLeftTextOrImageListener(this)
                .setRightTextOrImageListener(this)
                .setAddRightTextOrImageListener(this);
    }

    /**
     * POSTs CollectId = activityId and Type "2" to add a bookmark. A successful response sets flag
     * to false and shows the selected icon.
     */
    private void getCollect() {
        dialog.show();
        // Local instance captured by the anonymous request classes; the headers and the expiry
        // check read it when the request runs.
        UserInfoXML userXML = UserInfoXML.getInstance(this);
        userXML.getToken();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.ADDCOLLECT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        flag = false;
                        titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
                        ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "收藏成功");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    byte[] data = networkResponse.data;
                    String parseString = new String(data);
                    //获取返回值信息
                    String message = MessageData.messageOf(parseString);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        //判断token有效时间
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = sDateFormat.format(new Date());
                        String tokenTime = userXML.getTokenExpired();
                        int result = 0;
                        //判断有效时间
                        result = time.compareTo(tokenTime);
                        if (result > 0) {
                            ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RedGiftsCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();

                        } else {
                            ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RedGiftsCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("CollectId", activityId);
                map.put("Type", "2");
                return map;
            }

            ;

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Token", userXML.getToken());
                return map;
            }

            ;
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Mirrors getCollect with the same CollectId and Type, sent to the cancel endpoint. A
     * successful response sets flag back to true and restores the unselected icon.
     */
    private void dissCollect() {
        dialog.show();
        UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.CANCELCOLLECT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        flag = true;
                        titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right);
                        ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "取消成功");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    byte[] data = networkResponse.data;
                    String parseString = new String(data);
                    //获取返回值信息
                    String message = MessageData.messageOf(parseString);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        //判断token有效时间
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = sDateFormat.format(new Date());
                        String tokenTime = userInfoXML.getTokenExpired();
                        int result = 0;
                        //判断有效时间
                        result = time.compareTo(tokenTime);
                        if (result > 0) {
                            ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(RedGiftsCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();

                        } else {
                            ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(RedGiftsCouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(RedGiftsCouponDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("CollectId", activityId);
                map.put("Type", "2");
                return map;
            }

            ;

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Token", userInfoXML.getToken());
                return map;
            }

            ;
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Dispatches the title-bar clicks registered in initTitle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                //左上角返回键
                finish();
                break;
            // Builds the same share bundle as supportActivity, so a change to the share contents
            // must be made in both places.
            case R.id.title_right_add_iv:
                //分享按钮
                Intent intent = new Intent(this, ShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "0");
                bundle.putString("activityId", activityId);
                if (canActivityDetailData.getProduct() == null || canActivityDetailData.getProduct().getProductName() == null || canActivityDetailData.getProduct().getProductName().equals("")) {
                    bundle.putString("description", canActivityDetailData.getActivity().getActivityTheme() + "(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");

                } else {
                    bundle.putString("description", canActivityDetailData.getProduct().getProductName() + " 价格：¥" + canActivityDetailData.getProduct().getPrice() + "元" + "(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");

                }
                bundle.putString("mTargetUrl", canActivityDetailData.getShareUrl());
                bundle.putString("content", canActivityDetailData.getActivity().getBusinessName());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.title_right_iv:
                //添加到收藏或取消收藏
                if (flag) {
                    getCollect();
                } else {
                    dissCollect();
                }
                break;
            default:
                break;
        }
    }
}
