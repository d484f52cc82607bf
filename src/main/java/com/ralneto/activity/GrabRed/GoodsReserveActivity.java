/*
 * Shows a reservation form for one product offered through a red packet, and submits the order to
 * the server. onCreate injects the views and opens preferences named by the app number. loadData
 * then takes the ShopRedDetailData from the launching intent, and setData renders the coupon, the
 * prices, the consumption choice and the saved contact fields. The plus and minus buttons change
 * the shared count num and call getPrice, which redraws the prices using mul and sub. The title's
 * right action runs getProredPacket, which checks the input, saves phone and address, reads the
 * prices back from the displayed text and posts them with Volley.
 */
package com.ralneto.activity.GrabRed;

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
import com.ralneto.model.ShopRedDetailData;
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
 * 功能：商品预定界面
 */
@ContentView(R.layout.activity_goods_reserve_detail)
public class GoodsReserveActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_goods_reserve_mininum)
    private TextView tv_goods_reserve_mininum;
    /**
     * Built once in initTitle; the activity is registered there as the click listener for both
     * title actions.
     */
    TitleBuilder titleBuilder;
    @ViewInject(R.id.tv_goods_reserve_content)
    private TextView tv_goods_reserve_content;
    @ViewInject(R.id.tv_goods_reserve_money)
    private TextView tv_goods_reserve_money;
    @ViewInject(R.id.tv_goods_reserve_theme)
    private TextView tv_goods_reserve_theme;
    @ViewInject(R.id.tv_goods_reserve_number)
    private TextView tv_goods_reserve_number;
    @ViewInject(R.id.tv_goods_reserve_highest)
    private TextView tv_goods_reserve_highest;
    @ViewInject(R.id.btn_goods_reserve_jia)
    private TextView btn_goods_reserve_jia;
    @ViewInject(R.id.btn_goods_reserve_jian)
    private Button btn_goods_reserve_jian;
    @ViewInject(R.id.et_goods_reserve_phone)
    private EditText et_goods_reserve_phone;
    @ViewInject(R.id.et_goods_reserve_address)
    private EditText et_goods_reserve_address;
    @ViewInject(R.id.et_goods_reserve_beizhu)
    private EditText et_goods_reserve_beizhu;
    @ViewInject(R.id.cb_shsm)
    private CheckBox cb_shsm;
    @ViewInject(R.id.cb_ddxf)
    private CheckBox cb_ddxf;
    @ViewInject(R.id.cb_ddxf_shsm)
    private CheckBox cb_ddxf_shsm;
    @ViewInject(R.id.tv_goods_reserve_start_time)
    private TextView tv_goods_reserve_start_time;
    @ViewInject(R.id.tv_goods_reserve_end_time)
    private TextView tv_goods_reserve_end_time;
    //    数量

    int num = 1;
    //    优惠券面板
    @ViewInject(R.id.ly_goods_reserve_coupon)
    private LinearLayout ly_goods_reserve_coupon;
    //    原价
    @ViewInject(R.id.tv_goods_reserve_yj_text)
    private TextView tv_goods_reserve_yj_text;
    @ViewInject(R.id.tv_goods_reserve_yhj_text)
    private TextView tv_goods_reserve_yhj_text;
    @ViewInject(R.id.tv_goods_reserve_jg_text)
    private TextView tv_goods_reserve_jg_text;
    @ViewInject(R.id.tv_goods_reserve_jg_price)
    private TextView tv_goods_reserve_jg_price;
    @ViewInject(R.id.tv_goods_reserve_coupon)
    private TextView tv_goods_reserve_coupon;
    @ViewInject(R.id.tv_goods_reserve_reduce)
    private TextView tv_goods_reserve_reduce;
    //    优惠券满多少元使用
    @ViewInject(R.id.tv_goods_reserve_condition)
    private TextView tv_goods_reserve_condition;
    //    原价
    @ViewInject(R.id.tv_goods_reserve_yj_price)
    private TextView tv_goods_reserve_yj_price;
    //    优惠价
    @ViewInject(R.id.tv_goods_reserve_yhj_price)
    private TextView tv_goods_reserve_yhj_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because initTitle and loadData both touch injected views and
        // would see nulls otherwise.
        ViewUtils.inject(this);
        userInfoXML = UserInfoXML.getInstance(this);
        // userInfoXML has to be set on the line above, since its app number names this preferences
        // file; saveAddAndPhone writes phone and address here and setData reads them back.
        sPref = getSharedPreferences(userInfoXML.getAppNo(), MODE_PRIVATE);
        initTitle();
        // df must exist before loadData, because setData formats prices with it. The pattern gives
        // at least one and at most three decimals: 12 becomes "12.0" and 12.3456 becomes "12.346".
        df = new DecimalFormat("0.0##");
        loadData();
    }

    /**
     * Holds the last phone and address the user submitted, under the keys "phone" and "address".
     */
    private SharedPreferences sPref;

    private void loadData() {
        // The "shopDetailData" extra must be a ShopRedDetailData; a value of another type makes
        // the cast throw ClassCastException.
        flag = getIntent().getStringExtra("red");
        shopRedDetailData = (ShopRedDetailData) getIntent().getSerializableExtra("shopDetailData");
        // Strikes through the yj price, which shows the price before the coupon applies; the yhj
        // price beside it shows the reduced one.
        tv_goods_reserve_yj_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        setData();
    }

    /**
     * Set once from the intent in loadData, then read by setData, getPrice and getProredPacket for
     * the product, coupon and amount data.
     */
    ShopRedDetailData shopRedDetailData;

    /**
     * Fills every view from shopRedDetailData for the first render, when num is still 1. Its price
     * logic mirrors getPrice with num fixed at 1, so a change to one should be matched in the
     * other.
     */
    private void setData() {
        if (shopRedDetailData != null) {
            // Kept for the request, where it is sent as RedpacketId.
            ID = shopRedDetailData.getRedpacket().getRedPacketId();

            shopRedDetailData.getRedpacket().getCoupon();
            // Coupon type 1 shows a reduce amount, 2 a discount in tenths, 3 a gift. Any other
            // type leaves the label, amount and condition texts as laid out.
            switch (shopRedDetailData.getRedpacket().getCoupon().getCouponType()) {
                case 1:
                    tv_goods_reserve_coupon.setText("现金劵");
                    tv_goods_reserve_reduce.setText("¥" + new myMethod().removeTailZero("" + shopRedDetailData.getRedpacket().getCoupon().getReduce()));
                    tv_goods_reserve_condition.setText("满" + new myMethod().removeTailZero("" + shopRedDetailData.getRedpacket().getCoupon().getCondition()) + "元使用");
                    break;
                case 2:
                    tv_goods_reserve_coupon.setText("打折劵");
                    tv_goods_reserve_reduce.setText(new myMethod().removeTailZero("" + shopRedDetailData.getRedpacket().getCoupon().getDiscount()) + "折");
                    tv_goods_reserve_condition.setText("满" + new myMethod().removeTailZero("" + shopRedDetailData.getRedpacket().getCoupon().getCondition()) + "元使用");
                    break;
                case 3:
                    tv_goods_reserve_coupon.setText("礼品劵");
                    tv_goods_reserve_reduce.setText(shopRedDetailData.getRedpacket().getCoupon().getGiftName() + ",价值" + new myMethod().removeTailZero("" + shopRedDetailData.getRedpacket().getCoupon().getGiftMoney()) + "元");
                    // A gift condition that df renders as "0.0" (zero, or anything rounding to
                    // zero at three decimals) shows the unconditional gift text instead of a
                    // minimum spend. The condition must parse as a double.
                    if (df.format(Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getCondition())).equals("0.0")) {
                        tv_goods_reserve_condition.setText("进店即送，送完为止");
                    } else {
                        tv_goods_reserve_condition.setText("满" + new myMethod().removeTailZero("" + shopRedDetailData.getRedpacket().getCoupon().getCondition()) + "元使用");
                    }
                    break;
            }
        }
        // A null or empty coupon start time below is taken to mean there is no coupon. In that
        // case only the single jg price is shown, and the coupon panel and the yj/yhj pair are
        // hidden.
        tv_goods_reserve_start_time.setText(shopRedDetailData.getRedpacket().getCoupon().getStartTime());
        tv_goods_reserve_end_time.setText(shopRedDetailData.getRedpacket().getCoupon().getEndTime());

