/*
 * Shows a title bar and one block of text, both of which subclasses fix through the constructor;
 * the back icon finishes the activity.
 */
package com.ralneto.activity.UserCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;

/**
 * 文字页面：标题栏与一段文字（注册协议、商户合作的各问答）
 */
@ContentView(R.layout.activity_text_page)
public abstract class TextPageActivity extends BaseActivity implements View.OnClickListener {

    private final String title;
    private final int text;

    @ViewInject(R.id.tv_text_page)
    private TextView tv_text_page;

    /**
     * Android creates activities through a public no-argument constructor, so each subclass
     * supplies one that passes its title and string resource id here.
     */
    protected TextPageActivity(String title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText(title)
                .setLeftTextOrImageListener(this);
        // setText with an int reads the value as a string resource id, not as a number.
        tv_text_page.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_iv:
            finish();
            break;
        }
    }
}
