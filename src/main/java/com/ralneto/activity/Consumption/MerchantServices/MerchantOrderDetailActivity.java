/*
 * Shows the details of one merchant order and lets the user act on it. onCreate reads the record
 * id from the launching intent and hides the scroll view. loadData then fetches the detail with
 * the stored token in a header, parses the reply into merchantOrderDetailData and calls setData,
 * which fills the views and uses the "type" extra to choose which action area is shown. Button
 * taps go through onClick: giving up and sending a code open other screens with the same record
 * id, while complete and delivery call the server through completeAction and deliveryAction and
 * report back to the caller with setResult. All three requests share one error flow that sends the
 * user to login when the server rejects the token.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.fragment.OrderInConfirmFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MerchantOrderDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 商家服务--订单详情
 */
public class MerchantOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps the whole order detail. onCreate hides it and setData shows it, so none of the detail
     * is visible until a reply has been parsed.
     */
    @ViewInject(R.id.scrollview_merchant_order_detail)//商家订单详情
    private ScrollView scrollview_merchant_order_detail;

    @ViewInject(R.id.iv_merchant_order_detail_head)//头像
    private ImageView iv_merchant_order_detail_head;

    @ViewInject(R.id.tv_merchant_order_detail_user_name)//用户名
    private TextView tv_merchant_order_detail_user_name;

    @ViewInject(R.id.tv_merchant_order_detail_user_app)//账号
    private TextView tv_merchant_order_detail_user_app;

    @ViewInject(R.id.tv_merchant_order_detail_create_time)//下单时间
    private TextView tv_merchant_order_detail_create_time;

    @ViewInject(R.id.tv_merchant_order_detail_goods_name)//商品名称
    private TextView tv_merchant_order_detail_goods_name;

    @ViewInject(R.id.tv_merchant_order_detail_goods_info)//商品简介
    private TextView tv_merchant_order_detail_goods_info;

    /**
     * Coupon row. setData shows it for coupon types 1, 2 and 3, each with its own caption and
     * text, and hides it for any other value.
     */
    @ViewInject(R.id.ll_merchant_order_detail_coupon)//优惠
    private LinearLayout ll_merchant_order_detail_coupon;

    @ViewInject(R.id.tv_merchant_order_detail_discount_type)//优惠类型
    private TextView tv_merchant_order_detail_discount_type;

    @ViewInject(R.id.tv_merchant_order_detail_discount_info)//优惠信息
    private TextView tv_merchant_order_detail_discount_info;

    /**
     * Discounted-price row, shown only when the discounted price is present and differs as text
     * from the original price.
     */
    @ViewInject(R.id.ll_merchant_order_detail_discount)//原价
    private LinearLayout ll_merchant_order_detail_discount;

    /**
     * Caption before the original price. setData sets it to an original-price caption when a
     * distinct discount exists and to a plain price caption otherwise.
     */
    @ViewInject(R.id.tv_merchant_order_detail_price_title)
    private TextView tv_merchant_order_detail_price_title;

    @ViewInject(R.id.tv_merchant_order_detail_price)//原价
    private TextView tv_merchant_order_detail_price;

    @ViewInject(R.id.tv_merchant_order_detail_discount_price)//折扣价格
    private TextView tv_merchant_order_detail_discount_price;

    @ViewInject(R.id.tv_merchant_order_detail_goods_number)//商品数量
    private TextView tv_merchant_order_detail_goods_number;

    @ViewInject(R.id.tv_merchant_order_detail_consumption_mode)//消费方式
    private TextView tv_merchant_order_detail_consumption_mode;

    @ViewInject(R.id.tv_merchant_order_detail_remark)//订单备注
    private TextView tv_merchant_order_detail_remark;

    @ViewInject(R.id.tv_merchant_order_detail_address)//地址
    private TextView tv_merchant_order_detail_address;

    @ViewInject(R.id.tv_merchant_order_detail_phone)//手机号
    private TextView tv_merchant_order_detail_phone;

    /**
     * Give-up row, used only for type "3". It is shown when the order carries a give-up reason and
     * hidden when the reason is null.
     */
    @ViewInject(R.id.ll_merchant_order_detail_give_up)//已放弃
    private LinearLayout ll_merchant_order_detail_give_up;

    @ViewInject(R.id.tv_merchant_order_detail_give_up_info)//放弃内容
    private TextView tv_merchant_order_detail_give_up_info;

    /**
     * Lottery-code row. For type "3", setData shows it when there is no give-up reason and hides
     * it when there is one, so it and the give-up row are not shown together.
     */
    @ViewInject(R.id.ll_merchant_order_detail_send)//已送抽奖码
    private LinearLayout ll_merchant_order_detail_send;

    @ViewInject(R.id.tv_merchant_order_detail_is_send)//已送码
    private TextView tv_merchant_order_detail_is_send;

    @ViewInject(R.id.tv_merchant_order_detail_is_exchange)//是否中奖
    private TextView tv_merchant_order_detail_is_exchange;

    /**
     * Prize details. For a sent code, setData shows this area first and then hides it again for
     * drawing statuses 0 and 2.
     */
    @ViewInject(R.id.ll_merchant_order_detail_exchange_info)//中奖
    private LinearLayout ll_merchant_order_detail_exchange_info;

    @ViewInject(R.id.tv_merchant_order_detail_exchange_type)//奖品类型
    private TextView tv_merchant_order_detail_exchange_type;

    /**
     * Prize caption. It is set for a drawn code and cleared again when the bonus source is 0.
     */
    @ViewInject(R.id.tv_merchant_order_detail_exchange_price)
    private TextView tv_merchant_order_detail_exchange_price;

    /**
     * The delivery, complete and confirm areas hold the action controls. For types "1" to "3",
     * setData makes at most one of the three visible.
     */
    @ViewInject(R.id.ll_merchant_order_detail_delivery)//领取
    private LinearLayout ll_merchant_order_detail_delivery;

    @ViewInject(R.id.ll_merchant_order_detail_complete)//完成
    private LinearLayout ll_merchant_order_detail_complete;

    @ViewInject(R.id.ll_merchant_order_detail_confirm)//领取
    private LinearLayout ll_merchant_order_detail_confirm;

    @ViewInject(R.id.tv_merchant_order_detail_time)//时间
    private TextView tv_merchant_order_detail_time;

    @ViewInject(R.id.btn_merchant_order_detail_gave_up)//放弃
    private Button btn_merchant_order_detail_gave_up;

    @ViewInject(R.id.tv_merchant_order_detail_delivery_man)//送货人
    private TextView tv_merchant_order_detail_delivery_man;

    /**
     * Caption before the handler's name. Consumption type 1 gives a receptionist caption, type 2 a
     * deliverer caption, and any other value leaves it blank.
     */
    @ViewInject(R.id.tv_merchant_order_detail_delivery_man_title)//送货人/接待人
    private TextView tv_merchant_order_detail_delivery_man_title;

    /**
     * Send-code button. completeAction enables it and gives it the pink background once the server
     * confirms completion.
     */
    @ViewInject(R.id.btn_merchant_order_detail_give_code)//送码
    private Button btn_merchant_order_detail_give_code;

    @ViewInject(R.id.btn_merchant_order_detail_complete)//完成
    private Button btn_merchant_order_detail_complete;

    @ViewInject(R.id.btn_merchant_order_detail_delivery)//领取
    private Button btn_merchant_order_detail_delivery;

    /**
     * Second give-up button. It opens the same screen with the same id and request code as the
     * first, so onActivityResult treats both alike.
     */
    @ViewInject(R.id.btn_merchant_order_detail_gave_up2)//放弃
    private Button btn_merchant_order_detail_gave_up2;

    /**
     * Screen mode from the "type" extra, read in setData: "1" for confirming, "2" for awaiting
     * collection, "3" for completed.
     */
    private String type;

    /**
     * 产品购买记录ID
     */
    String productTecordingId;
    /**
     * Re-fetched by each request method before it queues its request. The header callback and the
     * token-expiry check both read from it.
     */
    UserInfoXML userInfoXML;

    /**
     * Null until a detail reply is parsed. setData does nothing while it is null.
     */
    public MerchantOrderDetailData merchantOrderDetailData;

    /**
     * Formatter with pattern 0.0##: at least one integer digit and one to three decimals. For
     * example, 3 becomes "3.0", 2.5 stays "2.5" and 1.23456 rounds to "1.235".
     */
    DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_order_detail);
        // Injection must come after setContentView, because the annotated fields are looked up in
        // the inflated layout. Called before it, every view field would stay null.
        ViewUtils.inject(this);
        initTiele();
        // The record id arrives under the key "Id" but is passed to other screens under
        // "productTecordingId". Every request appends it as the ProductTecordingId query
        // parameter.
        productTecordingId = getIntent().getStringExtra("Id");//接受订单ID
        df = new DecimalFormat("0.0##");
        // Hidden while the request is in flight, so the empty layout is not shown before setData
        // runs.
        scrollview_merchant_order_detail.setVisibility(View.GONE);

        // Called last, so the id, the formatter and the injected views are all ready when the
        // reply arrives.
        loadData();
    }

    /**
     * 请求数据
     */
    private void loadData() {
        // The dialog is dismissed in each branch of both callbacks, so it closes whether the
        // request succeeds or fails.
        dialog.show();
        // Re-read on each call, so the header and the expiry check use the login currently stored.
        userInfoXML = UserInfoXML.getInstance(this);
        RequestQueue requestQueue = getRequestQueue();
        // A StringRequest built with a URL and two listeners is a GET. The record id is appended
        // to the query string as it is, so it has to be text that is valid in a URL.
        StringRequest request = new StringRequest(Global.URL + Global.PRODUCTDETAIL + "?ProductTecordingId=" + productTecordingId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        // Parsing is left to the model class. Its result decides whether setData
                        // shows anything at all.
                        merchantOrderDetailData = MerchantOrderDetailData.objectFromData(s);
                        setData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // networkResponse is null when no HTTP reply came back at all, and the else branch
                // reports that as a network problem.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null) {
                    dialog.dismiss();
                    // The error body is decoded with the platform's default charset and handed to
                    // MessageData to extract its message text.
                    String result = new String(networkResponse.data);
                    String msg = MessageData.messageOf(result);
                    // Only this exact server message starts the re-login path. Any other message
                    // is shown to the user as it is.
                    if (msg.equals("Token无效或已经过期")) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String from = format.format(new Date());//当前时间
                        String to = userInfoXML.getTokenExpired();//过期时间
                        // The two times are compared as strings, so the order only holds while the
                        // stored expiry uses the same yyyy-MM-dd HH:mm layout. For example,
                        // "2024-05-02 10:00" sorts after "2024-05-01 11:00". A later current time
                        // means the token has run out. Otherwise the rejection is read as the
                        // account logging in on another device.
                        int result1 = from.compareTo(to);
                        if (result1 > 0) {
                            //过期
                            ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, "登录时效已过期，请重新登录");
                            // Opens login and then closes every tracked activity and this one, so
                            // the user cannot go back to a page that depends on the rejected
                            // token.
                            StartActivityUtil.startActivity(MerchantOrderDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            //异地登录
                            ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(MerchantOrderDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, msg);
                    }
                } else {
                    dialog.dismiss();
                    ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, "网络异常，请检查网络.....");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Volley calls getHeaders when it sends the request, so the token in the header is
                // the one stored at that moment.
                map.put("Token", userInfoXML.getToken());
                return map;
            }
        };
        // Adding the request to the queue starts it asynchronously. loadData returns at once and
        // the callbacks above handle the reply.
        requestQueue.add(request);
    }

    /**
     * 显示数据
     */
    private void setData() {
        // A null result from the parser skips all of setData. The scroll view stays hidden and the
        // dialog is already dismissed.
        if (merchantOrderDetailData != null) {
            //显示数据
            scrollview_merchant_order_detail.setVisibility(View.VISIBLE);
            //头像
            ImageLoaderUtils.loadImageToView(MerchantOrderDetailActivity.this, R.drawable.iv_default_user_icon, merchantOrderDetailData.getHead(), iv_merchant_order_detail_head);
            //用户名
            tv_merchant_order_detail_user_name.setText(merchantOrderDetailData.getNickName());
            //账号
            tv_merchant_order_detail_user_app.setText("APP号：" + merchantOrderDetailData.getAppNo());
            //下单时间
            tv_merchant_order_detail_create_time.setText("下单时间：" + merchantOrderDetailData.getCreatTime());
            //商品名称
            tv_merchant_order_detail_goods_name.setText(merchantOrderDetailData.getProductName());
            //商品简介
            tv_merchant_order_detail_goods_info.setText("\t" + merchantOrderDetailData.getProductContent());
            //现金卷
            if (merchantOrderDetailData.getCouponType() == 1) {
                // Coupon types 1 to 3 each show the row with their own caption, and any other
                // value, including 0, hides it.
                ll_merchant_order_detail_coupon.setVisibility(View.VISIBLE);
                tv_merchant_order_detail_discount_type.setText("现金券：");
                // Cash coupon: the reduction amount followed by the minimum spend, each passed
                // through removeTailZero before being joined into the text.
                tv_merchant_order_detail_discount_info.setText(new myMethod().removeTailZero(merchantOrderDetailData.getReduce()) + "元,满" + new myMethod().removeTailZero(merchantOrderDetailData.getCondition()) + "元使用");
                //打折卷
            } else if (merchantOrderDetailData.getCouponType() == 2) {
                ll_merchant_order_detail_coupon.setVisibility(View.VISIBLE);
                tv_merchant_order_detail_discount_type.setText("打折券：");
                // Discount coupon: the discount figure with the 折 suffix, followed by the same
                // minimum-spend wording as the cash coupon.
                tv_merchant_order_detail_discount_info.setText(new myMethod().removeTailZero(merchantOrderDetailData.getDiscount()) + "折,满" + new myMethod().removeTailZero(merchantOrderDetailData.getCondition()) + "元使用");
                //礼品券
            } else if (merchantOrderDetailData.getCouponType() == 3) {
                ll_merchant_order_detail_coupon.setVisibility(View.VISIBLE);
                tv_merchant_order_detail_discount_type.setText("礼品券：");
                // A condition that reduces to "0" means there is no minimum spend, so the gift is
                // described as given on entering the store. Any other condition is shown as the
                // spend threshold.
                if (new myMethod().removeTailZero(merchantOrderDetailData.getCondition()).equals("0")) {
                    tv_merchant_order_detail_discount_info.setText(merchantOrderDetailData.getGiftName() + "(价值" + new myMethod().removeTailZero(merchantOrderDetailData.getGiftMoney()) + "元),进店即送");
                } else {
                    tv_merchant_order_detail_discount_info.setText(merchantOrderDetailData.getGiftName() + "(价值" + new myMethod().removeTailZero(merchantOrderDetailData.getGiftMoney()) + "元),满" + new myMethod().removeTailZero(merchantOrderDetailData.getCondition()) + "元使用");
                }
            } else {
                //没有优惠
                ll_merchant_order_detail_coupon.setVisibility(View.GONE);
            }
            //折扣价格
            if (merchantOrderDetailData.getDiscountedPrice() != null && merchantOrderDetailData.getDiscountedPrice().length() != 0 && !merchantOrderDetailData.getDiscountedPrice().equals(merchantOrderDetailData.getOriginalPrice())) {
                // The two prices are compared as strings. So "80" against "100" counts as a
                // discount, and so does "100" against "100.0". A null or empty discounted price
                // always takes the plain-price branch.
                tv_merchant_order_detail_price_title.setText("原价：");
                ll_merchant_order_detail_discount.setVisibility(View.VISIBLE);
                // Strike-through marks the original price as replaced by the discount. setFlags
                // sets the whole flag set of the paint to this one value.
                tv_merchant_order_detail_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置原价修饰线
                tv_merchant_order_detail_discount_price.setText(merchantOrderDetailData.getDiscountedPrice());
            } else {
                // No distinct discount: the original price stands alone under the plain caption.
                tv_merchant_order_detail_price_title.setText("价格：");
                ll_merchant_order_detail_discount.setVisibility(View.GONE);
            }
            // Set after both branches, once the caption and strike-through have been decided.
            tv_merchant_order_detail_price.setText(merchantOrderDetailData.getOriginalPrice());
            //商品数量
            tv_merchant_order_detail_goods_number.setText(merchantOrderDetailData.getNum() + "");
            //订单备注
            if (merchantOrderDetailData.getReason() != null) {
                tv_merchant_order_detail_remark.setText(merchantOrderDetailData.getReason());
            } else {
                // A missing remark clears the field.
                tv_merchant_order_detail_remark.setText("");
            }
            //手机号
            tv_merchant_order_detail_phone.setText(merchantOrderDetailData.getPhone());
            //地址
            tv_merchant_order_detail_address.setText(merchantOrderDetailData.getAddress());


            //根据type来显示各控件
            type = getIntent().getStringExtra("type");
            // The "type" extra is read only here, after the reply arrives, and it is dereferenced
            // without a null check, so the caller has to supply it. Values other than "1" to "3"
            // leave all action areas as they were.
            if (type.equals("1")) {
                // type=1 确认订单
                if (merchantOrderDetailData.getConsumptionType() == 1) {
                    //到店消费
                    tv_merchant_order_detail_consumption_mode.setText("到店消费");
                    // In-store consumption: the handler is a receptionist, and only the delivery
                    // area is shown.
                    tv_merchant_order_detail_delivery_man_title.setText("接待人：");
                    ll_merchant_order_detail_confirm.setVisibility(View.GONE);
                    ll_merchant_order_detail_delivery.setVisibility(View.VISIBLE);
                    ll_merchant_order_detail_complete.setVisibility(View.GONE);
                } else if (merchantOrderDetailData.getConsumptionType() == 2) {
                    //送货上门
                    tv_merchant_order_detail_consumption_mode.setText("送货上门");
                    // Home delivery: the handler is a deliverer, and only the confirm area is
                    // shown.
                    tv_merchant_order_detail_delivery_man_title.setText("送货人：");
                    ll_merchant_order_detail_confirm.setVisibility(View.VISIBLE);
                    ll_merchant_order_detail_delivery.setVisibility(View.GONE);
                    ll_merchant_order_detail_complete.setVisibility(View.GONE);
                } else {
                    // Unknown consumption type: both captions are blank and no action area is
                    // shown.
                    tv_merchant_order_detail_consumption_mode.setText("");
                    tv_merchant_order_detail_delivery_man_title.setText("");
                    //隐藏所有按钮
                    ll_merchant_order_detail_confirm.setVisibility(View.GONE);
                    ll_merchant_order_detail_delivery.setVisibility(View.GONE);
                    ll_merchant_order_detail_complete.setVisibility(View.GONE);
                }
            } else if (type.equals("2")) {
                // type=2 待领取
                ll_merchant_order_detail_confirm.setVisibility(View.GONE);
                // Awaiting collection shows only the delivery area, whatever the consumption type.
                // The mode and handler captions are not set in this branch.
                ll_merchant_order_detail_delivery.setVisibility(View.VISIBLE);
                ll_merchant_order_detail_complete.setVisibility(View.GONE);
            } else if (type.equals("3")) {
                // type=3 已完成
                if (merchantOrderDetailData.getConsumptionType() == 1) {
                    // Completed orders label the handler the same way as type "1", but they show
                    // only the complete area together with the handler's name, APP number and
                    // time.
                    tv_merchant_order_detail_delivery_man_title.setText("接待人：");
                } else if (merchantOrderDetailData.getConsumptionType() == 2) {
                    tv_merchant_order_detail_delivery_man_title.setText("送货人：");
                } else {
                    tv_merchant_order_detail_delivery_man_title.setText("");
                }
                //只显示完成区域
                ll_merchant_order_detail_confirm.setVisibility(View.GONE);
                ll_merchant_order_detail_delivery.setVisibility(View.GONE);
                ll_merchant_order_detail_complete.setVisibility(View.VISIBLE);
                //送货人
                tv_merchant_order_detail_delivery_man.setText(merchantOrderDetailData.getReceiveName() + "(APP号：" + merchantOrderDetailData.getReceiveUser() + ")");
                //时间
                tv_merchant_order_detail_time.setText(merchantOrderDetailData.getReceiveTime());
                // A null give-up reason means the order went ahead, so the lottery section is
                // shown. Any reason, even empty text, switches to the give-up row instead.
                if (merchantOrderDetailData.getGiveUpReason() == null) {
                    //放弃原因，没放弃
                    ll_merchant_order_detail_give_up.setVisibility(View.GONE);
                    ll_merchant_order_detail_send.setVisibility(View.VISIBLE);
                    //抽奖码
                    String exchangeCodes = merchantOrderDetailData.getExchangeCodes();
                    // Only the exact text "0" counts as no code sent. Null and any other value
                    // take the sent branch.
                    if (exchangeCodes != null && exchangeCodes.equals("0")) {
                        //没有送码
                        tv_merchant_order_detail_is_send.setText("未送抽奖码");
                    } else {
                        //已经送码
                        ll_merchant_order_detail_exchange_info.setVisibility(View.VISIBLE);
                        // Status 1 and any status outside 0 to 2 keep the prize area visible,
                        // because only statuses 0 and 2 hide it again below.
                        tv_merchant_order_detail_is_send.setText("已送抽奖码：");
                        //抽奖状态(0:未抽奖,1：已抽奖,2：过期)
                        if (merchantOrderDetailData.getExchangeStatus() == 0) {
                            tv_merchant_order_detail_is_exchange.setText("未抽奖");
                            ll_merchant_order_detail_exchange_info.setVisibility(View.GONE);
                        } else if (merchantOrderDetailData.getExchangeStatus() == 1) {
                            ll_merchant_order_detail_exchange_info.setVisibility(View.VISIBLE);
                            tv_merchant_order_detail_is_exchange.setText("已抽奖");
                            // This caption is set before the bonus source is checked. Source 0
                            // clears it again.
                            tv_merchant_order_detail_exchange_price.setText("消费抽奖：");
                            //奖励来源(0:无兑换码,1:打入APP余额,2:现金兑换)
                            if (merchantOrderDetailData.getBonusSource() == 0) {
                                tv_merchant_order_detail_exchange_price.setText("");
                                tv_merchant_order_detail_exchange_type.setText("无兑换码");
                            } else if (merchantOrderDetailData.getBonusSource() == 1) {
                                // Sources 1 and 2 both show the amount and differ only in the
                                // payout note. Any other source leaves the prize type text unset.
                                tv_merchant_order_detail_exchange_type.setText("抽中" + merchantOrderDetailData.getAmount() + "元(打入APP余额)");
                            } else if (merchantOrderDetailData.getBonusSource() == 2) {
                                tv_merchant_order_detail_exchange_type.setText("抽中" + merchantOrderDetailData.getAmount() + "元(现金兑换)");
                            }
                        } else if (merchantOrderDetailData.getExchangeStatus() == 2) {
                            tv_merchant_order_detail_is_exchange.setText("过期");
                            ll_merchant_order_detail_exchange_info.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //显示放弃原因
                    ll_merchant_order_detail_give_up.setVisibility(View.VISIBLE);

                    // A given-up order hides both the lottery row and the prize area, so only the
                    // reason remains.
                    ll_merchant_order_detail_send.setVisibility(View.GONE);
                    ll_merchant_order_detail_exchange_info.setVisibility(View.GONE);

                    tv_merchant_order_detail_give_up_info.setText(merchantOrderDetailData.getGiveUpReason());
                }

            }

        }
    }

    /**
     * Builds the title bar with a back image and this activity as its left listener. That is how
     * the back case in onClick is reached.
     */
    private void initTiele() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("订单详情").setLeftTextOrImageListener(this);
    }

    /**
     * 回调方法 返回结果并关闭页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A give-up screen opened with request code 1 that returns either give-up result makes
        // this screen pass RESULT_ORDER_CONFIRM_GIVE_UP back to its caller and close. Any other
        // result leaves the page open.
        if (requestCode == 1 && (resultCode == Global.RESULT_ORDER_CONFIRM_GIVE_UP
                || resultCode == Global.RESULT_ORDER_DELIVERY_GIVE_UP)) {
            // The intent carries no extras, and setResult does not launch the class it names. The
            // caller can tell outcomes apart only by the result code.
            Intent intent = new Intent(MerchantOrderDetailActivity.this, OrderInConfirmFragment.class);
            MerchantOrderDetailActivity.this.setResult(Global.RESULT_ORDER_CONFIRM_GIVE_UP, intent);
            MerchantOrderDetailActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids with no matching case do nothing.
        switch (v.getId()) {

            case R.id.title_left_iv:
                //返回
                finish();
                break;
            case R.id.btn_merchant_order_detail_give_code:
                //送码
                //领取 （待送抽奖码）
                Intent intent = new Intent(MerchantOrderDetailActivity.this, GiveLotteryCodeActivity.class);
                Bundle b = new Bundle();
                // The id is forwarded under "productTecordingId", not under the "Id" key this
                // screen was opened with.
                b.putString("productTecordingId", productTecordingId);
                intent.putExtras(b);
                // Started without asking for a result, so this page does not react when the
                // lottery-code screen returns.
                startActivity(intent);
                break;
            case R.id.btn_merchant_order_detail_gave_up:
                //放弃
                Intent intent1 = new Intent(MerchantOrderDetailActivity.this, GaveUpActivity.class);
                Bundle b1 = new Bundle();
                b1.putString("productTecordingId", productTecordingId);
                intent1.putExtras(b1);
                // Request code 1 is the one onActivityResult checks before it closes this page.
                startActivityForResult(intent1, 1);
                break;
            // Same as the first give-up button, with the same extra and request code.
            case R.id.btn_merchant_order_detail_gave_up2:
                //放弃
                Intent intent2 = new Intent(MerchantOrderDetailActivity.this, GaveUpActivity.class);
                Bundle b2 = new Bundle();
                b2.putString("productTecordingId", productTecordingId);
                intent2.putExtras(b2);
                startActivityForResult(intent2, 1);
                break;
            case R.id.btn_merchant_order_detail_complete:
                //完成
                completeAction();
                break;
            case R.id.btn_merchant_order_detail_delivery:
                //领取 （待领取）
                deliveryAction();
                break;


        }
    }

    /**
     * 完成订单
     */
    private void completeAction() {
        // Uses the same dialog, token header and error flow as loadData. Only the endpoint and the
        // success handling differ.
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(this);
        String token = userInfoXML.getToken();
        RequestQueue requestQueue = getRequestQueue();
        // GET to the completion endpoint for this record.
        StringRequest request = new StringRequest(Global.URL + Global.DELIVERYCOMPLETEBUTTON + "?ProductTecordingId=" + productTecordingId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        // The reply must start with a JSON object. nextValue returns whatever
                        // value the text begins with, and the cast expects an object.
                        JSONTokener jsonTokener = new JSONTokener(s);
                        try {
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            // getInt throws JSONException when Status is missing or not a number.
                            // The catch below only logs it, so the user sees no message.
                            int status = jsonObject.getInt("Status");
                            // Status 1 means success. Any other status only closes the dialog and
                            // leaves the buttons unchanged.
                            if (status == 1) {
                                Intent intent = new Intent(MerchantOrderDetailActivity.this, OrderInConfirmFragment.class);
                                // RESULT_ORDER_DELIVERY_COMPLETE is stored but the page stays open,
                                // so the caller only gets it when the user leaves. The buttons are
                                // switched here instead: sending a code becomes possible, and complete
                                // and both give-up buttons are disabled.
                                MerchantOrderDetailActivity.this.setResult(Global.RESULT_ORDER_DELIVERY_COMPLETE, intent);

                                btn_merchant_order_detail_give_code.setEnabled(true);
                                btn_merchant_order_detail_give_code.setBackgroundResource(R.drawable.shake_stoke_btn_pink);

                                btn_merchant_order_detail_complete.setEnabled(false);
                                btn_merchant_order_detail_gave_up.setEnabled(false);
                                btn_merchant_order_detail_gave_up2.setEnabled(false);
                                btn_merchant_order_detail_gave_up.setBackgroundResource(R.drawable.shake_stoke_btn_no_enable);
                                btn_merchant_order_detail_complete.setBackgroundResource(R.drawable.shake_stoke_btn_no_enable);
                                btn_merchant_order_detail_gave_up2.setBackgroundResource(R.drawable.shake_stoke_btn_no_enable);
                                // The new caption, together with the disabled state, shows the
                                // order as done while the page stays open.
                                btn_merchant_order_detail_complete.setText("已完成");
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged. The dialog is already closed and
                            // the buttons keep their earlier state.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same error flow as loadData: a reply body is decoded for its message, and no
                // reply at all is a network error.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null) {
                    dialog.dismiss();
                    String result = new String(networkResponse.data);
                    String msg = MessageData.messageOf(result);
                    // A token rejection ends the session through one of the two branches below.
                    if (msg.equals("Token无效或已经过期")) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String from = format.format(new Date());//当前时间
                        String to = userInfoXML.getTokenExpired();//过期时间
                        // Same string comparison as in loadData. The stored expiry must share the
                        // yyyy-MM-dd HH:mm layout.
                        int result1 = from.compareTo(to);
                        if (result1 > 0) {
                            //过期
                            ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, "登录时效已过期，请重新登录");
                            // Both branches end the session the same way and differ only in the
                            // toast text.
                            StartActivityUtil.startActivity(MerchantOrderDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            //异地登录
                            ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(MerchantOrderDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, msg);
                    }
                } else {
                    dialog.dismiss();
                    ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, "网络异常，请检查网络.....");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The token is read when the request is sent, as in loadData.
                map.put("Token", userInfoXML.getToken());
                return map;
            }
        };
        // Returns at once. The button changes or the error toast come later from the callbacks.
        requestQueue.add(request);
    }

    /**
     * 领取
     */
    public void deliveryAction() {
        // Tells the server that the order has been collected. Shares the dialog, header and error
        // flow of loadData.
        dialog.show();
        userInfoXML = UserInfoXML.getInstance(this);
        String token = userInfoXML.getToken();
        RequestQueue requestQueue = getRequestQueue();
        // GET to the delivery endpoint for this record.
        StringRequest request = new StringRequest(Global.URL + Global.DELIVERYBUTTON + "?ProductTecordingId=" + productTecordingId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        JSONTokener jsonTokener = new JSONTokener(s);
                        try {
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            // As in completeAction, a missing or non-numeric Status ends up in the
                            // catch and is only logged.
                            int status = jsonObject.getInt("Status");
                            // Any status other than 1 leaves the page open with nothing shown.
                            if (status == 1) {
                                Intent intent = new Intent(MerchantOrderDetailActivity.this, OrderInConfirmFragment.class);
                                // On success the caller gets RESULT_ORDER_CONFIRM_DELIVERY and this
                                // screen closes at once. Unlike completeAction, no button state is kept.
                                MerchantOrderDetailActivity.this.setResult(Global.RESULT_ORDER_CONFIRM_DELIVERY, intent);
                                MerchantOrderDetailActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // No reply at all is reported as a network problem. A reply body is passed to
                // MessageData for its message.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null) {
                    dialog.dismiss();
                    String result = new String(networkResponse.data);
                    String msg = MessageData.messageOf(result);
                    // The token-rejection message ends the session, the same way as in the other
                    // two error handlers.
                    if (msg.equals("Token无效或已经过期")) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String from = format.format(new Date());//当前时间
                        String to = userInfoXML.getTokenExpired();//过期时间
                        // Same string comparison as in loadData. The stored expiry must share the
                        // yyyy-MM-dd HH:mm layout.
                        int result1 = from.compareTo(to);
                        if (result1 > 0) {
                            //过期
                            ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(MerchantOrderDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            //异地登录
                            ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(MerchantOrderDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, msg);
                    }
                } else {
                    dialog.dismiss();
                    ToastUtil.ToastLengthShort(MerchantOrderDetailActivity.this, "网络异常，请检查网络.....");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The header is read when the request is sent.
                map.put("Token", userInfoXML.getToken());
                return map;
            }
        };
        // Returns at once. Closing the page or showing the error toast follows from the callbacks.
        requestQueue.add(request);
    }
}