//        判断是否显示优惠券
        if (shopRedDetailData.getRedpacket().getCoupon().getStartTime() == null || shopRedDetailData.getRedpacket().getCoupon().getStartTime().equals("")) {
//            不显示
            ly_goods_reserve_coupon.setVisibility(View.GONE);
            tv_goods_reserve_yj_text.setVisibility(View.GONE);
            tv_goods_reserve_yj_price.setVisibility(View.GONE);
            tv_goods_reserve_yhj_text.setVisibility(View.GONE);
            tv_goods_reserve_yhj_price.setVisibility(View.GONE);
            tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
            // Starts with the raw product price; types 1 and 2 overwrite it below, while type 3
            // keeps it.
            tv_goods_reserve_jg_price.setText("" + shopRedDetailData.getRedpacket().getProduct().getPrice());
//            不显示优惠券面板，根据优惠券的价格，显示折后价格
            switch (shopRedDetailData.getRedpacket().getCoupon().getCouponType()) {
                case 1:
                    // Subtracts the reduce amount without checking the condition and without df.
                    // For example, price 50 and reduce "10" show "40.0".
                    tv_goods_reserve_jg_price.setText("" + (shopRedDetailData.getRedpacket().getProduct().getPrice() - Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getReduce())));
                    break;
                case 2:
                    // The discount is in tenths, so price 100 with discount "8" gives 100 × 8 / 10
                    // = 80.0.
                    tv_goods_reserve_jg_price.setText("" + shopRedDetailData.getRedpacket().getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getDiscount()) / Double.parseDouble("10"));
                    break;
                case 3:
                    // A gift coupon leaves the price unchanged, so only the single jg price is
                    // shown.
                    tv_goods_reserve_yj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yj_price.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_price.setVisibility(View.GONE);
                    tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setText("" + shopRedDetailData.getRedpacket().getProduct().getPrice());
                    break;
            }

        } else {
            // A coupon with a start time shows the panel, with the yj price as the struck-through
            // original and the yhj price as the result after the coupon.
            ly_goods_reserve_coupon.setVisibility(View.VISIBLE);
            tv_goods_reserve_yj_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_yj_price.setVisibility(View.VISIBLE);
            tv_goods_reserve_yhj_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_yhj_price.setVisibility(View.VISIBLE);
            tv_goods_reserve_jg_text.setVisibility(View.GONE);
            tv_goods_reserve_jg_price.setVisibility(View.GONE);
            switch (shopRedDetailData.getRedpacket().getCoupon().getCouponType()) {
                case 1:
                    tv_goods_reserve_yj_price.setText("" + df.format(shopRedDetailData.getRedpacket().getProduct().getPrice()));
                    // The coupon applies only when the price reaches the condition. For example,
                    // price 30 against condition "50" keeps yhj at "30.0", while price 60 with
                    // reduce "10" gives "50.0".
                    if (shopRedDetailData.getRedpacket().getProduct().getPrice() >= Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getCondition())) {
                        tv_goods_reserve_yhj_price.setText("" + df.format(shopRedDetailData.getRedpacket().getProduct().getPrice() - Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getReduce())));
                    } else {
                        tv_goods_reserve_yhj_price.setText("" + df.format(shopRedDetailData.getRedpacket().getProduct().getPrice()));
                    }
                    break;
                case 2:
                    tv_goods_reserve_yj_price.setText("" + df.format(shopRedDetailData.getRedpacket().getProduct().getPrice()));
