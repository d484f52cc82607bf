/*
 * Displays a joined gift activity from the AlreadyActivityDetailData a caller puts in the intent.
 * From it the user can collect or uncollect the activity, share it, order its product and open the
 * competitor and supporter lists. onCreate binds views, builds the title bar, then calls loadData,
 * which checks the extras and hands off to setData, the single method that maps the data object
 * onto every view; setData reads titleBuilder, so initTitle has to run first. When the page
 * returns to the foreground, getData posts for fresh data and, on success, swaps the data object
 * and reruns setData. Both network calls share errorListener, which sends the user to login when
 * the token is rejected.
 */
package com.ralneto.activity.GrabGift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.AlreadyActivityDetailAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AlreadyActivityDetailData;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 已参加活动的详情页面
 */
@ContentView(R.layout.activity_gifts_arivable_detail)
public class GiftsArivableDetailActivity extends BaseActivity implements View.OnClickListener {
    //标题栏
    TitleBuilder titleBuilder;

    @ViewInject(R.id.iv_arivable_detail_image)
    private ImageView iv_arivable_detail_image;
    @ViewInject(R.id.tv_arivable_detail_businessname)
    private TextView tv_arivable_detail_businessname;   //商家名称

    /**
     * 我的参与
     */
    @ViewInject(R.id.ly_arivable_detail_mine)
    private LinearLayout ly_arivable_detail_mine;
    @ViewInject(R.id.tv_arivable_detail_rank)
    private TextView tv_arivable_detail_rank;   //我的排名
    @ViewInject(R.id.tv_arivable_detail_support_num)
    private TextView tv_arivable_detail_support_num;   //获赞人数
    @ViewInject(R.id.tv_arivable_detail_winning_status)
    private TextView tv_arivable_detail_winning_status;   //中奖状态
    @ViewInject(R.id.ly_arivable_detail_winning)
    private LinearLayout ly_arivable_detail_winning;
    @ViewInject(R.id.tv_arivable_detail_winning_code)
    private TextView tv_arivable_detail_winning_code;   //中奖码
    @ViewInject(R.id.tv_arivable_detail_winning_time)
    private TextView tv_arivable_detail_winning_time;   //中奖时间
    @ViewInject(R.id.tv_arivable_detail_awards)
    private TextView tv_arivable_detail_awards;   //奖品

    /**
     * 优惠券
     */
    @ViewInject(R.id.ly_arivable_detail_coupon)
    private LinearLayout ly_arivable_detail_coupon;
    @ViewInject(R.id.tv_arivable_detail_coupon_type)
    private TextView tv_arivable_detail_coupon_type;//券类型
    @ViewInject(R.id.tv_arivable_detail_coupon_name)
    private TextView tv_arivable_detail_coupon_name;//券名称
    @ViewInject(R.id.tv_arivable_detail_condition)
    private TextView tv_arivable_detail_condition;//使用条件
    @ViewInject(R.id.tv_arivable_detail_start_time)
    private TextView tv_arivable_detail_start_time;//开始时间
    @ViewInject(R.id.tv_arivable_detail_end_time)
    private TextView tv_arivable_detail_end_time;//结束时间

    /**
     * 商品
     */
    @ViewInject(R.id.ly_arivable_detail_shop)
    private LinearLayout ly_arivable_detail_shop;
    @ViewInject(R.id.tv_arivable_detail_product_price)
    private TextView tv_arivable_detail_product_price;//商品价格

    @ViewInject(R.id.tv_arivable_detail_time)
    private TextView tv_arivable_detail_time;   //活动时间
    @ViewInject(R.id.tv_arivable_detail_award_time)
    private TextView tv_arivable_detail_award_time;   //开奖时间
    @ViewInject(R.id.tv_arivable_detail_theme)
    private TextView tv_arivable_detail_theme;   //活动主题
    @ViewInject(R.id.tv_arivable_detail_content)
    private TextView tv_arivable_detail_content;   //活动内容
    @ViewInject(R.id.tv_arivable_detail_award_address)
    private TextView tv_arivable_detail_award_address;   //开奖地址
    @ViewInject(R.id.tv_arivable_detail_award_phone)
    private TextView tv_arivable_detail_award_phone;    //咨询电话
    @ViewInject(R.id.tv_arivable_detail_address)
    private TextView tv_arivable_detail_address;   //商家位置
    @ViewInject(R.id.tv_arivable_detail_phone)
    private TextView tv_arivable_detail_phone;    //商家电话
    @ViewInject(R.id.tv_arivable_detail_web)
    private TextView tv_arivable_detail_web;   //商家网址

