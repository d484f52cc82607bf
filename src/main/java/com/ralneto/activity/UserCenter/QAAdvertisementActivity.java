/*
 * Opens a text page titled 广告商合作 that shows the qa_advertisement string.
 */
package com.ralneto.activity.UserCenter;

import com.ralneto.hftxapplication.R;

/**
 * 商户合作 问答：广告商合作
 */
public class QAAdvertisementActivity extends TextPageActivity {

    public QAAdvertisementActivity() {
        super("广告商合作", R.string.qa_advertisement);
    }
}