//                        对比满多少元，才可以用
                    if (shopRedDetailData.getRedpacket().getProduct().getPrice() >= Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getCondition())) {
                        // num is 1 on this first render, so the factor changes nothing here;
                        // getPrice uses the same formula for larger counts.
                        tv_goods_reserve_yhj_price.setText("" + df.format(shopRedDetailData.getRedpacket().getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getDiscount()) / Double.parseDouble("10") * num));
                    } else {
                        tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getRedpacket().getProduct().getPrice()));
                    }
                    break;
                case 3:
                    // A gift coupon switches back to the single jg price, with the raw price and
                    // no discount.
                    tv_goods_reserve_yj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yj_price.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_price.setVisibility(View.GONE);
                    tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setText("" + shopRedDetailData.getRedpacket().getProduct().getPrice());
                    break;
            }
        }
        tv_goods_reserve_theme.setText("" + shopRedDetailData.getRedpacket().getProduct().getProductName());
//        产品详情
        tv_goods_reserve_content.setText("\t\t\t\t" + shopRedDetailData.getRedpacket().getProduct().getDescription());
//        设置消费方式
        switch (shopRedDetailData.getRedpacket().getProduct().getConsumptionPatterns()) {
            // Consumption pattern 1 offers only cb_ddxf and pattern 2 only cb_shsm; each is
            // pre-checked and made unclickable so it cannot be unchecked. Pattern 3 shows both,
            // starting on cb_ddxf.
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
        // The two listeners make the boxes act like radio buttons. Checking one unchecks the other
        // and locks itself, so exactly one stays checked after the user's first choice. The other
        // is unlocked so the user can switch back.
        cb_ddxf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ddxf.setClickable(false);
                    cb_shsm.setChecked(false);
                    cb_shsm.setClickable(true);
                }
            }
        });
        cb_shsm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ddxf.setChecked(false);
                    cb_shsm.setClickable(false);
                    cb_ddxf.setClickable(true);
                }
            }
        });
        // Both texts come straight from the red packet data, not from the coupon.
        tv_goods_reserve_money.setText(shopRedDetailData.getCondition());
        // Builds the range text from the highest and lowest amounts, each passed through
        // removeTailZero.
        tv_goods_reserve_highest.setText("最高" + new myMethod().removeTailZero("" + shopRedDetailData.getHighestAmount()) + "元,最低" + new myMethod().removeTailZero("" + shopRedDetailData.getLowestAmount()) + "元");
