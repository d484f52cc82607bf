/*
 * Shows a reservation form for a product passed in as a serialized TaParticipateData intent extra,
 * and posts the order to the server. onCreate sets the quantity to 1 and the consumption type to
 * 1, then loadData and setData fill the coupon, price, product and exchange labels and restore a
 * saved phone and address. The minus and plus buttons change num and call getPrice, which redraws
 * the price labels for that quantity. The title's right text calls getProredPacket, which checks
 * the form, saves phone and address, copies the shown prices into fields and sends a Volley POST
 * built from those fields. sub and mul do the decimal arithmetic for the totals through
 * BigDecimal.
 */
package com.ralneto.activity.GoodFriend;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.ralneto.model.MessageData;
import com.ralneto.model.TaParticipateData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品预定界面
 */
@ContentView(R.layout.activity_goods_reserve_detail)
public class TaParticipateGoodsReserveActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_goods_reserve_mininum)
    private TextView tv_goods_reserve_mininum;

    /**
     * Despite the field name, setData writes both the highest and the lowest exchange amount into
     * this one label.
     */
    @ViewInject(R.id.tv_goods_reserve_highest)
    private TextView tv_goods_reserve_highest;// 兑换金额数值
    /**
     * Receives the exchange condition text from the product data.
     */
    @ViewInject(R.id.tv_goods_reserve_money)
    private TextView tv_goods_reserve_money;
    @ViewInject(R.id.tv_goods_reserve_condition)
    private TextView tv_goods_reserve_condition;// 优惠券使用限制条件
    @ViewInject(R.id.tv_goods_reserve_reduce)
    private TextView tv_goods_reserve_reduce;
    @ViewInject(R.id.tv_goods_reserve_coupon)
    private TextView tv_goods_reserve_coupon;// 优惠券名称
    @ViewInject(R.id.tv_goods_reserve_start_time)
    private TextView tv_goods_reserve_start_time;// 开始时间
    @ViewInject(R.id.tv_goods_reserve_end_time)
    private TextView tv_goods_reserve_end_time;// 结束时间
    @ViewInject(R.id.tv_goods_reserve_theme)
    private TextView tv_goods_reserve_theme;// 产品主题
    @ViewInject(R.id.tv_goods_reserve_content)
    private TextView tv_goods_reserve_content;// 产品内容
    /**
     * Store-consumption choice; when checked at submit time it sets consumptionType to 1 and makes
     * the phone number required.
     */
    @ViewInject(R.id.cb_ddxf)
    private CheckBox cb_ddxf;// 到店消费
    /**
     * Delivery choice; when checked at submit time it sets consumptionType to 2 and makes the
     * address required.
     */
    @ViewInject(R.id.cb_shsm)
    private CheckBox cb_shsm;// 送货上门
    @ViewInject(R.id.cb_ddxf_shsm)
    private CheckBox cb_ddxf_shsm;
    /**
     * Single price label, shown only when there is no coupon period or the coupon type is 3;
     * otherwise the original and discounted pair is shown instead.
     */
    @ViewInject(R.id.tv_goods_reserve_jg_price)
    private TextView tv_goods_reserve_jg_price; // 价格
    /**
     * Original price label; loadData gives it a strike-through paint flag.
     */
    @ViewInject(R.id.tv_goods_reserve_yj_price)
    private TextView tv_goods_reserve_yj_price; // 原价

    @ViewInject(R.id.tv_goods_reserve_yhj_price)
    private TextView tv_goods_reserve_yhj_price; // 优惠价

    @ViewInject(R.id.tv_goods_reserve_yhj_text)
    private TextView tv_goods_reserve_yhj_text; // 优惠价文字
    @ViewInject(R.id.tv_goods_reserve_yj_text)
    private TextView tv_goods_reserve_yj_text; // 原价文字
    @ViewInject(R.id.tv_goods_reserve_jg_text)
    private TextView tv_goods_reserve_jg_text; // 价格文字

    @ViewInject(R.id.btn_goods_reserve_jian)
    private Button btn_goods_reserve_jian;// 减
    @ViewInject(R.id.btn_goods_reserve_jia)
    private TextView btn_goods_reserve_jia;// 加
    /**
     * Shows the current num, updated by the minus and plus handlers.
     */
    @ViewInject(R.id.tv_goods_reserve_number)
    private TextView tv_goods_reserve_number;// 数量
    @ViewInject(R.id.et_goods_reserve_address)
    private EditText et_goods_reserve_address;// 收货地址
    @ViewInject(R.id.et_goods_reserve_phone)
    private EditText et_goods_reserve_phone;// 联系电话
    @ViewInject(R.id.et_goods_reserve_beizhu)
    private EditText et_goods_reserve_beizhu;// 备注

    /**
     * Coupon block, hidden when the coupon has no start time.
     */
    @ViewInject(R.id.ly_goods_reserve_coupon)
    private LinearLayout ly_goods_reserve_coupon;

    /**
     * Set once from the intent extra in loadData; every price and submit step reads it, and
     * setData gives it an empty coupon if the extra had none.
     */
    TaParticipateData shopRedDetailData;
    UserInfoXML userInfoXML;
    TitleBuilder titleBuilder;
    /**
     * num is the order quantity, starting at 1 and kept at 1 or more by the minus handler;
     * consumptionType is the value sent as ConsumptionType, 1 for store and 2 for delivery.
     */
    int num, consumptionType;
    /**
     * These hold the values sent by getParams; strYJ and strYHJ are copied from the price labels'
     * text, not recomputed.
     */
    String phone, address, strYJ, strYHJ, reason;
    /**
     * Activity id taken from the extra in setData and sent as ActivityId.
     */
    int ID;
    /**
     * Preferences file named after the app number, holding the last phone and address entered.
     */
    private SharedPreferences sPref;

    /**
     * Pattern 0.0## prints one to three decimals with the default half-even rounding: 80 gives
     * "80.0", 12.5 gives "12.5", 3.14159 gives "3.142".
     */
    DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before anything touches the annotated views, since they stay null
        // until then.
        ViewUtils.inject(this);
        userInfoXML = UserInfoXML.getInstance(this);
        // The preferences file depends on userInfoXML, so it is opened only after the instance is
        // obtained.
        sPref = getSharedPreferences(userInfoXML.getAppNo(), MODE_PRIVATE);
        initTitle();
        // num and consumptionType are set before loadData because setData's discount-coupon branch
        // multiplies by num.
        this.num = 1;
        this.consumptionType = 1;
        // df must exist before loadData, since setData formats prices and the gift-coupon
        // condition with it.
        df = new DecimalFormat("0.0##");
        loadData();
    }

    /**
     * 保存电话号码和地址信息
     */
    private void saveAddAndPhone() {
        // Saves the raw field text, untrimmed, under keys phone and address; setData reads the
        // same keys back to prefill the form on the next visit.
        sPref.edit().putString("phone", et_goods_reserve_phone.getText().toString()).commit();
        sPref.edit().putString("address", et_goods_reserve_address.getText().toString()).commit();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The extra key alreadyActivityDetailData must match what the launching screen put into
        // the intent.
        shopRedDetailData = (TaParticipateData) getIntent().getSerializableExtra("alreadyActivityDetailData");
        // Strike-through is set once here; later text changes keep the paint flag.
        tv_goods_reserve_yj_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        setData();
    }

    /**
     * 设置数据
     */
    private void setData() {

        // The block below reads the coupon without a null check, which relies on this step having
        // given shopRedDetailData a coupon.
        if (shopRedDetailData != null) {
            ID = shopRedDetailData.getActivity().getId();
            TaParticipateData.CouponBean couponBean = shopRedDetailData.getCoupon();
            // An empty CouponBean stands in for a missing coupon so the later getCoupon calls
            // return an object rather than null.
            if (couponBean == null) {
                couponBean = new TaParticipateData.CouponBean();
                shopRedDetailData.setCoupon(couponBean);
            }
            // Coupon type 1 shows a cash reduction, type 2 a discount in tenths written as "折",
            // and type 3 a gift with its value; other types leave these labels unchanged.
            switch (shopRedDetailData.getCoupon().getCouponType()) {
                case 1:
                    tv_goods_reserve_coupon.setText("现金劵");
                    tv_goods_reserve_reduce.setText("¥" + new myMethod().removeTailZero(shopRedDetailData.getCoupon().getReduce() + ""));
                    tv_goods_reserve_condition.setText("满" + new myMethod().removeTailZero(shopRedDetailData.getCoupon().getCondition() + "") + "元使用");
                    break;
                case 2:
                    tv_goods_reserve_coupon.setText("打折劵");
                    tv_goods_reserve_reduce.setText(new myMethod().removeTailZero(shopRedDetailData.getCoupon().getDiscount() + "") + "折");
                    tv_goods_reserve_condition.setText("满" + new myMethod().removeTailZero(shopRedDetailData.getCoupon().getCondition() + "") + "元使用");
                    break;
                case 3:
                    tv_goods_reserve_coupon.setText("礼品劵");
                    tv_goods_reserve_reduce.setText(shopRedDetailData.getCoupon().getGiftName() + ",价值" + new myMethod().removeTailZero(shopRedDetailData.getCoupon().getGiftMoney() + "") + "元");
                    // The condition string is parsed and formatted with df, so a zero condition
                    // such as "0" or "0.00" becomes "0.0" and shows the give-away text instead of
                    // a minimum spend.
                    if (df.format(Double.parseDouble(shopRedDetailData.getCoupon().getCondition())).equals("0.0")) {
                        tv_goods_reserve_condition.setText("进店即送，送完为止");
                    } else {
                        tv_goods_reserve_condition.setText("满" + new myMethod().removeTailZero(shopRedDetailData.getCoupon().getCondition() + "") + "元使用");
                    }
                    break;

            }
        }

        // Both time labels are filled even when the coupon has no times, in which case they get
        // null or empty text.
        tv_goods_reserve_start_time.setText(shopRedDetailData.getCoupon().getStartTime());
        tv_goods_reserve_end_time.setText(shopRedDetailData.getCoupon().getEndTime());

        // A missing or empty coupon start time selects the no-coupon layout: only the single price
        // label is visible and the coupon block is hidden.
        if (shopRedDetailData.getCoupon().getStartTime() == null || shopRedDetailData.getCoupon().getStartTime().equals("")) {

            ly_goods_reserve_coupon.setVisibility(View.GONE);
            tv_goods_reserve_yj_text.setVisibility(View.GONE);
            tv_goods_reserve_yj_price.setVisibility(View.GONE);
            tv_goods_reserve_yhj_text.setVisibility(View.GONE);
            tv_goods_reserve_yhj_price.setVisibility(View.GONE);
            tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
            // This base price is overwritten below for types 1 to 3, and it stays for any other
            // type.
            tv_goods_reserve_jg_price.setText(shopRedDetailData.getProduct().getPrice() + "");
            switch (shopRedDetailData.getCoupon().getCouponType()) {
                case 1:
                    // Type 1 here subtracts the reduction without checking the spend condition:
                    // price 100 and reduce "20" show "80.0".
                    tv_goods_reserve_jg_price.setText(shopRedDetailData.getProduct().getPrice() - Double.parseDouble(shopRedDetailData.getCoupon().getReduce()) + "");
                    break;
                case 2:

                    // Type 2 scales by discount over ten: price 100 and discount "8" give 100 * 8
                    // / 10 = 80.0, printed by string concatenation, not df.
                    tv_goods_reserve_jg_price.setText(shopRedDetailData.getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getCoupon().getDiscount()) / Double.parseDouble("10") + "");
                    break;
                case 3:
                    tv_goods_reserve_yj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yj_price.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_price.setVisibility(View.GONE);
                    tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setText(shopRedDetailData.getProduct().getPrice() + "");
                    break;

            }
        } else {
            // With a coupon period, the original and discounted labels are shown and the single
            // price label is hidden, except for type 3 below.
            ly_goods_reserve_coupon.setVisibility(View.VISIBLE);
            tv_goods_reserve_yj_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_yj_price.setVisibility(View.VISIBLE);
            tv_goods_reserve_yhj_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_yhj_price.setVisibility(View.VISIBLE);
            tv_goods_reserve_jg_text.setVisibility(View.GONE);
            tv_goods_reserve_jg_price.setVisibility(View.GONE);
            switch (shopRedDetailData.getCoupon().getCouponType()) {
                case 1:

                    tv_goods_reserve_yj_price.setText(df.format(shopRedDetailData.getProduct().getPrice()) + "");
                    // The reduction applies only when price reaches the parsed condition: price
                    // 30, condition "50" keeps "30.0" on both labels; price 60, reduce "10" shows
                    // 60.0 and 50.0.
                    if (shopRedDetailData.getProduct().getPrice() >= Double.parseDouble(shopRedDetailData.getCoupon().getCondition())) {
                        tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct().getPrice() - Double.parseDouble(shopRedDetailData.getCoupon().getReduce())) + "");
                    } else {
                        tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct().getPrice()) + "");
                    }
                    break;
                case 2:
                    tv_goods_reserve_yj_price.setText(df.format(shopRedDetailData.getProduct().getPrice()) + "");
                    if (shopRedDetailData.getProduct().getPrice() >= Double.parseDouble(shopRedDetailData.getCoupon().getCondition())) {

                        // num is still 1 when setData runs from onCreate, so this is one unit's
                        // discounted price: price 100, discount "8.5" gives "85.0".
                        tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getCoupon().getDiscount()) / Double.parseDouble("10") * num) + "");
                    } else {
                        tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct().getPrice()) + "");
                    }
                    break;
                case 3:
                    // A gift coupon does not change the price, so type 3 reverts to the single
                    // price label even inside the coupon layout.
                    tv_goods_reserve_yj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yj_price.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_price.setVisibility(View.GONE);
                    tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setText(shopRedDetailData.getProduct().getPrice() + "");
                    break;

            }
        }

        tv_goods_reserve_theme.setText(shopRedDetailData.getProduct().getProductName() + "");

        tv_goods_reserve_content.setText("\t\t\t\t" + shopRedDetailData.getProduct().getDescription());
        // 消费模式 0=全部，1=仅到店消费，2=仅送货上门
        switch (shopRedDetailData.getProduct().getConsumptionPatterns()) {
            // Patterns 0 and 3 preselect store consumption and lock that box, leaving delivery
            // selectable; 1 hides delivery and 2 hides store so only one choice remains.
            case 0:
                cb_ddxf.setChecked(true);
                cb_ddxf.setClickable(false);
                cb_shsm.setChecked(false);
                break;
            case 1:
                cb_ddxf.setChecked(true);
                cb_shsm.setVisibility(View.GONE);
                cb_ddxf.setClickable(false);
                break;
            case 2:
                cb_shsm.setChecked(true);
                cb_ddxf.setVisibility(View.GONE);
                cb_shsm.setClickable(false);

                break;
            case 3:
                cb_ddxf.setChecked(true);
                cb_ddxf.setClickable(false);
                cb_shsm.setChecked(false);
                break;
        }
        // The two listeners act like a radio pair: checking one unchecks the other and makes the
        // checked box unclickable, so a tap can switch the choice but not clear it.
        cb_ddxf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {//b是否选中
                if (b) {
                    cb_ddxf.setClickable(false);
                    cb_shsm.setChecked(false);
                    cb_shsm.setClickable(true);
                }
            }
        });
        // Mirror of the store listener; unchecking the store box here does not run any action,
        // because both listeners act only when b is true.
        cb_shsm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb_ddxf.setChecked(false);
                    cb_shsm.setClickable(false);
                    cb_ddxf.setClickable(true);
                }
            }
        });
        // 兑换条件
        tv_goods_reserve_money.setText(shopRedDetailData.getExchange().getCondition());
        // 兑换金额数值从最低到最高
        tv_goods_reserve_highest.setText(new myMethod().removeTailZero(shopRedDetailData.getExchange().getHighestAmount() + "") + "元," +
                "最低" + new myMethod().removeTailZero(shopRedDetailData.getExchange().getLowestAmount() + "") + "元");

        // The minimum label is cleared because the lowest amount is already written into the
        // highest label above.
        tv_goods_reserve_mininum.setText("");
        // Empty defaults mean a first visit leaves the fields as the layout defines them; only
        // non-empty saved values overwrite the fields.
        String tempPhone = sPref.getString("phone", "");
        String tempAdd = sPref.getString("address", "");
        if (!TextUtils.isEmpty(tempPhone)) {
            et_goods_reserve_phone.setText(tempPhone);
        }
        if (!TextUtils.isEmpty(tempAdd)) {
            et_goods_reserve_address.setText(tempAdd);
        }
    }

    /**
     * Both title listeners point to this activity's onClick, which tells the back image and the
     * confirm text apart by view id.
     */
    private void initTitle() {
        titleBuilder = new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("商品预定")
                .setRightText("确定")
                .setLeftTextOrImageListener(this)
                .setRightTextOrImageListener(this);
    }

    /**
     * 减
     *
     * @param view
     */
    @OnClick(R.id.btn_goods_reserve_jian)
    public void goodsReserveJian(View view) {
        // The check keeps num at 1 or more; pressing minus at 1 does nothing and does not redraw
        // prices.
        if (num >= 2) {
            num--;
            tv_goods_reserve_number.setText("" + num);
            getPrice(num);
        }
    }

    /**
     * 加
     *
     * @param view
     */
    @OnClick(R.id.btn_goods_reserve_jia)
    public void goodsReserveJia(View view) {
        // No upper bound is applied to the quantity; each press redraws the prices for the new
        // num.
        num++;
        tv_goods_reserve_number.setText("" + num);
        getPrice(num);
    }

    /**
     * 返回和确定
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back image and the confirm text are handled; other ids passed here are ignored.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_textview:
                getProredPacket();
                break;
        }
    }

    private void getProredPacket() {
        // Trimmed values are what the request sends, while saveAddAndPhone stores the untrimmed
        // field text.
        phone = et_goods_reserve_phone.getText().toString().trim();
        address = et_goods_reserve_address.getText().toString().trim();
        // Store consumption needs a phone and delivery needs an address; if neither box is
        // checked, no check runs and consumptionType keeps its earlier value.
        if (cb_ddxf.isChecked()) {
            consumptionType = 1;
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.ToastLengthShort(TaParticipateGoodsReserveActivity.this, "请输入您的手机号码");
                return;
            }
        } else if (cb_shsm.isChecked()) {
            consumptionType = 2;
            if (TextUtils.isEmpty(address)) {
                ToastUtil.ToastLengthShort(TaParticipateGoodsReserveActivity.this, "请输入您的收货地址");
                return;
            }
        }

        // Phone and address are saved only after validation passes, so a rejected form does not
        // overwrite the saved values.
        saveAddAndPhone();
        // 优惠金额 优惠券
        if (shopRedDetailData.getCoupon().getStartTime() == null || shopRedDetailData.getCoupon().getStartTime().equals("")) {
            // Prices are read back from whichever labels the current layout shows, so the sent
            // values are the text last drawn by setData or getPrice, with an empty discounted
            // price when only one label is visible.
            strYJ = tv_goods_reserve_jg_price.getText().toString().trim();
            strYHJ = "";
        } else {
            if (shopRedDetailData.getCoupon().getCouponType() == 3) {
                strYJ = tv_goods_reserve_jg_price.getText().toString().trim();
                strYHJ = "";
            } else {
                // For cash and discount coupons the original and discounted labels both carry text
                // formatted by df.
                strYJ = tv_goods_reserve_yj_price.getText().toString().trim();
                strYHJ = tv_goods_reserve_yhj_price.getText().toString().trim();
            }

        }
        reason = et_goods_reserve_beizhu.getText().toString().trim();

        // The progress dialog shown here is dismissed in the success path and in both error
        // branches.
        dialog.show();// 显示进度对话框
        RequestQueue requestQueue = getRequestQueue();
        // Volley calls getParams and getHeaders when it builds the request, after the fields above
        // have been set, so later edits to the form do not change an order already queued.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.PROREDPACKET,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        // The reply body is parsed as MessageData and its message is toasted; the
                        // screen then closes whatever that message says.
                        MessageData messageData = gson.fromJson(s, MessageData.class);
                        String message = messageData.getMessage();

                        ToastUtil.ToastLengthShort(TaParticipateGoodsReserveActivity.this, message);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A null networkResponse means no HTTP reply arrived, which is reported as a
                // network problem; otherwise the body text supplies the error message.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);
                    // The message is compared against a fixed token text, so only that exact
                    // wording leads to the login screen.
                    String message = MessageData.messageOf(s);
                    dialog.dismiss();
                    if (message.equals("Token无效或已经过期")) {
                        // Current time and the stored expiry are compared as strings, which orders
                        // them by time only while both use the same zero-padded yyyy-MM-dd HH:mm
                        // pattern.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String date = sDateFormat.format(new Date()); //当前时间
                        String token_expiration_time = userInfoXML.getTokenExpired(); //过期时间

                        // A current time past the expiry is reported as an expired login; an
                        // unexpired token that the server still rejects is reported as a login on
                        // another device.
                        if (date.compareTo(token_expiration_time) > 0) {
                            ToastUtil.ToastLengthShort(TaParticipateGoodsReserveActivity.this, "登录时效已过期，请重新登录");
                            // Both branches open the login screen, close every activity tracked by
                            // the app manager and then finish this one.
                            StartActivityUtil.startActivity(TaParticipateGoodsReserveActivity.this, LoginActivity.class);
                            //用户退出后 销毁所有的Activity
                            CFTXManager.getAppManager().finishAllActivity();
                            TaParticipateGoodsReserveActivity.this.finish();
                        } else {
                            ToastUtil.ToastLengthShort(TaParticipateGoodsReserveActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(TaParticipateGoodsReserveActivity.this, LoginActivity.class);
                            //用户退出后 销毁所有的Activity
                            CFTXManager.getAppManager().finishAllActivity();
                            TaParticipateGoodsReserveActivity.this.finish();
                        }
                    } else {
                        // Any other server message is shown as is and the form stays open for
                        // another try.
                        ToastUtil.ToastLengthShort(TaParticipateGoodsReserveActivity.this, message); // 错误信息显示在界面上

                    }
                } else {
                    ToastUtil.ToastLengthShort(TaParticipateGoodsReserveActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }
        ) {
            // 重载getParams方法，发送请求是传参
            @Override
            protected Map<String, String> getParams() {
                // Every value is sent as text: ID and num as decimal strings, the prices as label
                // text, and consumptionType as 1 or 2.
                Map<String, String> map = new HashMap<String, String>();
                map.put("ActivityId", ID + "");
                map.put("OrderNum", num + "");
                map.put("OriginalPrice", strYJ);
                map.put("DiscountedPrice", strYHJ);
                map.put("Address", address);
                map.put("Phone", phone);
                map.put("Reason", reason);
                map.put("ConsumptionType", consumptionType + "");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The stored token goes in a header named Token, and the server's token-invalid
                // reply drives the error branch above.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Redraws the price labels for quantity num with the same layout choice as setData, scaling by
     * num through mul and sub where used. A cash reduction is taken once off the whole total, and
     * a discount applies to the whole total.
     */
    public void getPrice(int num) {

        // Without a coupon start time the single price label is used, as in setData.
        if (shopRedDetailData.getCoupon().getStartTime() == null || shopRedDetailData.getCoupon().getStartTime().equals("")) {
            ly_goods_reserve_coupon.setVisibility(View.GONE);
            tv_goods_reserve_yj_text.setVisibility(View.GONE);
            tv_goods_reserve_yj_price.setVisibility(View.GONE);
            tv_goods_reserve_yhj_text.setVisibility(View.GONE);
            tv_goods_reserve_yhj_price.setVisibility(View.GONE);
            tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
            // mul keeps the product decimal: price 0.1 and num 3 give 0.3 rather than
            // 0.30000000000000004.
            tv_goods_reserve_jg_price.setText(mul(shopRedDetailData.getProduct().getPrice(), (double) num) + "");
            switch (shopRedDetailData.getCoupon().getCouponType()) {
                case 1:
                    // The reduction is subtracted once from the total and the spend condition is
                    // not checked here: price 30, num 2, reduce "10" show 50.0.
                    tv_goods_reserve_jg_price.setText(sub(mul(shopRedDetailData.getProduct().getPrice(), (double) num), Double.parseDouble(shopRedDetailData.getCoupon().getReduce())) + "");
                    break;
                case 2:

                    // This path uses plain double arithmetic and concatenation, so results can
                    // show binary rounding digits that df would hide.
                    tv_goods_reserve_jg_price.setText(shopRedDetailData.getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getCoupon().getDiscount()) / Double.parseDouble("10") * num + "");
                    break;
                case 3:
                    tv_goods_reserve_yj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yj_price.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_price.setVisibility(View.GONE);
                    tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setText(num * shopRedDetailData.getProduct().getPrice() + "");
                    break;

            }
        } else {
            // With a coupon period the original and discounted labels are shown, except type 3,
            // which reverts below.
            ly_goods_reserve_coupon.setVisibility(View.VISIBLE);
            tv_goods_reserve_yj_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_yj_price.setVisibility(View.VISIBLE);
            tv_goods_reserve_yhj_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_yhj_price.setVisibility(View.VISIBLE);
            tv_goods_reserve_jg_text.setVisibility(View.GONE);
            tv_goods_reserve_jg_price.setVisibility(View.GONE);
            switch (shopRedDetailData.getCoupon().getCouponType()) {
                case 1:
                    // The condition is tested against the whole total: price 30, condition "50"
                    // applies no reduction at num 1 (30) but does at num 2 (60), giving 60.0 and
                    // 50.0.
                    if (mul(shopRedDetailData.getProduct().getPrice(), (double) num) >= Double.parseDouble(shopRedDetailData.getCoupon().getCondition())) {
                        tv_goods_reserve_yj_price.setText(df.format(shopRedDetailData.getProduct().getPrice() * num) + "");
                        // sub after mul avoids binary leftovers before df rounds to at most three
                        // decimals.
                        tv_goods_reserve_yhj_price.setText(df.format(sub(mul(Double.valueOf(shopRedDetailData.getProduct().getPrice()), Double.valueOf(num))
                                , Double.valueOf(Double.parseDouble(shopRedDetailData.getCoupon().getReduce())))) + "");
                    } else {
                        tv_goods_reserve_yj_price.setText(df.format(shopRedDetailData.getProduct().getPrice() * num) + "");
                        tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct().getPrice() * num) + "");
                    }
                    break;
                case 2:
                    // The original label always shows price times num here, whether or not the
                    // discount applies.
                    tv_goods_reserve_yj_price.setText(df.format(shopRedDetailData.getProduct().getPrice() * num) + "");
                    if (mul(shopRedDetailData.getProduct().getPrice(), (double) num) >= Double.parseDouble(shopRedDetailData.getCoupon().getCondition())) {

                        // The discount is applied to the total once the total meets the condition:
                        // price 100, discount "8.5", num 2 give 100 * 8.5 / 10 * 2 = "170.0".
                        tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getCoupon().getDiscount()) / Double.parseDouble("10") * num) + "");
                    } else {
                        tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct().getPrice() * num) + "");
                    }
                    break;
                case 3:
                    tv_goods_reserve_yj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yj_price.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_price.setVisibility(View.GONE);
                    tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
                    // Gift coupons keep the full price, num times the unit price, in the single
                    // label.
                    tv_goods_reserve_jg_price.setText(num * shopRedDetailData.getProduct().getPrice() + "");
                    break;

            }

        }

    }

    /**
     * 做减法
     *
     * @param v1
     * @param v2
     * @return
     */
    public static Double sub(Double v1, Double v2) {
        // Going through toString builds each BigDecimal from the shortest decimal text of the
        // double, not its exact binary value, so sub(1.1, 0.2) returns 0.9 where plain subtraction
        // gives 0.9000000000000001; a null argument throws NullPointerException.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 做乘法
     *
     * @param v1
     * @param v2
     * @return
     */
    public static Double mul(Double v1, Double v2) {
        // Same decimal-text approach as sub; the exact product is converted back to double, which
        // may round again at that step.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.multiply(b2).doubleValue();
    }


}
