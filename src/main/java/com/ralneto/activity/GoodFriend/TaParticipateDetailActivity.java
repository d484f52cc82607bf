/*
 * Shows the details of an activity that another user joined, using a TaParticipateData object
 * passed in the launching Intent. onCreate injects the views, then loadData fills the activity,
 * product, coupon and prize sections, and then initTitle wires the back button. The flag field
 * records whether the viewer has already supported this entry. loadData sets it from getIsSupport,
 * and dianZan sends a support request only while it is false, setting it to true on success. The
 * prize ListView is stretched to the full height of its rows, and pressing back returns RESULT_OK
 * to the caller.
 */
package com.ralneto.activity.GoodFriend;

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
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.TaParticipateDetailAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.TaParticipateData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.LoaderProgressDialog;
import com.ralneto.utils.TitleBuilder;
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

/**
 * 他参加的活动详情界面
 */
@ContentView(R.layout.activity_ta_participate_activity_detail)
public class TaParticipateDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built in initTitle; this activity is the title bar's click listener, so onClick receives the
     * back-button tap.
     */
    TitleBuilder titleBuilder;
    /**
     * The pattern keeps at least one and at most three fraction digits, so 2 formats as "2.0" and
     * 1.23456 as "1.235".
     */
    DecimalFormat df;
    @ViewInject(R.id.iv_ta_activity_image)
    private ImageView iv_ta_activity_image;
    @ViewInject(R.id.tv_ta_activity_businessname)
    private TextView tv_ta_activity_businessname;
    @ViewInject(R.id.tv_ta_activity_theme)
    private TextView tv_ta_activity_theme;
    @ViewInject(R.id.tv_ta_activity_content)
    private TextView tv_ta_activity_content;
    @ViewInject(R.id.tv_ta_activity_time)
    private TextView tv_ta_activity_time;
    @ViewInject(R.id.tv_ta_activity_award_time)
    private TextView tv_ta_activity_award_time;
    @ViewInject(R.id.tv_ta_activity_award_address)
    private TextView tv_ta_activity_award_address;
    @ViewInject(R.id.tv_ta_activity_award_phone)
    private TextView tv_ta_activity_award_phone;
    @ViewInject(R.id.iv_ta_user_icon)
    private ImageView iv_ta_user_icon;
    @ViewInject(R.id.tv_ta_activity_name)
    private TextView tv_ta_activity_name;
    @ViewInject(R.id.tv_ta_activity_rank)
    private TextView tv_ta_activity_rank;
    @ViewInject(R.id.tv_ta_activity_person_num)
    private TextView tv_ta_activity_person_num;
    @ViewInject(R.id.tv_ta_activity_coupon_type)
    private TextView tv_ta_activity_coupon_type;
    @ViewInject(R.id.tv_ta_activity_coupon_name)
    private TextView tv_ta_activity_coupon_name;
    @ViewInject(R.id.tv_ta_activity_condition)
    private TextView tv_ta_activity_condition;
    @ViewInject(R.id.tv_ta_activity_start_time)
    private TextView tv_ta_activity_start_time;
    @ViewInject(R.id.tv_ta_activity_end_time)
    private TextView tv_ta_activity_end_time;
    @ViewInject(R.id.tv_ta_activity_address)
    private TextView tv_ta_activity_address;
    @ViewInject(R.id.tv_ta_activity_phone)
    private TextView tv_ta_activity_phone;
    @ViewInject(R.id.tv_ta_activity_web)
    private TextView tv_ta_activity_web;
    @ViewInject(R.id.lv_ta_activity_detail)
    private ListView lv_ta_activity_detail;
    /**
     * Deserialized from the "taParticipateData" extra in loadData. It is passed on unchanged to
     * the goods screen under a different key.
     */
    TaParticipateData alreadyActivityDetailData;
    private List<TaParticipateData.PrizeBean> alreadyDetailDataList;
    @ViewInject(R.id.btn_ta_activity_status)
    private Button btn_ta_activity_status;
    /**
     * The user-activity id in string form. dianZan sends it as the UserActivityId POST parameter.
     */
    private String activityId;
    @ViewInject(R.id.ly_ta_coupon)
    private LinearLayout ly_ta_coupon;
    @ViewInject(R.id.ly_ta_coupon_text)
    private LinearLayout ly_ta_coupon_text;
    @ViewInject(R.id.btn_participate_activity_shop_product)
    private Button btn_participate_activity_shop_product;
    @ViewInject(R.id.tv_participate_activity_product_price)
    private TextView tv_participate_activity_product_price;
    @ViewInject(R.id.ly_participate_activity_shop)
    private LinearLayout ly_participate_activity_shop;

    /**
     * True means the entry is already supported or a support request has succeeded, and further
     * clicks do nothing. It starts true, so clicks are ignored until loadData has read the real
     * state.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before loadData, because loadData writes into the @ViewInject
        // fields; the layout itself comes from @ContentView.
        ViewUtils.inject(this);
        df = new DecimalFormat("0.0##");
        // The page content is filled before the title bar is set up; neither step depends on the
        // other.
        loadData();
        initTitle();
    }

    /*获取数据*/
    @SuppressWarnings("deprecation")
    private void loadData() {
        // The key must match the one used by the sending screen. The cast requires the extra to be
        // a TaParticipateData.
        alreadyActivityDetailData = (TaParticipateData) getIntent().getSerializableExtra("taParticipateData");
        // Adding "" turns the numeric id into the string that is later put into the request
        // parameters.
        activityId = alreadyActivityDetailData.getUserActivity().getUserActivityId()+ "";


        if (alreadyActivityDetailData != null) {
            // The two drawables are placeholders shown while a remote image loads or if it fails.
            ImageLoaderUtils.loadImageToView(this, R.drawable.home_bg, alreadyActivityDetailData.getActivity().getBusinessPicture(), iv_ta_activity_image);
            ImageLoaderUtils.loadImageToView(this, R.drawable.iv_default_user_icon, alreadyActivityDetailData.getUserActivity().getHeadPortrait(), iv_ta_user_icon);
            tv_ta_activity_businessname.setText(alreadyActivityDetailData.getActivity().getBusinessName());
            tv_ta_activity_theme.setText(alreadyActivityDetailData.getActivity().getActivityTheme());
            // Four tab characters indent the first line of the content paragraph.
            tv_ta_activity_content.setText("\t\t\t\t" + alreadyActivityDetailData.getActivity().getActivityContent());
            // The product block and its price appear only when the product has a non-empty name.
            // The price is turned into a string and passed through removeTailZero before display.
            if (alreadyActivityDetailData.getProduct().getProductName() != null && !alreadyActivityDetailData.getProduct().getProductName().equals("")) {
                ly_participate_activity_shop.setVisibility(View.VISIBLE);
                tv_participate_activity_product_price.setText(new myMethod().removeTailZero(alreadyActivityDetailData.getProduct().getPrice() + ""));
            } else {
                ly_participate_activity_shop.setVisibility(View.GONE);
            }
            // The start and end values are joined with "至" as a range separator; the same form is
            // used for the award period on the next line.
            tv_ta_activity_time.setText(alreadyActivityDetailData.getActivity().getActivityStartTime() + "至" + alreadyActivityDetailData.getActivity().getActivityEndTime());
            tv_ta_activity_award_time.setText(alreadyActivityDetailData.getActivity().getAwardStartTime() + "至" + alreadyActivityDetailData.getActivity().getAwardEndTime());
            tv_ta_activity_award_address.setText(alreadyActivityDetailData.getActivity().getAwardAddress());
            tv_ta_activity_award_phone.setText(alreadyActivityDetailData.getActivity().getConsultationPhone());

            tv_ta_activity_name.setText(alreadyActivityDetailData.getUserActivity().getUserName());
            // The rank is wrapped as an ordinal label, so rank 3 is shown as "第3名".
            tv_ta_activity_rank.setText("第" + alreadyActivityDetailData.getUserActivity().getRank() + "名");
            tv_ta_activity_person_num.setText(alreadyActivityDetailData.getUserActivity().getSupportNum() + "");
            tv_ta_activity_address.setText(alreadyActivityDetailData.getActivity().getAddress());
            tv_ta_activity_phone.setText(alreadyActivityDetailData.getActivity().getPhone());
            tv_ta_activity_web.setText(alreadyActivityDetailData.getActivity().getWeb());

            /*判断是否点赞*/
            if (alreadyActivityDetailData.getIsSupport() == 1) {
                btn_ta_activity_status.setText("已点赞");
                btn_ta_activity_status.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
                btn_ta_activity_status.setTextColor(getApplicationContext().getResources().getColor(R.color.color_deep_gray));
                flag = true;
            } else {
                btn_ta_activity_status.setText("点赞");
                btn_ta_activity_status.setBackgroundResource(R.drawable.shake_stoke_btn_left);
                btn_ta_activity_status.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                flag = false;
            }

        }

        // The coupon type picks which texts fill the coupon views. A type other than 1, 2 or 3
        // leaves those views unchanged.
        if (alreadyActivityDetailData.getCoupon() != null) {
            switch (alreadyActivityDetailData.getCoupon().getCouponType()) {
                case 1://减免
                    // Float.parseFloat works on the string form of the value, so a non-numeric
                    // condition throws NumberFormatException here and stops onCreate.
                    float conditionFloat = Float.parseFloat(alreadyActivityDetailData.getCoupon().getCondition() +"");
                    int conditionInt = (int) conditionFloat;
                    float reduceFloat = Float.parseFloat(alreadyActivityDetailData.getCoupon().getReduce() +"");
                    int reduceInt = (int) reduceFloat;

                    tv_ta_activity_coupon_type.setText("现金劵" );
                    // A cash coupon shows the reduce amount, after removeTailZero, with a yuan
                    // sign in front, and the minimum spend below it.
                    tv_ta_activity_coupon_name.setText("¥" + new myMethod().removeTailZero(alreadyActivityDetailData.getCoupon().getReduce() + ""));
                    tv_ta_activity_condition.setText("满" +
                            new myMethod().removeTailZero(alreadyActivityDetailData.getCoupon().getCondition()+"")
                            + "元可使用");

                    tv_ta_activity_start_time.setText(alreadyActivityDetailData.getCoupon().getStartTime());
                    tv_ta_activity_end_time.setText(alreadyActivityDetailData.getCoupon().getEndTime());

                    break;
                case 2://折扣
                    float conditionFloat1 = Float.parseFloat(alreadyActivityDetailData.getCoupon().getCondition()+"");
                    int conditionInt1 = (int) conditionFloat1;

                    tv_ta_activity_coupon_type.setText("打折劵" );
                    // A discount coupon shows the discount value followed by "折", plus the same
                    // minimum-spend text as the cash coupon.
                    tv_ta_activity_coupon_name.setText(new myMethod().removeTailZero(alreadyActivityDetailData.getCoupon().getDiscount() + "") + "折");
                    tv_ta_activity_condition.setText("满" + new myMethod().removeTailZero(alreadyActivityDetailData.getCoupon().getCondition()+"") + "元可使用");

                    tv_ta_activity_start_time.setText(alreadyActivityDetailData.getCoupon().getStartTime());
                    tv_ta_activity_end_time.setText(alreadyActivityDetailData.getCoupon().getEndTime());


                    break;
                case 3://领取礼品
                    // A gift coupon shows the gift name and its value.
                    float giftMoneyFloat = Float.parseFloat(alreadyActivityDetailData.getCoupon().getGiftMoney()+"");
                    int giftMoneyInt = (int) giftMoneyFloat;
                    float conditionFloat2 = Float.parseFloat(alreadyActivityDetailData.getCoupon().getCondition()+"");
                    int conditionInt2 = (int) conditionFloat2;


                    tv_ta_activity_coupon_type.setText("礼品劵");
                    tv_ta_activity_coupon_name.setText(alreadyActivityDetailData.getCoupon().getGiftName() + ",价值" + new myMethod().removeTailZero(alreadyActivityDetailData.getCoupon().getGiftMoney()+"") + "元");
                    // Only a condition equal to the string "0" shows the free-on-entry text. Any
                    // other value, including "0.0", falls through to the minimum-spend text.
                    if (alreadyActivityDetailData.getCoupon().getCondition().equals("0")) {
                        tv_ta_activity_condition.setText("进店即送，送完为止");
                    } else {
                        tv_ta_activity_condition.setText("满" + new myMethod().removeTailZero(alreadyActivityDetailData.getCoupon().getCondition()+"")  + "元可使用");
                    }

                    tv_ta_activity_start_time.setText(alreadyActivityDetailData.getCoupon().getStartTime());
                    tv_ta_activity_end_time.setText(alreadyActivityDetailData.getCoupon().getEndTime());

                    break;
            }
        }
        // Both coupon layouts are hidden when there is no coupon and shown otherwise, whether or
        // not the type matched a case above.
        if (alreadyActivityDetailData.getCoupon() == null || alreadyActivityDetailData.getCoupon().equals("")) {
            ly_ta_coupon.setVisibility(View.GONE);
            ly_ta_coupon_text.setVisibility(View.GONE);
        } else {
            ly_ta_coupon.setVisibility(View.VISIBLE);
            ly_ta_coupon_text.setVisibility(View.VISIBLE);
        }


        // The header row and adapter are added only when there is at least one prize. getPrize
        // must return a non-null list, or this line throws.
        if (alreadyActivityDetailData.getPrize().size() > 0) {
            View headView = View.inflate(this, R.layout.list_red_detail_item, null);
            lv_ta_activity_detail.addHeaderView(headView);

            alreadyDetailDataList = new ArrayList<>();
            // The list created on the line before is replaced at once, so the adapter holds the
            // same list object that getPrize returned.
            alreadyDetailDataList = alreadyActivityDetailData.getPrize();

            TaParticipateDetailAdapter adapter = new TaParticipateDetailAdapter(this, alreadyDetailDataList);
            lv_ta_activity_detail.setAdapter(adapter);
        }

        // This always runs. When no prizes were found, no adapter is set and the method returns
        // early without changing the height.
        setListViewHeightBasedOnChildren(lv_ta_activity_detail);

    }

    /*商品详情*/
    @OnClick(R.id.btn_participate_activity_shop_product)
    public void getShopProduct(View view) {
        // The goods screen receives the whole detail object under the "alreadyActivityDetailData"
        // key and is started with request code 0.
        Intent shopIntent = new Intent(this, TaParticipateGoodsReserveActivity.class);
        Bundle shopBundle = new Bundle();
        shopBundle.putSerializable("alreadyActivityDetailData", alreadyActivityDetailData);
        shopIntent.putExtras(shopBundle);
        startActivityForResult(shopIntent, 0);
    }
    /**
     * Adds up the measured height of every row the adapter reports, plus one divider between each
     * pair of rows, and sets that as the ListView's fixed height so all rows show inside a
     * scrolling parent. Once a header view is added, ListView.getAdapter returns a wrapping
     * adapter, so the header is counted as a row. For example, three rows of 60px with a 1px
     * divider give 180 + 1 × 2 = 182px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the layout height is left as it was.
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            // Passing a null convertView makes the adapter build a fresh view for each row, so no
            // recycled view is reused during measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // Setting the params again triggers a relayout with the new height.
        listView.setLayoutParams(params);
    }

    /*点赞动作*/
    @OnClick(R.id.btn_ta_activity_status)
    public void dianZan(View view) {
        // When the entry is already supported, the click does nothing and no request is sent.
        if (flag == true) {
        } else {
            // The progress dialog stays up until the success or error callback dismisses it.
            final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
            dialog.show();
            // Declared final so the anonymous request can read the stored token in getHeaders.
            final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
            RequestQueue requestQueue = getRequestQueue();
            // Posts to Global.URL + Global.SUPPORTACTIVITY. Volley calls exactly one of the two
            // listeners on the main thread.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.SUPPORTACTIVITY,

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The response body is not read. Any successful response marks the
                            // entry as supported and switches the button to the supported style.
                            dialog.dismiss();
                            flag = true;
                            btn_ta_activity_status.setText("已点赞");
                            btn_ta_activity_status.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
                            btn_ta_activity_status.setTextColor(getResources().getColor(R.color.color_gray));
                            ToastUtil.ToastLengthShort(TaParticipateDetailActivity.this, "点赞成功");
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            // Volley leaves networkResponse null when no HTTP response arrived,
                            // such as on a timeout or lost connection, and that case is reported
                            // with the generic network message below.
                            NetworkResponse response = e.networkResponse;
                            if (response != null) {
                                byte[] errorInfo = response.data;
                                // The error body is decoded with the platform default charset, and
                                // MessageData.messageOf pulls the server's message text out of it.
                                String str = new String(errorInfo);

                                String message = MessageData.messageOf(str);
                                dialog.dismiss();

                                // Only this exact server message sends the user back to login; any
                                // other message is just shown as a toast.
                                if (message.equals("Token无效或已经过期")) {
                                    // The current time is formatted in the same pattern that the
                                    // comparison below relies on.
                                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String startTime = sDateFormat.format(new Date());
                                    String endTime = userInfoXML.getTokenExpired();
                                    // Both values are compared as strings, so this only orders
                                    // correctly when the stored expiry uses the same fixed-width
                                    // "yyyy-MM-dd HH:mm" layout. If the current time is later, the
                                    // token simply expired. Otherwise it is treated as invalidated
                                    // by a login on another device.
                                    if (startTime.compareTo(endTime) > 0) {
                                        ToastUtil.ToastLengthShort(TaParticipateDetailActivity.this, "登录时效已过期，请重新登录");
                                        StartActivityUtil.startActivity(TaParticipateDetailActivity.this, LoginActivity.class);
                                        // The login screen is started first, then every activity
                                        // tracked by the app manager is finished, so login is left
                                        // as the visible screen.
                                        CFTXManager.getAppManager().finishAllActivity();
                                        TaParticipateDetailActivity.this.finish();
                                    } else {
                                        ToastUtil.ToastLengthShort(TaParticipateDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
                                        StartActivityUtil.startActivity(TaParticipateDetailActivity.this, LoginActivity.class);
                                        CFTXManager.getAppManager().finishAllActivity();
                                        TaParticipateDetailActivity.this.finish();
                                    }
                                } else {
                                    ToastUtil.ToastLengthShort(TaParticipateDetailActivity.this, message);
                                }
                            } else {
                                ToastUtil.ToastLengthShort(TaParticipateDetailActivity.this, "网络异常，请检查网络.....");
                                dialog.dismiss();
                            }
                        }
                    }) {

                @Override

                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    // The body carries only the user-activity id captured in loadData.
                    map.put("UserActivityId", activityId + "");
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The server authorizes the support request with the Token header taken from
                    // the stored user info.
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            // The request is sent asynchronously; the button and flag change only inside the
            // callbacks.
            requestQueue.add(stringRequest);

        }
    }

    /**
     * Sets the back icon and page title, and makes this activity the listener for the left title
     * item.
     */
    private void initTitle() {
        titleBuilder = new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)//返回
                .setMiddleTitleText("活动详情")
                .setLeftTextOrImageListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the title bar's back image is handled; clicks from other views routed here are
        // ignored.
        switch (v.getId()) {
            case R.id.title_left_iv:
                // The result Intent carries no extras, so the caller learns only that the result
                // was RESULT_OK.
                Intent data = new Intent(this, GoodFriendDetailActivity.class);
                setResult(RESULT_OK, data);
                this.finish();
                break;
        }
    }

}