//        填入保存的电话号码和地址
        String phone = sPref.getString("phone", "");
        String address = sPref.getString("address", "");
        // An empty saved value leaves the field as laid out, so a first visit shows the layout's
        // own hint or text.
        if (!TextUtils.isEmpty(phone)) {
            et_goods_reserve_phone.setText(phone);
        }
        if (!TextUtils.isEmpty(address)) {
            et_goods_reserve_address.setText(address);
        }
    }

    private void initTitle() {
        // The back image finishes the activity, and the right text starts the reservation; both
        // are routed through onClick.
        titleBuilder = new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("商品预定")
                .setRightText("确定")
                .setLeftTextOrImageListener(this)
                .setRightTextOrImageListener(this);
    }

    @OnClick(R.id.btn_goods_reserve_jian)
    public void goodsReserveJian(View view) {
        // The count never goes below 1; at 1 a press does nothing and the prices are not redrawn.
        if (num >= 2) {
            num--;
            tv_goods_reserve_number.setText(num + "");
            getPrice(num);
        }
    }

    @OnClick(R.id.btn_goods_reserve_jia)
    public void goodsReserveJia(View view) {
        // The count has no upper bound here; each press redraws the prices for the new num.
        num++;
        tv_goods_reserve_number.setText(num + "");
        getPrice(num);
    }

    String flag;

    @Override
    public void onClick(View v) {
        // Handles only the two title views; other clicks fall through with no effect.
        switch (v.getId()) {
            case R.id.title_left_iv://返回按钮
                finish();
                break;
            case R.id.title_right_textview://确定
                getProredPacket();
                break;

        }
    }

    /**
     * These are fields rather than locals because the anonymous request's getParams reads them
     * later, when Volley builds the body. A second submit before then would overwrite the values.
     */
    String phone;
    String address;
    /**
     * Starts at 1 and keeps its last value if neither box is checked. In that case neither phone
     * nor address is required.
     */
    int consumptionType = 1;
    String strYJ;
    String strYHJ;
    String reason;

    /**
     * Checks the input, stores phone and address, picks the prices to send, and posts the
     * reservation. The reply's message is shown, and the activity closes on success.
     */
    private void getProredPacket() {
        phone = et_goods_reserve_phone.getText().toString().trim();
        address = et_goods_reserve_address.getText().toString().trim();
        // The phone is required only for cb_ddxf and the address only for cb_shsm; an empty
        // required field stops here with a toast and sends nothing.
        if (cb_ddxf.isChecked()) {
            consumptionType = 1;
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.ToastLengthShort(this, "请输入您的手机号码");
                return;
            }
        } else if (cb_shsm.isChecked()) {
            consumptionType = 2;
            if (TextUtils.isEmpty(address)) {
                ToastUtil.ToastLengthShort(this, "请输入您的收货地址");
                return;
            }
        }