    @ViewInject(R.id.lv_arivable_detail)
    private MyListView lv_arivable_detail;  //奖项列表

    /**
     * The single source for every view. getData replaces it wholesale, and share, hasProduct and
     * the order button read it again, so all of them rely on loadData having found it non-null.
     */
    AlreadyActivityDetailData alreadyActivityDetailData;
    /**
     * Rebuilt from scratch on every setData call, so a refresh never duplicates prizes; a null
     * prize list from the data leaves it empty.
     */
    private List<AlreadyActivityDetailData.PrizeBean> prizeDataList;
    /**
     * Comes from the "activityId" extra; when that is null or empty, loadData falls back to the
     * activity's own id, so competitor, share, collect and refresh requests carry an id either
     * way.
     */
    private String activityId;
    /**
     * Stays empty unless the data has a user-participation block. onRestart uses the empty value
     * to skip refreshing, and the supporter page receives it as UserActivityId.
     */
    private String userActivityId = "";
    //true：未收藏，点击收藏；false：已收藏，点击取消
    private boolean flag = true;
    /**
     * Stops headView from being added twice, since setData runs again after each refresh; once
     * added, the header stays even if a later refresh brings no prizes.
     */
    private boolean headAdded = false;
    /**
     * Inflated once in loadData, so every setData pass reuses the same header instance.
     */
    View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and wires the @OnClick handlers; it must come before
        // initTitle and loadData because setData writes straight into those fields.
        ViewUtils.inject(this);
        initTitle();
        loadData();
    }

    private void loadData() {
        // A missing data object, or one without an activity, closes the page with a toast before
        // any view is filled, which lets setData dereference getActivity() without checks.
        alreadyActivityDetailData = (AlreadyActivityDetailData) getIntent().getSerializableExtra("alreadyActivityDetailData");
        activityId = getIntent().getStringExtra("activityId");
        if (alreadyActivityDetailData == null || alreadyActivityDetailData.getActivity() == null) {
            ToastUtil.ToastLengthShort(this, "活动详情获取失败");
            finish();
            return;
        }
        // Example: launched with no "activityId" and an activity id of 42, the field becomes "42".
        if (activityId == null || activityId.equals("")) {
            activityId = alreadyActivityDetailData.getActivity().getId() + "";
        }
        headView = View.inflate(this, R.layout.list_red_detail_item, null);
        setData();
    }

    /**
     * 回到本页时刷新排名、点赞数和中奖状态
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only when the first render found a participation block, so pages for activities
        // without one are never re-fetched on return.
        if (alreadyActivityDetailData != null && !userActivityId.equals("")) {
            getData();
        }
    }

    private void setData() {
        AlreadyActivityDetailData.ActivityBean activity = alreadyActivityDetailData.getActivity();
        ImageLoaderUtils.loadImageToView(this, R.drawable.home_bg, activity.getBusinessPicture(), iv_arivable_detail_image);
        tv_arivable_detail_businessname.setText(activity.getBusinessName());

        //收藏状态
        if (alreadyActivityDetailData.getIsCollect() == 1) {
            // flag records what the next title tap does: an isCollect of 1 means already
            // collected, so the tap will cancel; any other value means the tap will add.
            flag = false;
            titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
        } else {
            flag = true;
            titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right);
        }

        //我的参与
        AlreadyActivityDetailData.UserActivityBean userActivity = alreadyActivityDetailData.getUserActivity();
        // Without a userActivity the whole participation block hides and userActivityId keeps its
        // previous value, which is "" on first load.
        if (userActivity != null) {
            userActivityId = userActivity.getUserActivityId() + "";
            ly_arivable_detail_mine.setVisibility(View.VISIBLE);
            // Example: a rank of 3 and a supportNum of 12 render as "第3名" and "12人".
            tv_arivable_detail_rank.setText("第" + userActivity.getRank() + "名");
            tv_arivable_detail_support_num.setText(userActivity.getSupportNum() + "人");
            // 0:未中奖 1:已中奖 2:已领奖
            switch (userActivity.getWinningStatus()) {
                case 1:
                    tv_arivable_detail_winning_status.setText("已中奖");
                    break;
                case 2:
                    tv_arivable_detail_winning_status.setText("已领奖");
                    break;
                default:
                    tv_arivable_detail_winning_status.setText("未中奖");
                    break;
            }
            // The code, time and prize rows appear only for status 1 or 2. textOf turns any
            // whole-number Double among these values, such as 123456.0, into "123456".
            if (userActivity.getWinningStatus() == 1 || userActivity.getWinningStatus() == 2) {
                ly_arivable_detail_winning.setVisibility(View.VISIBLE);
                tv_arivable_detail_winning_code.setText(textOf(userActivity.getWinningCode()));
                tv_arivable_detail_winning_time.setText(textOf(userActivity.getWinningTime()));
                tv_arivable_detail_awards.setText(textOf(userActivity.getAwards()));
            } else {
                ly_arivable_detail_winning.setVisibility(View.GONE);
            }
        } else {
            ly_arivable_detail_mine.setVisibility(View.GONE);
        }

        //优惠券
        AlreadyActivityDetailData.CouponBean coupon = alreadyActivityDetailData.getCoupon();
        if (coupon != null) {
            // Cash and discount coupons always show a minimum-spend condition. An unknown type
            // leaves the type, name and condition rows unchanged, while the dates and the block
            // itself still show.
            switch (coupon.getCouponType()) {
                // 1:现金券 2:打折券 3:礼品券
                case 1:
                    tv_arivable_detail_coupon_type.setText("现金劵");
                    // money turns a null or empty reduce into "0", so a missing value renders "¥0"
                    // rather than "¥null".
                    tv_arivable_detail_coupon_name.setText("¥" + money(coupon.getReduce()));
                    tv_arivable_detail_condition.setText("满" + money(coupon.getCondition()) + "元可使用");
                    break;
                case 2:
                    tv_arivable_detail_coupon_type.setText("打折劵");
                    tv_arivable_detail_coupon_name.setText(money(coupon.getDiscount()) + "折");
                    tv_arivable_detail_condition.setText("满" + money(coupon.getCondition()) + "元可使用");
                    break;
                case 3:
                    tv_arivable_detail_coupon_type.setText("礼品劵");
                    tv_arivable_detail_coupon_name.setText(textOf(coupon.getGiftName()) + ",价值" + money(coupon.getGiftMoney()) + "元");
                    // Only a null, empty or exactly "0" condition counts as no threshold; any
                    // other string goes through money and shows as a minimum spend.
                    if (coupon.getCondition() == null || coupon.getCondition().equals("") || coupon.getCondition().equals("0")) {
                        tv_arivable_detail_condition.setText("进店即送，送完为止");
                    } else {
                        tv_arivable_detail_condition.setText("满" + money(coupon.getCondition()) + "元可使用");
                    }
                    break;
                default:
                    break;
            }
            tv_arivable_detail_start_time.setText(coupon.getStartTime());
            tv_arivable_detail_end_time.setText(coupon.getEndTime());
            ly_arivable_detail_coupon.setVisibility(View.VISIBLE);
        } else {
            ly_arivable_detail_coupon.setVisibility(View.GONE);
        }

        //商品：有商品名称且有兑奖信息时才能下单
        if (hasProduct() && alreadyActivityDetailData.getExchange() != null) {
            // The price is made text by concatenating getPrice() with "" and is then passed to
            // removeTailZero, the same helper money uses.
            ly_arivable_detail_shop.setVisibility(View.VISIBLE);
            tv_arivable_detail_product_price.setText(new myMethod().removeTailZero(alreadyActivityDetailData.getProduct().getPrice() + ""));
        } else {
            ly_arivable_detail_shop.setVisibility(View.GONE);
        }

        //活动时间
        tv_arivable_detail_time.setText(activity.getActivityStartTime() + "至" + activity.getActivityEndTime());
        //开奖时间
        tv_arivable_detail_award_time.setText(activity.getAwardStartTime() + "至" + activity.getAwardEndTime());
        // 活动主题
        tv_arivable_detail_theme.setText(activity.getActivityTheme());
        // 活动内容
        tv_arivable_detail_content.setText("\t\t\t\t" + textOf(activity.getActivityContent()));
        // 开奖地址
        tv_arivable_detail_award_address.setText(activity.getAwardAddress());
        // 咨询电话
        tv_arivable_detail_award_phone.setText(activity.getConsultationPhone());
        // 商家地址
        tv_arivable_detail_address.setText(activity.getAddress());
        // 商家电话
        tv_arivable_detail_phone.setText(activity.getPhone());
        // 商家网址
        tv_arivable_detail_web.setText(activity.getWeb());

        //奖项列表
        prizeDataList = new ArrayList<AlreadyActivityDetailData.PrizeBean>();
        // A null prize list from the server is treated as empty.
        if (alreadyActivityDetailData.getPrize() != null) {
            prizeDataList.addAll(alreadyActivityDetailData.getPrize());
        }
        // The header goes on before setAdapter, the order ListView expects for header views, and
        // only when there is at least one prize.
        if (prizeDataList.size() > 0 && !headAdded) {
            lv_arivable_detail.addHeaderView(headView);
            headAdded = true;
        }
        // A new adapter is set on each pass, so a refresh replaces the list instead of updating
        // the old adapter.
        AlreadyActivityDetailAdapter adapter = new AlreadyActivityDetailAdapter(this, prizeDataList);
        lv_arivable_detail.setAdapter(adapter);
    }

    /**
     * True only when a product exists with a non-empty name. It decides, together with a non-null
     * exchange, whether the order block shows, and on its own which share text is built.
     */
    private boolean hasProduct() {
        return alreadyActivityDetailData.getProduct() != null
                && alreadyActivityDetailData.getProduct().getProductName() != null
                && !alreadyActivityDetailData.getProduct().getProductName().equals("");
    }

    //金额去掉末尾的0，空值按0显示
    private String money(String value) {
        // Example: null or "" returns "0" without calling removeTailZero; anything else is
        // returned as removeTailZero gives it.
        if (value == null || value.equals("")) {
            return "0";
        }
        return new myMethod().removeTailZero(value);
    }

    private String textOf(Object value) {
        // Null becomes an empty string so setText never shows "null". Example: 3.0 gives "3" via
        // longValue; 2.5 fails the floor test and gives "2.5"; a String passes through toString
        // unchanged.
        if (value == null) {
            return "";
        }
        if (value instanceof Double && (Double) value == Math.floor((Double) value)) {
            //Gson把数字读成Double，整数去掉小数点
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    /**
     * 下单
     */
    @OnClick(R.id.btn_arivable_detail_shop_product)
    public void getShopProduct(View view) {
        // Hands the whole detail object, not just ids, to the order screen and starts it with
        // request code 0.
        Intent intent = new Intent(this, ArivableGoodsReserveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alreadyActivityDetailData", alreadyActivityDetailData);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * 竞争对手
     */
    @OnClick(R.id.btn_arivable_detail_competitor)
    public void getCompetitor(View view) {
        Intent intent = new Intent(this, GiftsCompetitorActivity.class);
        // The extra key here is "ActivityId" with a capital A, unlike the "activityId" key this
        // page reads from its own intent.
        intent.putExtra("ActivityId", activityId);
        startActivity(intent);
    }

    /**
     * 积分详情（分享积分和点赞好友）
     */
    @OnClick(R.id.btn_arivable_detail_support)
    public void getSupportFriend(View view) {
        Intent intent = new Intent(this, GiftsSupportFriendActivity.class);
        // userActivityId may still be "" here when the data had no participation block.
        intent.putExtra("UserActivityId", userActivityId);
        intent.putExtra("ActivityId", activityId);
        startActivity(intent);
    }

    /**
     * 分享好友
     */
    @OnClick(R.id.btn_arivable_detail_share)
    public void shareActivity(View view) {
        share();
    }

    private void share() {
        Intent intent = new Intent(this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "0");
        bundle.putString("activityId", activityId);
        // Product name and price make the share text when hasProduct holds; otherwise the activity
        // theme is used, with the same suffix in both cases.
        if (hasProduct()) {
            bundle.putString("description", alreadyActivityDetailData.getProduct().getProductName() + " 价格：¥" + alreadyActivityDetailData.getProduct().getPrice() + "元" + "(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");
        } else {
            bundle.putString("description", alreadyActivityDetailData.getActivity().getActivityTheme() + "(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");
        }
        bundle.putString("mTargetUrl", alreadyActivityDetailData.getShareUrl());
        bundle.putString("content", alreadyActivityDetailData.getActivity().getBusinessName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts with the unselected collect icon; setData replaces it once the collect state is
     * known. This activity receives all three title-bar clicks in onClick.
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
     * 重新获取已参加活动详情
     */
    private void getData() {
        // The dialog is inherited from BaseActivity; the success listener and both error branches
        // dismiss it.
        dialog.show();
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.ALREADYACTIVITYDETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // A response without an activity is ignored and the page keeps its old
                        // content, because setData dereferences getActivity() without checking.
                        AlreadyActivityDetailData detailData = AlreadyActivityDetailData.objectFromData(response);
                        if (detailData != null && detailData.getActivity() != null) {
                            alreadyActivityDetailData = detailData;
                            setData();
                        }
                    }
                }, errorListener(userInfoXML)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Both ids go as POST form fields; userActivityId is non-empty here because the
                // only caller, onRestart, checks it first.
                map.put("ActivityId", activityId);
                map.put("UserActivityId", userActivityId);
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
     * 收藏（add）或取消收藏
     */
    private void collect(final boolean add) {
        // The endpoint is chosen by add: ADDCOLLECT to collect, CANCELCOLLECT to cancel. Both send
        // the same CollectId and Type form.
        dialog.show();
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Global.URL + (add ? Global.ADDCOLLECT : Global.CANCELCOLLECT),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // State changes only after the server answers. flag becomes the opposite
                        // of add so the next tap reverses this one, and isCollect is kept in step
                        // so a later setData shows the same icon.
                        flag = !add;
                        alreadyActivityDetailData.setIsCollect(add ? 1 : 0);
                        titleBuilder.setRightImageRes(add ? R.drawable.iv_title_collection_right_select
                                : R.drawable.iv_title_collection_right);
                        ToastUtil.ToastLengthShort(GiftsArivableDetailActivity.this, add ? "收藏成功" : "取消成功");
                    }
                }, errorListener(userInfoXML)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("CollectId", activityId);
                // This page sends Type "2"; the red packet detail page sends "1" to the same
                // endpoints.
                map.put("Type", "2");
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
     * 请求出错的统一处理
     */
    private Response.ErrorListener errorListener(final UserInfoXML userInfoXML) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null networkResponse means no HTTP reply arrived, which gets the
                // network-failure toast.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    byte[] data = networkResponse.data;
                    // Decoded with the platform default charset before MessageData.messageOf pulls
                    // out the server message.
                    String parseString = new String(data);
                    //获取返回值信息
                    String message = MessageData.messageOf(parseString);
                    dialog.dismiss();
                    if ("Token无效或已经过期".equals(message)) {
                        //判断token有效时间
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = sDateFormat.format(new Date());
                        String tokenTime = userInfoXML.getTokenExpired();
                        // Both times use "yyyy-MM-dd HH:mm", whose fixed-width, zero-padded fields
                        // make string order match time order; this holds only if tokenExpired is
                        // stored in the same format.
                        int result = 0;
                        //判断有效时间
                        result = time.compareTo(tokenTime == null ? "" : tokenTime);
                        // A null expiry becomes "", so any current time compares greater and the
                        // expired text shows. An equal or earlier time means the token was still
                        // within its lifetime, so the rejection is put down to a login on another
                        // device.
                        if (result > 0) {
                            ToastUtil.ToastLengthShort(GiftsArivableDetailActivity.this, "登录时效已过期，请重新登录");
                        } else {
                            ToastUtil.ToastLengthShort(GiftsArivableDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                        }
                        // Opens login, then calls CFTXManager's finishAllActivity and finishes
                        // this page as well.
                        StartActivityUtil.startActivity(GiftsArivableDetailActivity.this, LoginActivity.class);
                        CFTXManager.getAppManager().finishAllActivity();
                        finish();
                    } else {
                        ToastUtil.ToastLengthShort(GiftsArivableDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(GiftsArivableDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                //左上角返回键
                finish();
                break;
            case R.id.title_right_add_iv:
                //分享按钮
                share();
                break;
            case R.id.title_right_iv:
                //添加到收藏或取消收藏
                if (flag) {
                    // flag true means not yet collected, so the tap adds; false means it cancels.
                    collect(true);
                } else {
                    collect(false);
                }
                break;
            default:
                break;
        }
    }
}
