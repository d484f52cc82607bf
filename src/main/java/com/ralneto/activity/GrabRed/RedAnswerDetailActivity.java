/*
 * Renders an answer-type red packet from AnswerRedDetailData and runs the claim. The user answers
 * each question in a QuestionAdapter list; receive gathers the choices from that adapter's static
 * table and posts them, and on success the claim button locks. onCreate caches userInfoXML and
 * builds titleBuilder before loadData, because setData and the requests read both. getNextRedPac
 * loads another packet, opens the page for its type and closes this one, while the title bar
 * collects, uncollects and shares. All requests share errorListener, and back reports RESULT_OK
 * only for claimable pages.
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
import com.google.gson.JsonParseException;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.QuestionAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AdvRedDetailData;
import com.ralneto.model.AnswerRedDetailData;
import com.ralneto.model.DataToJson;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedDetailDatas;
import com.ralneto.model.ShopRedDetailData;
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

/**
 * 问卷（答题）红包详情：回答全部问题后提交领取，可抢下个红包、收藏、分享。
 * 启动方（红包列表、首页红包检测、其它红包详情、我的收藏、商家推送）都用 startActivityForResult(…, 2)，
 * 传入 "redDetailData"（AnswerRedDetailData）、"Id"、"Flag"（"0" 可领取并抢下个，"1" 只查看）。
 */
