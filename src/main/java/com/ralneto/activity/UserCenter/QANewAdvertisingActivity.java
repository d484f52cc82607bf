/*
 * Opens a text page titled 新型广告 that shows the qa_new_advertising string.
 */
package com.ralneto.activity.UserCenter;

import com.ralneto.hftxapplication.R;

/**
 * 商户合作 问答：新型广告
 */
public class QANewAdvertisingActivity extends TextPageActivity {

    public QANewAdvertisingActivity() {
        super("新型广告", R.string.qa_new_advertising);
    }
}
