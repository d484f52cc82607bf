/*
 * Shows one followed friend's profile and a coupon that friend sent, lets the user set a note name
 * for them, and lets the user unfollow them. onCreate binds the annotated views, builds the title
 * bar and wires the two support rows, then loadData fills every view from a FriendDetailData
 * passed in the launching Intent. The friend's AppNo read there is the key sent by both POST
 * requests. The nickName field is shared by loadData, the text watcher and getNotes. Both requests
 * send the stored token as a header, and both send the user to the login screen when the server
 * replies that the token is invalid or expired.
 */
package com.ralneto.activity.GoodFriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.ralneto.base.BaseActivity;
import com.ralneto.fragment.MyConcernedPersonFragment;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.FriendDetailData;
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

/**
 * The layout comes from the ContentView annotation and is applied during ViewUtils.inject. The
 * activity is its own click listener for the title back icon and the two support rows.
 */
@ContentView(R.layout.activity_friend_msg)
public class FriendMsgActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Holds the editable note name. The text watcher below shows or hides the confirm button from
     * this field's trimmed text.
     */
    @ViewInject(R.id.et_friend_detail_notes_name)
    private EditText et_friend_detail_notes_name;//备注名

    @ViewInject(R.id.btn_friend_detail_ok_notes)
    private Button btn_friend_detail_ok_notes;//名字确定
    @ViewInject(R.id.btn_friend_detail_follow)
    private Button btn_friend_detail_follow;//取消关注
    @ViewInject(R.id.iv_friend_detail_image)
    private ImageView iv_friend_detail_image;//头像
    @ViewInject(R.id.tv_friend_detail_name)
    private TextView tv_friend_detail_name;//昵称
    @ViewInject(R.id.tv_friend_detail_app_no)
    private TextView tv_friend_detail_app_no;//app号
    @ViewInject(R.id.tv_friend_detail_love_integeral)
    private TextView tv_friend_detail_love_integeral;//积分
    @ViewInject(R.id.tv_friend_detail_sex)
    private TextView tv_friend_detail_sex;
    @ViewInject(R.id.tv_friend_detail_age)
    private TextView tv_friend_detail_age;
    @ViewInject(R.id.tv_friend_detail_address)
    private TextView tv_friend_detail_address;
    @ViewInject(R.id.tv_friend_detail_interaction)
    private TextView tv_friend_detail_interaction;//互动
    @ViewInject(R.id.tv_friend_detail_he_support)
    private TextView tv_friend_detail_he_support;//他支持我
    @ViewInject(R.id.tv_friend_detail_my_support)
    private TextView tv_friend_detail_my_support;//我支持他
    @ViewInject(R.id.tv_good_friend_detail_business)
    private TextView tv_good_friend_detail_business;//商家名
    @ViewInject(R.id.tv_friend_detail_coupon_name)
    private TextView tv_friend_detail_coupon_name;//优惠券名
    @ViewInject(R.id.tv_friend_detail_coupon_condition)
    private TextView tv_friend_detail_coupon_condition;//优惠券使用条件
    @ViewInject(R.id.tv_friend_detail_coupn_end_time)
    private TextView tv_friend_detail_coupn_end_time;//优惠券使用时间
    @ViewInject(R.id.tv_friend_detail_coupon_start_time)
    private TextView tv_friend_detail_coupon_start_time;//优惠券使用时间
    @ViewInject(R.id.tv_friend_detail_coupon_reduce)
    private TextView tv_friend_detail_coupon_reduce;//优惠券数量
    @ViewInject(R.id.tv_friend_detail_coupon_keyword)
    private TextView tv_friend_detail_coupon_keyword;//优惠券关键字
    @ViewInject(R.id.tv_friend_coupon_type)
    private TextView tv_friend_coupon_type;//优惠券类型
    @ViewInject(R.id.iv_activity_friend_coupon)
    private ImageView iv_activity_friend_coupon;
    @ViewInject(R.id.ly_support_he)
    private LinearLayout ly_support_he;
    @ViewInject(R.id.ly_support_me)
    private LinearLayout ly_support_me;
    @ViewInject(R.id.ly_friend_detail_coupon)
    private LinearLayout ly_friend_detail_coupon;



    /**
     * Read from the "friendDetailData" Intent extra in loadData. It stays null if the extra is
     * missing, and onClick reads it again for the support rows.
     */
    FriendDetailData friendDetailData;
    /**
     * The friend's AppNo. It is the only identifier sent by the unfollow and note-name requests,
     * so it must be set by loadData before either button is pressed.
     */
    String appNo;
    /**
     * Current note name. loadData seeds it, the text watcher refreshes it on each edit, and
     * getNotes sends it and shows it as the title name after success.
     */
    String nickName;
    /**
     * From the "flag" extra, defaulting to false. When true, the unfollow button is hidden.
     */
    boolean flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initTitle, initView and loadData, because all three use the injected
        // view fields.
        ViewUtils.inject(this);
        initTitle();
        initView();
        loadData();
    }

    private void loadData() {
        friendDetailData = (FriendDetailData) getIntent().getSerializableExtra("friendDetailData");
        flag = getIntent().getBooleanExtra("flag",false);
        // Without the extra, no view is filled and appNo stays null.
        if(friendDetailData!=null) {
            appNo = friendDetailData.getAttentionset().getAppNo();
            ImageLoaderUtils.loadImageToView(this, R.drawable.home_bg, "" +  friendDetailData.getAttentionset().getHeadPortrait(), iv_friend_detail_image);
            // The header name prefers the note name and falls back to the friend's nickname only
            // when no note name exists.
            if (friendDetailData.getNotesname().getNotesName()!=null){
                tv_friend_detail_name.setText(""+ friendDetailData.getNotesname().getNotesName());
            }else {
                tv_friend_detail_name.setText(friendDetailData.getAttentionset().getNickName());
            }

            tv_friend_detail_app_no.setText(friendDetailData.getAttentionset().getAppNo());
            tv_friend_detail_love_integeral.setText(""+ friendDetailData.getAttentionset().getLoveIntegral());
            if (!flag){
                btn_friend_detail_follow.setVisibility(View.VISIBLE);
            }else {
                btn_friend_detail_follow.setVisibility(View.GONE);
            }
            // A null sex leaves the field blank. The value "1" shows 男, and any other non-null
            // value shows 女.
            if (friendDetailData.getAttentionset().getSex()==null){
                tv_friend_detail_sex.setText("");
            }else {
                if (friendDetailData.getAttentionset().getSex().equals("1")){
                    tv_friend_detail_sex.setText("男");
                }else {
                    tv_friend_detail_sex.setText("女");
                }
            }
            tv_friend_detail_age.setText(""+ friendDetailData.getAttentionset().getBirthday());
            tv_friend_detail_address.setText(""+ friendDetailData.getAttentionset().getAddress());

            // With no note name, the field starts empty, the confirm button is hidden and nickName
            // is "". Otherwise the field and nickName both take the stored note name.
            if (friendDetailData.getNotesname().getNotesName()==null){
                et_friend_detail_notes_name.setText("");
                btn_friend_detail_ok_notes.setVisibility(View.GONE);
                nickName = "";
            }else {
                btn_friend_detail_ok_notes.setVisibility(View.VISIBLE);
                et_friend_detail_notes_name.setText(""+ friendDetailData.getNotesname().getNotesName());
                nickName = et_friend_detail_notes_name.getText().toString();
            }
            // The watcher is attached after the field is filled, so the initial setText does not
            // fire it. The button state chosen just above stays until the user edits the field.
            et_friend_detail_notes_name.addTextChangedListener(textWatcher);
            // Total interaction is my support plus their support. For example, 3 and 5 show as
            // "8", while the two rows below show 5 and 3 separately.
            String interactionStr = String.valueOf(friendDetailData.getAttentionset().getMysupport()+friendDetailData.getAttentionset().getHissupport());
            tv_friend_detail_interaction.setText(interactionStr);
            tv_friend_detail_he_support.setText(""+ friendDetailData.getAttentionset().getHissupport());
            tv_friend_detail_my_support.setText(""+ friendDetailData.getAttentionset().getMysupport());
            // The coupon image's height is changed through its existing LayoutParams, in pixels.
            // Cash and discount coupons use 200 and gift coupons use 230. Other type codes leave
            // the height and coupon texts untouched.
            ViewGroup.LayoutParams params = iv_activity_friend_coupon.getLayoutParams();
            switch (friendDetailData.getSendcoupon().getCouponType()){
                case 1:
                    params.height = 200;
                    tv_friend_coupon_type.setText("现金劵");
                    tv_friend_detail_coupon_name.setVisibility(View.GONE);
                    tv_friend_detail_coupon_reduce.setVisibility(View.VISIBLE);
                    // Cash coupon: the amount is the reduce value passed through removeTailZero
                    // with a ¥ prefix. The name line is hidden, so only the reduce line shows the
                    // amount.
                    tv_friend_detail_coupon_reduce.setText("¥"+new myMethod().removeTailZero(""+friendDetailData.getSendcoupon().getReduce()));
                    tv_good_friend_detail_business.setText(friendDetailData.getSendcoupon().getBusinessName());
                    tv_friend_detail_coupon_keyword.setText(friendDetailData.getSendcoupon().getKeyword());
                    tv_friend_detail_coupon_name.setText("¥"+new myMethod().removeTailZero(""+friendDetailData.getSendcoupon().getReduce())+"元");
                    tv_friend_detail_coupon_condition.setText("满"+new myMethod().removeTailZero(""+friendDetailData.getSendcoupon().getCondition())+"元使用");
                    break;
                case 2:
                    tv_friend_coupon_type.setText("打折劵");
                    params.height = 200;
                    tv_friend_detail_coupon_name.setVisibility(View.GONE);
                    tv_friend_detail_coupon_reduce.setVisibility(View.VISIBLE);
                    tv_good_friend_detail_business.setText(friendDetailData.getSendcoupon().getBusinessName());
                    tv_friend_detail_coupon_keyword.setText(friendDetailData.getSendcoupon().getKeyword());
                    // Discount coupon: the reduce line shows the discount value followed by 折
                    // instead of a money amount.
                    tv_friend_detail_coupon_reduce.setText(new myMethod().removeTailZero(""+friendDetailData.getSendcoupon().getDiscount())+"折");
                    tv_friend_detail_coupon_condition.setText("满"+new myMethod().removeTailZero(""+friendDetailData.getSendcoupon().getCondition())+"元使用");
                    break;
                case 3:
                    tv_friend_coupon_type.setText("礼品劵");
                    params.height = 230;
                    tv_friend_detail_coupon_name.setVisibility(View.VISIBLE);
                    tv_friend_detail_coupon_reduce.setVisibility(View.GONE);
                    tv_good_friend_detail_business.setText(friendDetailData.getSendcoupon().getBusinessName());
                    tv_friend_detail_coupon_keyword.setText(friendDetailData.getSendcoupon().getKeyword());
                    tv_friend_detail_coupon_name.setText("礼品："+friendDetailData.getSendcoupon().getGiftName()+",价值"+new myMethod().removeTailZero(""+friendDetailData.getSendcoupon().getGiftMoney())+"元");
                    // A gift coupon with condition 0 shows the free-on-entry text. For example,
                    // condition 50 shows 满50元使用, subject to removeTailZero's formatting.
                    if (friendDetailData.getSendcoupon().getCondition()==0){
                        tv_friend_detail_coupon_condition.setText("进店即送，送完为止");
                    }else {
                        tv_friend_detail_coupon_condition.setText("满"+new myMethod().removeTailZero(""+friendDetailData.getSendcoupon().getCondition())+"元使用");
                    }
                    break;
            }
            tv_friend_detail_coupon_start_time.setText(friendDetailData.getSendcoupon().getStartTime());
            tv_friend_detail_coupn_end_time.setText(friendDetailData.getSendcoupon().getEndTime());
            // The whole coupon block is shown only when a non-empty start time exists. A null or
            // "" start time hides it even if the other coupon fields were filled.
            if (friendDetailData.getSendcoupon().getStartTime()==null||friendDetailData.getSendcoupon().getStartTime().equals("")){
                ly_friend_detail_coupon.setVisibility(View.GONE);
            }else {
                ly_friend_detail_coupon.setVisibility(View.VISIBLE);
            }

        }

    }

    private void initView() {
        ly_support_he.setOnClickListener(this);
        ly_support_me.setOnClickListener(this);
    }

    private void initTitle() {
        // The back icon's listener is this activity, so the press arrives in onClick under
        // title_left_iv.
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("好友信息")
                .setLeftTextOrImageListener(this);
    }

    /**
     * Unfollows the friend by POSTing appNo. On success it returns RESULT_OK to the caller and
     * closes, so the caller can refresh its list.
     */
    @OnClick(R.id.btn_friend_detail_follow)
    public void clientAttention(View v){
        // The dialog is dismissed on every reply path below: success, server error and no
        // response.
        dialog.show();
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,Global.URL + Global.CLIENTATTENTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                ToastUtil.ToastLengthShort(FriendMsgActivity.this,"取消关注");
                Intent intent = new Intent(FriendMsgActivity.this,MyConcernedPersonFragment.class);
                setResult(RESULT_OK,intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse response = volleyError.networkResponse;
                if (response!=null){
                    byte[] b = response.data;
                    // The error body is decoded with the platform default charset and reduced to
                    // its message by MessageData.messageOf.
                    String result = new String(b);
                    String message = MessageData.messageOf(result);
                    dialog.dismiss();
                    // Only this exact server message triggers the forced re-login. Any other
                    // message is just shown as a toast.
                    if(message.equals("Token无效或已经过期")){
                        SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        // The times are compared as strings, so the order is correct only when the
                        // stored expiry uses the same zero-padded "yyyy-MM-dd HH:mm" pattern. A
                        // later current time counts as an expired session. Any other case of this
                        // message is treated as a login on another device.
                        if(startTime.compareTo(endTime)>0){
                            ToastUtil.ToastLengthShort(FriendMsgActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(FriendMsgActivity.this,LoginActivity.class);
                            // The login screen is started first, then every tracked activity is
                            // finished and this one explicitly, so the user can't navigate back
                            // into the logged-out session.
                            CFTXManager.getAppManager().finishAllActivity();
                            FriendMsgActivity.this.finish();
                        }else{
                            ToastUtil.ToastLengthShort(FriendMsgActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(FriendMsgActivity.this,LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            FriendMsgActivity.this.finish();
                        }
                    }else {
                        ToastUtil.ToastLengthShort(FriendMsgActivity.this,message);
                    }
                }else {
                    // A missing networkResponse means no HTTP reply arrived, for example on a
                    // timeout or with no connection.
                    ToastUtil.ToastLengthShort(FriendMsgActivity.this,"网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }){
            // Volley calls this when building the POST body, so appNo is read at send time rather
            // than when the request is created.
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("AppNo",appNo);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Token",userInfoXML.getToken());
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Saves the trimmed field text as the friend's note name. On success only the displayed name
     * changes; the activity stays open.
     */
    @OnClick(R.id.btn_friend_detail_ok_notes)
    public void getNotes(View view){
        // Trimming here matches the watcher, so "  Ann " is sent and displayed as "Ann".
        nickName = et_friend_detail_notes_name.getText().toString().trim();
        dialog.show();
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,Global.URL + Global.SETNOTESNAME, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                ToastUtil.ToastLengthShort(FriendMsgActivity.this,"设置备注名成功");
                tv_friend_detail_name.setText(nickName);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse response = volleyError.networkResponse;
                if (response!=null){
                    byte[] b = response.data;
                    String result = new String(b);
                    String message = MessageData.messageOf(result);
                    dialog.dismiss();
                    // Uses the same expired-token handling as clientAttention, including the
                    // string comparison of the current time with the stored expiry.
                    if(message.equals("Token无效或已经过期")){
                        SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new Date());
                        String endTime = userInfoXML.getTokenExpired();
                        if(startTime.compareTo(endTime)>0){
                            ToastUtil.ToastLengthShort(FriendMsgActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(FriendMsgActivity.this,LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            FriendMsgActivity.this.finish();
                        }else{
                            ToastUtil.ToastLengthShort(FriendMsgActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(FriendMsgActivity.this,LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            FriendMsgActivity.this.finish();
                        }
                    }else {
                        ToastUtil.ToastLengthShort(FriendMsgActivity.this,message);
                    }
                }else {
                    ToastUtil.ToastLengthShort(FriendMsgActivity.this,"网络异常，请检查网络.....");
                    dialog.dismiss();
                }
            }
        }){
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The server gets both the friend's AppNo and the new note name.
                map.put("AppNo",appNo);
                map.put("NotesName",nickName);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Token",userInfoXML.getToken());
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Only onTextChanged has behaviour. It keeps nickName and the confirm button in step with each
     * edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            nickName = et_friend_detail_notes_name.getText().toString().trim();
            // An all-space entry trims to "", so the button is hidden and a blank note name can't
            // be submitted from it.
            if (nickName.equals("")||nickName==null) {
                btn_friend_detail_ok_notes.setVisibility(View.GONE);
            } else {
                btn_friend_detail_ok_notes.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        // Back returns RESULT_OK like a successful unfollow. Each support row opens its screen
        // with the friend's AppNo under the "appNo" extra.
        switch (v.getId()){
            case R.id.title_left_iv:
                Intent intent = new Intent(this,MyConcernedPersonFragment.class);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ly_support_he:
                // These rows read AppNo from friendDetailData again rather than using the appNo
                // field, so they rely on the Intent extra having been present.
                String appNoHe = friendDetailData.getAttentionset().getAppNo();
                Intent intentHe = new Intent(this,SupportHeActivity.class);
                Bundle bundleHe = new Bundle();
                bundleHe.putString("appNo",appNoHe);
                intentHe.putExtras(bundleHe);
                startActivity(intentHe);
                break;
            case R.id.ly_support_me:
                String appNo = friendDetailData.getAttentionset().getAppNo();
                Intent intentMe = new Intent(this,SupportMeActivity.class);
                Bundle bundleMe = new Bundle();
                bundleMe.putString("appNo",appNo);
                intentMe.putExtras(bundleMe);
                startActivity(intentMe);
            default:
                break;
        }
    }
}
