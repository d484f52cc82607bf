/*
 * Shows the about screen: the installed version name, a fixed about text, and a row that opens
 * RegisteProtocol. onCreate injects the views, builds a title bar whose back icon finishes the
 * activity, then fills the views in initData. onClick handles both the back icon and the protocol
 * row.
 */
package com.ralneto.activity.UserCenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;

/**
 * 关于 界面：应用名称、版本号、简介和用户协议入口。
 * 用户中心的“关于”一行目前是隐藏的（见 UserCenterActivity.initView），直接启动时照常显示。
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /** 版本号 */
    @ViewInject(R.id.tv_setting_version)
    private TextView tv_setting_version;
    /** 简介 */
    @ViewInject(R.id.tv_setting_about)
    private TextView tv_setting_about;
    /** 用户协议 */
    @ViewInject(R.id.ly_setting_protocol)
    private LinearLayout ly_setting_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        initData();
    }

    /**
     * 设置标题栏
     */
    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("关于")
                .setLeftTextOrImageListener(this);
    }

    private void initData() {
        // 版本号取自安装包；读不到时不显示这一行
        String versionName = getVersionName();
        // isEmpty covers both a package that cannot be found and a package with no version name,
        // so the row is hidden rather than showing a bare prefix.
        if (TextUtils.isEmpty(versionName)) {
            tv_setting_version.setVisibility(View.GONE);
        } else {
            // The text is the prefix followed by a V and then the version name exactly as the
            // package reports it.
            tv_setting_version.setText("版本号：V" + versionName);
        }
        tv_setting_about.setText(R.string.setting_about);
        ly_setting_protocol.setOnClickListener(this);
    }

    private String getVersionName() {
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_iv:
            finish();
            break;
        case R.id.ly_setting_protocol:// 用户协议
            // RegisteProtocol is a TextPageActivity, so it opens with its own title and back icon.
            StartActivityUtil.startActivity(this, RegisteProtocol.class);
            break;
        }
    }
}
