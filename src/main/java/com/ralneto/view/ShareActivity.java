/*
 * xUtils injects the layout, the three text views and both click handlers. onCreate then sets up
 * the title bar, and loadData fills the fields from the intent extras "content", "description" and
 * "mTargetUrl". Each channel tap builds one text/plain send carrying those fields and aims it at a
 * package where one is known. The activity finishes only once an app has accepted the send. Back,
 * the cancel button and a successful share all close the screen without setting a result.
 */
package com.ralneto.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.TextView;

import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.component.ToastUtil;

/**
 * 分享：朋友圈、QQ空间、新浪微博、微信好友、QQ好友、短信六个渠道。
 * 分享 SDK 不在工程内，点击渠道后把标题（content）、内容（description）和链接（mTargetUrl）
 * 用系统的发送 Intent（ACTION_SEND，text/plain）交给该渠道的应用；未安装时交给系统选择应用。
 */
@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_share_title)
    private TextView tv_share_title;//标题（商家名）
    @ViewInject(R.id.tv_share_description)
    private TextView tv_share_description;//分享内容
    @ViewInject(R.id.tv_share_url)
    private TextView tv_share_url;//分享链接

    /**
     * None of these is null after loadData, which shareText relies on when it calls length().
     */
    private String content, description, mTargetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        loadData();
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("分享")
                .setLeftTextOrImageListener(this);
    }

    private void loadData() {
        content = textOf(getIntent().getStringExtra("content"));
        description = textOf(getIntent().getStringExtra("description"));
        mTargetUrl = textOf(getIntent().getStringExtra("mTargetUrl"));
        tv_share_title.setText(content);
        tv_share_description.setText(description);
        tv_share_url.setText(mTargetUrl);
    }

    private static String textOf(String s) {
        // A missing extra and the literal text "null" both become "", so neither is shown or
        // shared.
        return s == null || s.equals("null") ? "" : s;
    }

    @OnClick({R.id.tv_share_pyq, R.id.tv_share_qqkj, R.id.tv_share_xlwb, R.id.tv_share_wxhy,
            R.id.tv_share_qqhy, R.id.tv_share_dx})
    public void share(View v) {
        String channel;
        String packageName;
        switch (v.getId()) {
            // Moments and WeChat friends map to the same package. They differ only in the channel
            // name used in the failure toast.
            case R.id.tv_share_pyq:
                channel = "朋友圈";
                packageName = "com.tencent.mm";
                break;
            case R.id.tv_share_qqkj:
                channel = "QQ空间";
                packageName = "com.qzone";
                break;
            case R.id.tv_share_xlwb:
                channel = "新浪微博";
                packageName = "com.sina.weibo";
                break;
            case R.id.tv_share_wxhy:
                channel = "微信好友";
                packageName = "com.tencent.mm";
                break;
            case R.id.tv_share_qqhy:
                channel = "QQ好友";
                packageName = "com.tencent.mobileqq";
                break;
            default://短信
                channel = "短信";
                // The default SMS app's package can be null when there is none, and the intent
                // then stays untargeted.
                packageName = Telephony.Sms.getDefaultSmsPackage(this);
                break;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title goes into both the subject and title extras, so a receiver that reads either
        // one gets it.
        intent.putExtra(Intent.EXTRA_SUBJECT, content);
        intent.putExtra(Intent.EXTRA_TITLE, content);
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        //已安装该渠道的应用时直接交给它，否则由系统选择
        if (packageName != null) {
            intent.setPackage(packageName);
            // resolveActivity returns null when that package is absent or takes no text/plain
            // sends. Clearing the package then lets any matching app handle it.
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent.setPackage(null);
            }
        }
        // finish runs only after startActivity succeeds. If no app at all takes text/plain, the
        // toast names the channel and the screen stays open.
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            ToastUtil.ToastLengthShort(this, "没有可分享到" + channel + "的应用");
        }
    }

    /**
     * 标题、内容、链接各占一行，空的略去。
     */
    private String shareText() {
        StringBuilder text = new StringBuilder();
        // Parts are joined by newlines; content "A", an empty description and url "u" give "A\nu".
        for (String part : new String[]{content, description, mTargetUrl}) {
            if (part.length() > 0) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    @OnClick(R.id.btn_share_cancel)
    public void cancel(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // TitleBuilder in initTitle wires the back icon to this listener.
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