@ContentView(R.layout.activity_red_answer_detail)
public class RedAnswerDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_answer_detail_image)
    private ImageView iv_answer_detail_image;

    @ViewInject(R.id.tv_answer_detail_name)
    private TextView tv_answer_detail_name;//商家名字

    @ViewInject(R.id.tv_answer_detail_money)
    private TextView tv_answer_detail_money;//红包金额

    @ViewInject(R.id.tv_answer_detail_reply_money)
    private TextView tv_answer_detail_reply_money;//答题奖励

    @ViewInject(R.id.ly_answer_detail_coupon)
    private LinearLayout ly_answer_detail_coupon;

    @ViewInject(R.id.tv_answer_detail_coupon)
    private TextView tv_answer_detail_coupon;//优惠券类型

    @ViewInject(R.id.tv_answer_detail_reduce)
    private TextView tv_answer_detail_reduce;//优惠内容

    @ViewInject(R.id.tv_answer_detail_condition)
    private TextView tv_answer_detail_condition;//使用条件

    @ViewInject(R.id.tv_answer_detail_start_time)
    private TextView tv_answer_detail_start_time;//开始时间

    @ViewInject(R.id.tv_answer_detail_end_time)
    private TextView tv_answer_detail_end_time;//结束时间

    @ViewInject(R.id.tv_answer_detail_theme)
    private TextView tv_answer_detail_theme;//问卷主题

    @ViewInject(R.id.lv_answer_detail_question)
    private MyListView lv_answer_detail_question;//问题列表

    @ViewInject(R.id.tv_answer_detail_address)
    private TextView tv_answer_detail_address;//地址

    @ViewInject(R.id.tv_answer_detail_phone)
    private TextView tv_answer_detail_phone;//联系电话

    @ViewInject(R.id.tv_answer_detail_web)
    private TextView tv_answer_detail_web;//官方网址

    @ViewInject(R.id.btn_answer_detail_receive)
    private Button btn_answer_detail_receive;//提交领取

    @ViewInject(R.id.btn_answer_detail_next_redpac)
    private Button btn_answer_detail_next_redpac;//抢下个红包

    /**
     * Id and strflag come from the "Id" and "Flag" extras; latitude and longitude are read again
     * from userInfoXML on each next-packet request.
     */
    String latitude, longitude, Id, strflag;
    /**
     * Taken from the packet in setData and stays 0 when setData returns early. It is the claim Id,
     * the next-packet query Id and the collect fallback.
     */
    private int RedId;
    AnswerRedDetailData answerRedDetailData;
    List<AnswerRedDetailData.RedpacketBean.ProblemBean> problemList;
    UserInfoXML userInfoXML;
    TitleBuilder titleBuilder;

    /**
     * Set to false in setData only when collect is 1, and toggled by collect's success listener;
     * onClick passes it straight to collect, so true means the tap adds.
     */
    private boolean flag = true;//true 未收藏
    /**
     * Reset to true by each setData and set false after a successful claim; receive ignores taps
     * while it is false.
     */
    private boolean redFlag = true;//true 未领取

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Cached before loadData because the request headers and the location lookups read it.
        userInfoXML = UserInfoXML.getInstance(this);
        initTitle();
        loadData();
    }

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

    private void loadData() {
        answerRedDetailData = (AnswerRedDetailData) getIntent().getSerializableExtra("redDetailData");
        Id = getIntent().getStringExtra("Id");
        strflag = getIntent().getStringExtra("Flag");
        // Only the exact value "0" shows the claim and next buttons; null or any other value makes
        // the page view-only.
        if (strflag != null && strflag.equals("0")) {
            btn_answer_detail_receive.setVisibility(View.VISIBLE);
            btn_answer_detail_next_redpac.setVisibility(View.VISIBLE);
        } else {
            btn_answer_detail_receive.setVisibility(View.GONE);
            btn_answer_detail_next_redpac.setVisibility(View.GONE);
        }
        setData();
    }

    private void setData() {
        // Without data or a packet, the views keep their layout defaults and RedId stays 0.
        if (answerRedDetailData == null || answerRedDetailData.getRedpacket() == null) {
            return;
        }
        AnswerRedDetailData.RedpacketBean redpacket = answerRedDetailData.getRedpacket();
        RedId = redpacket.getRedPacketId();
        ImageLoaderUtils.loadImageToView(this, R.drawable.home_bg, redpacket.getBusinessPicture(), iv_answer_detail_image);
        tv_answer_detail_name.setText(redpacket.getBusinessName());
        // Money amounts are concatenated as they come, without the tail-zero trimming applied to
        // the coupon condition.
        tv_answer_detail_money.setText("红包：¥" + redpacket.getRedPacketMoney());
        tv_answer_detail_reply_money.setText("答题奖励：¥" + redpacket.getReplyMoney());

        if (answerRedDetailData.getCollect() == 1) {
            flag = false;
            titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
        }

        AnswerRedDetailData.RedpacketBean.CouponBean coupon = redpacket.getCoupon();
        // A coupon counts only when it has a non-empty start time; otherwise the coupon block
        // hides even if a coupon object is present.
        if (coupon != null && coupon.getStartTime() != null && !coupon.getStartTime().equals("")) {
            // The condition is numeric on this model: it is turned into text and trimmed once,
            // then reused by every coupon type.
            String condition = new myMethod().removeTailZero(coupon.getCondition() + "");
            switch (coupon.getCouponType()) {//1 现金券 2打折券  3 礼品券
                case 1:
                    tv_answer_detail_coupon.setText("现金劵");
                    tv_answer_detail_reduce.setText("¥" + coupon.getReduce());
                    tv_answer_detail_condition.setText("满" + condition + "元可使用");
                    break;
                case 2:
                    tv_answer_detail_coupon.setText("打折劵");
                    // An empty discount leaves the reduce text untouched.
                    if (coupon.getDiscount() != null && !coupon.getDiscount().equals("")) {
                        tv_answer_detail_reduce.setText(new myMethod().removeTailZero(coupon.getDiscount()) + "折");
                    }
                    tv_answer_detail_condition.setText("满" + condition + "元可使用");
                    break;
                case 3:
                    tv_answer_detail_coupon.setText("礼品劵");
                    tv_answer_detail_reduce.setText(coupon.getGiftName() + ",价值" + coupon.getGiftMoney() + "元");
                    // A zero condition means no minimum spend.
                    if (coupon.getCondition() == 0) {
                        tv_answer_detail_condition.setText("进店即送，送完为止");
                    } else {
                        tv_answer_detail_condition.setText("满" + condition + "元可使用");
                    }
                    break;
            }
            tv_answer_detail_start_time.setText(coupon.getStartTime());
            tv_answer_detail_end_time.setText(coupon.getEndTime());
            ly_answer_detail_coupon.setVisibility(View.VISIBLE);
        } else {
            ly_answer_detail_coupon.setVisibility(View.GONE);
        }

        //问题列表，作答结果记在 QuestionAdapter 的静态表里
        problemList = new ArrayList<AnswerRedDetailData.RedpacketBean.ProblemBean>();
        // With a null problem list nothing is listed, and getAnswers then has nothing to check and
        // returns an empty list.
        if (redpacket.getProblem() != null) {
            problemList.addAll(redpacket.getProblem());
        }
        tv_answer_detail_theme.setText(getTheme(problemList));
        // The adapter records each choice in QuestionAdapter.listIntegerValue, which getAnswers
        // reads by problem id.
        lv_answer_detail_question.setAdapter(new QuestionAdapter(this, problemList));

        tv_answer_detail_address.setText(redpacket.getAddress());
        tv_answer_detail_phone.setText(redpacket.getPhone());
        tv_answer_detail_web.setText(redpacket.getWeb());

        // Puts the claim button back to its unclaimed look, so every render starts claimable.
        btn_answer_detail_receive.setText("提交领取");
        btn_answer_detail_receive.setTextColor(getResources().getColor(R.color.white));
        btn_answer_detail_receive.setBackgroundResource(R.drawable.shake_stoke_btn_left);
        redFlag = true;
    }

    /**
     * 问卷主题：各问题的主题，去重后用“、”连接
     */
    private String getTheme(List<AnswerRedDetailData.RedpacketBean.ProblemBean> problems) {
        // Example: themes "A", "B", "A" and an empty one give "A、B"; no usable theme gives "问卷调查".
        // Themes keep their first-seen order.
        List<String> themes = new ArrayList<String>();
        for (AnswerRedDetailData.RedpacketBean.ProblemBean problem : problems) {
            String theme = problem.getInvestigationTheme();
            if (theme != null && !theme.equals("") && !themes.contains(theme)) {
                themes.add(theme);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String theme : themes) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(theme);
        }
        return builder.length() > 0 ? builder.toString() : "问卷调查";
    }

    /**
     * 收集答案：每题一个 DataToJson（problem=问题Id，answer=所选答案Id）。
     * 有未答的题时提示并返回 null。
     */
    private List<DataToJson> getAnswers() {
        List<DataToJson> answers = new ArrayList<DataToJson>();
        for (int i = 0; i < problemList.size(); i++) {
            String problemId = problemList.get(i).getId() + "";
            // Looks up the outer map and then the inner map with the same problem id string; a
            // missing table, entry or inner value all count as unanswered.
            Map<String, String> choice = QuestionAdapter.listIntegerValue == null ? null : QuestionAdapter.listIntegerValue.get(problemId);
            if (choice == null || choice.get(problemId) == null) {
                // Stops at the first gap: if the third question is unanswered, the toast reads
                // "请回答第3题" and nothing is sent.
                ToastUtil.ToastLengthShort(this, "请回答第" + (i + 1) + "题");
                return null;
            }
            DataToJson dataToJson = new DataToJson();
            dataToJson.problem = problemId;
            dataToJson.answer = choice.get(problemId);
            answers.add(dataToJson);
        }
        return answers;
    }

    /**
     * 提交答案，领取问卷红包
     */
    @OnClick(R.id.btn_answer_detail_receive)
    public void receive(View v) {
        // Blocks a second claim after success, and any claim when no data was passed.
        if (!redFlag || answerRedDetailData == null) {
            return;
        }
        final List<DataToJson> answers = getAnswers();
        if (answers == null) {
            return;
        }
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.DRAWSURVEYREDPACKET, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                ToastUtil.ToastLengthShort(RedAnswerDetailActivity.this, "领取成功");
                btn_answer_detail_receive.setText("已领取");
                btn_answer_detail_receive.setTextColor(getResources().getColor(R.color.color_gray));
                btn_answer_detail_receive.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
                redFlag = false;
            }
        }, errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Id", RedId + "");
                // The answers go as one form field holding a JSON array of DataToJson objects,
                // each carrying a problem id and an answer id.
                map.put("Answer", new Gson().toJson(answers));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                //在这里设置请求头
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 抢下个红包：按下个红包的类型打开对应的详情页，其返回结果转给本页的启动方
     */
    @OnClick(R.id.btn_answer_detail_next_redpac)
    public void getNextRedPac(View v) {
        dialog.show();
        longitude = userInfoXML.getLongitude();
        latitude = userInfoXML.getLatitude();
        //GET请求不用实现getParams()
        RequestQueue requestQueue = getRequestQueue();
        // Coordinates are appended to the URL as read from userInfoXML, so a null value is sent as
        // the text "null".
        StringRequest stringRequest = new StringRequest(Global.URL + Global.NEXTREDPACKET + "?Id=" + RedId + "&Longitude=" + longitude + "&Latitude=" + latitude, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                RedDetailDatas redDetailDatas = RedDetailDatas.objectFromData(s);
                // An unparsable reply or one without a packet only closes the dialog and leaves
                // this page open.
                if (redDetailDatas == null || redDetailDatas.getRedpacket() == null) {
                    return;
                }
                Intent intent;
                Bundle bundle = new Bundle();
                // The generic parse only picks the type. Types 1, 2 and 4 are parsed again into
                // their own model classes from the same response text, type 3 reuses the generic
                // object, and any other type returns without navigating.
                switch (redDetailDatas.getRedpacket().getRedPacketType()) {
                    case 1://广告
                        intent = new Intent(RedAnswerDetailActivity.this, RedCashCouponDetailActivity.class);
                        bundle.putSerializable("redDetailData", AdvRedDetailData.objectFromData(s));
                        break;
                    case 2://答题
                        intent = new Intent(RedAnswerDetailActivity.this, RedAnswerDetailActivity.class);
                        bundle.putSerializable("redDetailData", AnswerRedDetailData.objectFromData(s));
                        break;
                    case 3://活动
                        intent = new Intent(RedAnswerDetailActivity.this, RedActivityDetailActivity.class);
                        bundle.putSerializable("redDetailData", redDetailDatas);
                        break;
                    case 4://商店
                        intent = new Intent(RedAnswerDetailActivity.this, ShopActivityDetailActivity.class);
                        bundle.putSerializable("redDetailData", ShopRedDetailData.objectFromData(s));
                        break;
                    default:
                        return;
                }
                //下个红包的Id，收藏时用
                bundle.putString("Id", redDetailDatas.getRedpacket().getRedPacketId() + "");
                // Flag "0" makes the next page claimable too, so the chain can continue from
                // there.
                bundle.putString("Flag", "0");
                intent.putExtras(bundle);
                //下个红包页的返回结果直接交给本页的启动方
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                // Finishing right after the start means the original caller sees only the result
                // of the last page in the chain, which through back() is RESULT_OK for a claimable
                // page.
                startActivity(intent);
                finish();
            }
        }, errorListener()) {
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
     * 收藏的Id：启动方给的Id，为空时（如首页红包检测）用红包Id
     */
    private String getCollectId() {
        // Example: opened with no Id and a packet id of 15, the collect request sends "15".
        return Id != null && !Id.equals("") ? Id : RedId + "";
    }

    /**
     * 添加收藏（add 为 true）或取消收藏
     */
    private void collect(final boolean add) {
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        // The endpoint is chosen by add; both requests send CollectId from getCollectId and Type
        // "1".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + (add ? Global.ADDCOLLECT : Global.CANCELCOLLECT), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                // The icon and flag change only after the server confirms, so a failed request
                // leaves the collect state as it was.
                if (add) {
                    flag = false;
                    titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
                    ToastUtil.ToastLengthShort(RedAnswerDetailActivity.this, "收藏成功");
                } else {
                    flag = true;
                    titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right);
                    ToastUtil.ToastLengthShort(RedAnswerDetailActivity.this, "取消成功");
                }
            }
        }, errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("CollectId", getCollectId());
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
     * 请求失败：Token 失效时重新登录，其它错误提示服务器的 Message，无响应时提示网络异常
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    byte[] b = response.data;
                    String s = new String(b);
                    Gson gson = new Gson();
                    String message = null;
                    try {
                        // The body is parsed with Gson; a parse failure or null result leaves
                        // message null, which later shows the generic retry prompt.
                        MessageData data = gson.fromJson(s, MessageData.class);
                        message = data == null ? null : data.getMessage();
                    } catch (JsonParseException e) {
                        message = null;
                    }
                    dialog.dismiss();
                    if ("Token无效或已经过期".equals(message)) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());//获取当前时间

                        String endTime = userInfoXML.getTokenExpired();//获取Tooken到期时间
                        // Compares "yyyy-MM-dd HH:mm" strings, whose fixed-width fields make
                        // string order match time order when the stored expiry uses the same
                        // format. Later than the expiry means expired; otherwise the rejection is
                        // put down to a login on another device.
                        int result = startTime.compareTo(endTime);
                        if (result > 0) {
                            ToastUtil.ToastLengthShort(RedAnswerDetailActivity.this, "登录时效已过期，请重新登录");
                        } else {
                            ToastUtil.ToastLengthShort(RedAnswerDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                        }
                        // Opens login, then calls CFTXManager's finishAllActivity and finishes
                        // this page too.
                        StartActivityUtil.startActivity(RedAnswerDetailActivity.this, LoginActivity.class);
                        CFTXManager.getAppManager().finishAllActivity();
                        finish();
                    } else {
                        ToastUtil.ToastLengthShort(RedAnswerDetailActivity.this, message != null ? message : "请求失败，请稍后重试");
                    }
                } else {
                    ToastUtil.ToastLengthShort(RedAnswerDetailActivity.this, "网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * 返回：从抢红包进入（Flag "0"）时带 RESULT_OK 返回，启动方据此刷新
     */
    private void back() {
        // Only claimable pages report RESULT_OK; view-only pages finish with the default result.
        // The intent carries no extras and serves only as result data.
        if (strflag != null && strflag.equals("0")) {
            Intent intent = new Intent(this, RedListActivity.class);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through back(), so the result is set the same way as with
        // the title back button.
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                back();
                break;
            case R.id.title_right_iv:
                if (answerRedDetailData != null) {
                    // flag true adds and false cancels; nothing happens when no data was passed.
                    collect(flag);
                }
                break;
            case R.id.title_right_add_iv://分享
                if (answerRedDetailData == null || answerRedDetailData.getRedpacket() == null) {
                    break;
                }
                Intent intent = new Intent(this, ShareActivity.class);
                //通过Bundle传递数据
                Bundle bundle = new Bundle();
                bundle.putString("flag", "0");
                // The share description is the displayed theme text that setData built with
                // getTheme.
                bundle.putString("description", tv_answer_detail_theme.getText() + "(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");
                bundle.putString("mTargetUrl", answerRedDetailData.getRedpacket().getShareUrl());
                bundle.putString("content", answerRedDetailData.getRedpacket().getBusinessName());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
