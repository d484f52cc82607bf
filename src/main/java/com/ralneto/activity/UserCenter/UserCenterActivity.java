/*
 * Shows the user's profile summary from UserInfoXML and links to the profile, favourites, password
 * and complaint screens. initData fills the header and switches between guest and signed-in
 * display. A FirstLogin value of "FirstFlag" marks a guest: the love-grade label is hidden and the
 * exit button is labelled as switching accounts. The data is reloaded in onRestart and in
 * onActivityResult, so changes made in child screens appear on return. The exit button clears the
 * token, opens login and closes all tracked activities.
 */
package com.ralneto.activity.UserCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneto.base.BaseActivity;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

/**
 * 用户中心
 */
@ContentView(R.layout.activity_user_center)
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ly_usercenter_personal_information)
    private LinearLayout ly_usercenter_personal_information;// 个人信息
    @ViewInject(R.id.civ_center_image)
    private CircleImageView civ_center_image;// 用户头像
    @ViewInject(R.id.tv_center_name)
    private TextView tv_center_name;// 用户姓名
    @ViewInject(R.id.tv_center_app_number)
    private TextView tv_center_app_number;// 用户号码
    @ViewInject(R.id.ly_usercenter_my_collection)
    private LinearLayout ly_usercenter_my_collection;// 我的收藏
    @ViewInject(R.id.ly_usercenter_complains)
    private LinearLayout ly_usercenter_complains;// 投诉建议
    @ViewInject(R.id.ly_usercenter_bussiness_cooperation)
    private LinearLayout ly_usercenter_bussiness_cooperation;// 商务合作
    @ViewInject(R.id.ly_usercenter_set_password)
    private LinearLayout ly_usercenter_set_password;// 修改密码
    @ViewInject(R.id.ly_usercenter_about)
    private LinearLayout ly_usercenter_about;// 关于
    @ViewInject(R.id.tv_center_love_grade)
    private TextView tv_center_love_grade;// 爱心等级
    @ViewInject(R.id.btn_usercenter_exit)
    private Button btn_usercenter_exit;// 退出
    @ViewInject(R.id.tv_center_love_grade_text)
    private TextView tv_center_love_grade_text;
    
    /**
     * Assigned in initData, which onCreate calls after initView, so the click handlers rely on
     * onCreate having completed.
     */
    UserInfoXML userInfoXml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
        initTitle();
        initData();
    }

    private void initData() {
        userInfoXml = UserInfoXML.getInstance(this);
        // The default user icon drawable is passed along with the stored portrait value; loading
        // the avatar is left to ImageLoaderUtils.
        ImageLoaderUtils.loadImageToView(this, R.drawable.iv_default_user_icon, userInfoXml.getHeadPortrait(),
                civ_center_image);
        tv_center_name.setText(userInfoXml.getNickName());
        tv_center_app_number.setText(userInfoXml.getAppNo());
        // The guest check is null-safe. Any other value, including null, is displayed as a
        // signed-in user with the stored love integral.
        if (userInfoXml.getFirstLogin()!= null && userInfoXml.getFirstLogin().equals("FirstFlag")) {
            tv_center_love_grade_text.setVisibility(View.GONE);
            tv_center_love_grade.setText("");
            btn_usercenter_exit.setText("切换账号");
        } else {
            tv_center_love_grade_text.setVisibility(View.VISIBLE);
            tv_center_love_grade.setText(userInfoXml.getLoveIntegral());
            btn_usercenter_exit.setText("退出登录");
        }
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Returning from a screen started with startActivityForResult triggers both this and
    	// onActivityResult, so initData can run twice. It only re-reads stored values and sets the
    	// views again.
    	initData();
    }

    /**
     * 设置监听事件
     * 
     */
    private void initView() {
        ly_usercenter_my_collection.setOnClickListener(this);
        ly_usercenter_complains.setOnClickListener(this);
        ly_usercenter_set_password.setOnClickListener(this);
        ly_usercenter_personal_information.setOnClickListener(this);
        btn_usercenter_exit.setOnClickListener(this);
        // The about and business-cooperation rows are hidden and are not given this click
        // listener.
        ly_usercenter_about.setVisibility(View.GONE);
        ly_usercenter_bussiness_cooperation.setVisibility(View.GONE);
    }

    /**
     * 设置标题栏
     */
    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("我的")
                .setLeftTextOrImageListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the requestCode and resultCode; both children started for a result here
        // use request code 0.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_iv:
            finish();
            break;
        case R.id.ly_usercenter_personal_information:// 跳转到个人信息页面
        	// Guests are stopped here with a toast. The other entries, such as password change,
        	// have no guest check.
        	if (userInfoXml.getFirstLogin() != null && userInfoXml.getFirstLogin().equals("FirstFlag")) {
        		ToastUtil.ToastLengthShort(this, "您是游客状态，请登录。");
        	} else {
        		Intent PersonalInformationIntent = new Intent(this, PersonalInformationActivity.class);
        		startActivityForResult(PersonalInformationIntent, 0);
        	}
            
            break;
        case R.id.ly_usercenter_my_collection:// 我的收藏页面
            StartActivityUtil.startActivity(this, MyCollectionActivity.class);
            break;
        case R.id.ly_usercenter_set_password:// 设置密码 界面
            Intent intent = new Intent(this, SetPassWordUserCenterActivity.class);
            startActivityForResult(intent, 0);

            break;
        case R.id.ly_usercenter_complains:
            StartActivityUtil.startActivity(this, ComplaintsActivity.class);
            break;
        case R.id.ly_usercenter_bussiness_cooperation:
            StartActivityUtil.startActivity(this, BusinessCooperationActivity.class);
            break;
        case R.id.ly_usercenter_about:
            StartActivityUtil.startActivity(this, SettingActivity.class);
            break;
        case R.id.btn_usercenter_exit://登出
            // Clearing the token makes SplashActivity send the user to login on the next launch,
            // because it tests the token with TextUtils.isEmpty.
            userInfoXml.setToken(null);
            StartActivityUtil.startActivity(this, LoginActivity.class);
            CFTXManager.getAppManager().finishAllActivity();
            finish();
            break;
        default:
            break;
        }
    }

}
