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
 * 商户合作 问答：应用场景
 */
@ContentView(R.layout.activity_text_page)
public class QAApplicationScenariosActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_text_page)
    private TextView tv_text_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("应用场景")
                .setLeftTextOrImageListener(this);
        tv_text_page.setText(R.string.qa_application_scenarios);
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
