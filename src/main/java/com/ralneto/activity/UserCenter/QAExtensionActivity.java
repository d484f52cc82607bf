/*
 * Opens a text page titled 我要推广 that shows the qa_extension string.
 */
package com.ralneto.activity.UserCenter;

import com.ralneto.hftxapplication.R;

/**
 * 商户合作 问答：我要推广
 */
public class QAExtensionActivity extends TextPageActivity {

    public QAExtensionActivity() {
        super("我要推广", R.string.qa_extension);
    }
}