//        保存手机号码和地址
        saveAddAndPhone();
        // The prices are read back from the visible text, so the server gets exactly what setData
        // or getPrice last rendered for the current num. With no coupon, or with a gift coupon,
        // the discounted price is sent empty.
        if (shopRedDetailData.getRedpacket().getCoupon().getStartTime() == null || shopRedDetailData.getRedpacket().getCoupon().getStartTime().equals("")) {
//                        没有优惠劵
            strYJ = tv_goods_reserve_jg_price.getText().toString().trim();
            strYHJ = "";
        } else {
//                        有优惠劵
            if (shopRedDetailData.getRedpacket().getCoupon().getCouponType() == 3) {
                strYJ = tv_goods_reserve_jg_price.getText().toString().trim();
                strYHJ = "";
            } else {
                strYJ = tv_goods_reserve_yj_price.getText().toString().trim();
                strYHJ = tv_goods_reserve_yhj_price.getText().toString().trim();
            }
        }
        reason = et_goods_reserve_beizhu.getText().toString().trim();
        // The dialog is dismissed in every branch of both callbacks below, so no path leaves it on
        // screen.
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.PROREDPACKET, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Gson gson = new Gson();
                // Any successful reply is parsed as MessageData; its message is toasted and the
                // activity finishes, whatever the message says.
                MessageData messageData = gson.fromJson(response, MessageData.class);
                String message = messageData.getMessage();
                ToastUtil.ToastLengthShort(GoodsReserveActivity.this, message);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without a network response (for example no connection or a timeout), only the
                // network toast appears. Otherwise the body is decoded with the default charset
                // and its message extracted.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    byte[] result = networkResponse.data;
                    String str = new String(result);

                    String message = MessageData.messageOf(str);
                    dialog.dismiss();
                    // An invalid-token reply forces a new login. Both branches open LoginActivity,
                    // finish every activity through the manager, and finish this one; they differ
                    // only in the toast text.
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        // Compares the current time with the stored token expiry as strings. A
                        // later current time means the login timed out; otherwise the token is
                        // taken to be replaced by another device. The comparison orders correctly
                        // only if the stored value has the same "yyyy-MM-dd HH:mm" layout.
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(GoodsReserveActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(GoodsReserveActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(GoodsReserveActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(GoodsReserveActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }

                    } else {
                        ToastUtil.ToastLengthShort(GoodsReserveActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(GoodsReserveActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("RedpacketId", ID + "");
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void saveAddAndPhone() {
        // Each write opens its own editor and commits synchronously on the calling thread.
        sPref.edit().putString("phone", et_goods_reserve_phone.getText().toString()).commit();
        sPref.edit().putString("address", et_goods_reserve_address.getText().toString()).commit();
    }

    /**
     * The red packet id from setData; it stays 0 if no data was loaded.
     */
    int ID;
    UserInfoXML userInfoXML;

    /**
     * Shared price formatter built in onCreate; see there for the pattern.
     */
    DecimalFormat df;


    /**
     * Redraws the prices for a count, called after every plus or minus press. It has the same
     * branches as setData, but scales the price by num and checks the coupon condition against the
     * total. The parameter has the same value as the num field at both call sites.
     */
    public void getPrice(int num) {
        if (shopRedDetailData.getRedpacket().getCoupon().getStartTime() == null || shopRedDetailData.getRedpacket().getCoupon().getStartTime().equals("")) {
//            不显示
            ly_goods_reserve_coupon.setVisibility(View.GONE);
            tv_goods_reserve_yj_text.setVisibility(View.GONE);
            tv_goods_reserve_yj_price.setVisibility(View.GONE);
            tv_goods_reserve_yhj_text.setVisibility(View.GONE);
            tv_goods_reserve_yhj_price.setVisibility(View.GONE);
            tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
            // mul is used so that totals such as 0.1 × 3 show 0.3 rather than binary rounding
            // noise; this text is replaced for types 1 and 2.
            tv_goods_reserve_jg_price.setText("" + mul(shopRedDetailData.getRedpacket().getProduct().getPrice(), (double) num));
//            不显示优惠券面板，根据优惠券的价格，显示折后价格
            switch (shopRedDetailData.getRedpacket().getCoupon().getCouponType()) {
                case 1:
                    // The reduce amount is taken off the total once, not per item, and without a
                    // condition check. For example, price 25 × 2 = 50 minus reduce "10" gives
                    // "40.0".
                    tv_goods_reserve_jg_price.setText("" + sub(mul(shopRedDetailData.getRedpacket().getProduct().getPrice(), (double) num), Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getReduce())));
                    break;
                case 2:
                    // Uses plain double arithmetic rather than mul: price 100, discount "8", num 2
                    // gives 100 × 8 / 10 × 2 = 160.0.
                    tv_goods_reserve_jg_price.setText("" + shopRedDetailData.getRedpacket().getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getDiscount()) / Double.parseDouble("10") * num);
                    break;
                case 3:
                    tv_goods_reserve_yj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yj_price.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_price.setVisibility(View.GONE);
                    tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setText("" + num * shopRedDetailData.getRedpacket().getProduct().getPrice());
                    break;
            }
        } else {
//           显示优惠券面板
            ly_goods_reserve_coupon.setVisibility(View.VISIBLE);
            tv_goods_reserve_yj_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_yj_price.setVisibility(View.VISIBLE);
            tv_goods_reserve_yhj_text.setVisibility(View.VISIBLE);
            tv_goods_reserve_yhj_price.setVisibility(View.VISIBLE);
            tv_goods_reserve_jg_text.setVisibility(View.GONE);
            tv_goods_reserve_jg_price.setVisibility(View.GONE);
            switch (shopRedDetailData.getRedpacket().getCoupon().getCouponType()) {
                case 1:
                    // The condition is checked against the total. For example, price 30 with
                    // condition "50" fails at num 1 (30), leaving both prices at "30.0"; at num 2
                    // (60) with reduce "10", yhj becomes "50.0".
                    if (mul(shopRedDetailData.getRedpacket().getProduct().getPrice(), (double) num) >= Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getCondition())) {
                        tv_goods_reserve_yj_price.setText(df.format(shopRedDetailData.getRedpacket().getProduct().getPrice() * num));
                        tv_goods_reserve_yhj_price.setText(df.format(sub(mul(shopRedDetailData.getRedpacket().getProduct().getPrice(), (double) num), Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getReduce()))));
                    } else {
                        tv_goods_reserve_yj_price.setText(df.format(shopRedDetailData.getRedpacket().getProduct().getPrice() * num));
                        tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getRedpacket().getProduct().getPrice() * num));
                    }
                    break;
                case 2:
                    tv_goods_reserve_yj_price.setText("" + df.format(shopRedDetailData.getRedpacket().getProduct().getPrice() * num));
//                        对比满多少元，才可以用
                    if (mul(shopRedDetailData.getRedpacket().getProduct().getPrice(), (double) num) >= Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getCondition())) {
                        // Once the total reaches the condition, the discount applies to every
                        // item: price 40, discount "9", num 3 gives 40 × 9 / 10 × 3 = 108, shown
                        // by df as "108.0".
                        tv_goods_reserve_yhj_price.setText("" + df.format(shopRedDetailData.getRedpacket().getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getRedpacket().getCoupon().getDiscount()) / Double.parseDouble("10") * num));
                    } else {
                        tv_goods_reserve_yhj_price.setText("" + df.format(shopRedDetailData.getRedpacket().getProduct().getPrice() * num));
                    }
                    break;
                case 3:
                    tv_goods_reserve_yj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yj_price.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_text.setVisibility(View.GONE);
                    tv_goods_reserve_yhj_price.setVisibility(View.GONE);
                    tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
                    tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
                    // A gift coupon shows the undiscounted total, for example 3 × 20.5 = 61.5,
                    // unformatted.
                    tv_goods_reserve_jg_price.setText("" + num * shopRedDetailData.getRedpacket().getProduct().getPrice());
                    break;
            }
        }
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static Double sub(Double v1, Double v2) {
        // Converting through toString makes BigDecimal start from the shortest decimal form of
        // each double. So 0.3 minus 0.1 gives 0.2 instead of 0.19999999999999998. A null argument
        // throws NullPointerException.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.subtract(b2).doubleValue();
    }


    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static Double mul(Double v1, Double v2) {
        // The same decimal-string approach as sub: 0.1 × 3.0 gives 0.3 exactly after conversion
        // back to double.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.multiply(b2).doubleValue();
    }

}
