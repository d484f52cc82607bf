/*
 * Shows one coupon's details from the launching intent and lets the user mark the coupon used or
 * pass it on to a donation screen. onCreate injects the views, then builds the title bar, then
 * loadData reads the extras. The serialized CouponDetailData fills the text fields, Id names the
 * coupon for the server, and Flag "1" hides both the use action and the donation button. Tapping
 * the title's right text posts Id to the use endpoint with the stored token, and success sets
 * useFlag, which blocks a second use and the donation screen. Failures show the server's message,
 * or return the user to login when the token is rejected.
 */
package com.ralneto.activity.Consumption;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CouponDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.TitleBuilder;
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

@ContentView(R.layout.activity_coupon_detail)
public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_coupon_detail_business_head)
    private ImageView iv_coupon_detail_business_head;

    @ViewInject(R.id.tv_coupon_detail_business_name)
    private TextView tv_coupon_detail_business_name;

    @ViewInject(R.id.tv_coupon_detail_bussiness_account)
    private TextView tv_coupon_detail_bussiness_account;

    @ViewInject(R.id.tv_coupon_detail_coupon_type)
    private TextView tv_coupon_detail_coupon_type;

    @ViewInject(R.id.tv_coupon_detail_discount_text)
    private TextView tv_coupon_detail_discount_text;

    @ViewInject(R.id.tv_coupon_detail_discount)
    private TextView tv_coupon_detail_discount;

    @ViewInject(R.id.tv_coupon_detail_reduce)
    private TextView tv_coupon_detail_reduce;

    @ViewInject(R.id.tv_coupon_detail_use_time)
    private TextView tv_coupon_detail_use_time;

    @ViewInject(R.id.tv_coupon_detail_content)
    private TextView tv_coupon_detail_content;

    @ViewInject(R.id.tv_coupon_detail_phone)
    private TextView tv_coupon_detail_phone;

    @ViewInject(R.id.tv_coupon_detail_address)
    private TextView tv_coupon_detail_address;

    @ViewInject(R.id.tv_coupon_detail_web)
    private TextView tv_coupon_detail_web;

    @ViewInject(R.id.btn_coupon_detail_donation)
    private Button btn_coupon_detail_donation;

    /**
     * Created in initTitle and used by loadData and by the use callback to change the right-hand
     * title text.
     */
    TitleBuilder titleBuilder;

    /**
     * Deserialized from the intent; when it is absent, every detail view keeps its layout content.
     */
    CouponDetailData couponDetailData;

    /**
     * Coupon id from the intent. It is sent as the Id form field when using the coupon and copied
     * to Global.CouponId for donation.
     */
    String Id;
    /**
     * Intent flag: "1" removes the use text and the donation button, and any other value shows
     * both.
     */
    String Flag;

    /**
     * Set only after the server accepts the use request; from then on both the use action and
     * donation taps are ignored.
     */
    boolean useFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initTitle and loadData, which touch the injected button.
        ViewUtils.inject(this);
        initTitle();
        // Runs after initTitle because it calls titleBuilder.setRightText to replace the default
        // right text set there.
        loadData();
    }

    private void loadData() {
        couponDetailData = (CouponDetailData) getIntent().getSerializableExtra("couponDetailData");
        Id = getIntent().getStringExtra("Id");
        Flag = getIntent().getStringExtra("Flag");
        if (Flag.equals("1")) {
            titleBuilder.setRightText("");
            btn_coupon_detail_donation.setVisibility(View.GONE);

        } else {
            titleBuilder.setRightText("使用");
            btn_coupon_detail_donation.setVisibility(View.VISIBLE);

        }
        if (couponDetailData != null) {
            ImageLoaderUtils.loadImageToView(this, R.drawable.home_bg, couponDetailData.getBusinessAccountHead(), iv_coupon_detail_business_head);
            tv_coupon_detail_business_name.setText(couponDetailData.getBusinessName());
            tv_coupon_detail_bussiness_account.setText(couponDetailData.getBusinessAccount());
            // A type other than 1, 2 or 3 leaves the type, discount and condition views as the
            // layout set them.
            switch (couponDetailData.getCouponType()) {
                case 1:
                    tv_coupon_detail_coupon_type.setText("现金\u52b5");
                    tv_coupon_detail_discount_text.setText("抵扣金额：");
                    // Concatenating with a string keeps this on setText(CharSequence); a bare int
                    // would select setText(int), which looks up a resource id.
                    tv_coupon_detail_discount.setText(couponDetailData.getReduce() + "元");
                    tv_coupon_detail_reduce.setText("满" + couponDetailData.getCondition() + "元可使用");

                    break;
                case 2:
                    tv_coupon_detail_coupon_type.setText("打折\u52b5");
                    tv_coupon_detail_discount_text.setText("折扣数：");
                    tv_coupon_detail_discount.setText(couponDetailData.getDiscount() + "折");
                    tv_coupon_detail_reduce.setText("满" + couponDetailData.getCondition() + "元可使用");

                    break;
                case 3:
                    tv_coupon_detail_coupon_type.setText("礼品\u52b5");
                    tv_coupon_detail_discount_text.setText("礼品名：");
                    // The empty-string prefix turns the value into text whatever its type; a null
                    // gift name would show as the word null.
                    tv_coupon_detail_discount.setText("" + couponDetailData.getGiftName());
                    // A condition of exactly 0.0 means no minimum spend, so a fixed "given on
                    // entering the shop, while stocks last" text replaces the spend rule.
                    if (couponDetailData.getCondition()==0.0) {
                        tv_coupon_detail_reduce.setText("进店即送，送完为止");
                    } else {
                        tv_coupon_detail_reduce.setText("满" + couponDetailData.getCondition() + "元可使用");
                    }
                    break;
            }
            tv_coupon_detail_use_time.setText(couponDetailData.getStartTime() + "至" + couponDetailData.getEndTime());
            tv_coupon_detail_content.setText(couponDetailData.getBusinessIntroduce());
            tv_coupon_detail_phone.setText(couponDetailData.getPhone());
            tv_coupon_detail_address.setText(couponDetailData.getAddress());
            tv_coupon_detail_web.setText(couponDetailData.getWeb());
        }
    }

    @OnClick(R.id.btn_coupon_detail_donation)
    public void donation(View view) {
        // The id is passed through the static Global.CouponId rather than an intent extra, and it
        // is written even when useFlag then blocks the launch.
        Global.CouponId = Id;
        // Once a use has succeeded, the tap no longer opens the donation screen.
        if (!useFlag) {
            StartActivityUtil.startActivity(this, DonationCouponActivity.class);
        }

    }


    private void initTitle() {
        // The right text defaults to the use label, which loadData may clear; the left and right
        // ends of the title both route to onClick.
        titleBuilder = new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("优惠\u52b5详情").setRightText("使用").setRightTextOrImageListener(this)
                .setLeftTextOrImageListener(this);

    }

    private void useCoupon() {

        // dialog comes from the base class; every response path below dismisses it.
        dialog.show();
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        userInfoXML.getToken();
        RequestQueue requestQueue = getRequestQueue();
        // POST whose form body comes from getParams. The success body is not read, so any
        // non-error reply counts as a successful use.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.USECOUPON, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // Blocks further use requests and donation. The donation button stays visible and
                // is only restyled.
                useFlag = true;
                ToastUtil.ToastLengthShort(CouponDetailActivity.this, "使用成功");
                titleBuilder.setRightText("已使用");
                btn_coupon_detail_donation.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse response = volleyError.networkResponse;

                // With a response, the server's body carries the error message; without one, the
                // request got no reply.
                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);
                    String message = MessageData.messageOf(s);
                    // Dismissed before branching because the token branches finish this activity.
                    dialog.dismiss();
                    // Only this exact message triggers re-login; any other server message is shown
                    // as a toast.
                    if (message.equals("Token无效或已经过期")) {
                        // Fixed-width, zero-padded fields let the string comparison below order
                        // times correctly, provided getTokenExpired is stored in the same pattern.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        // Past the expiry time means the session timed out, otherwise the account was used elsewhere
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(CouponDetailActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(CouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        } else {
                            ToastUtil.ToastLengthShort(CouponDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(CouponDetailActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(CouponDetailActivity.this, message);
                    }
                } else {
                    ToastUtil.ToastLengthShort(CouponDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Sent as the Id form field in the POST body.
                map.put("Id", Id);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Read from UserInfoXML when Volley asks for headers, not when useCoupon builds
                // the request.
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * The back icon closes the screen. The right text starts useCoupon only while no use has
     * succeeded.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_textview:
                if (!useFlag) {
                    useCoupon();
                }

                break;
        }
    }
}
