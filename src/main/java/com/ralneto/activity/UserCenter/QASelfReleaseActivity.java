/*
 * Opens a text page titled 自助发布 that shows the qa_self_release string.
 */
package com.ralneto.activity.UserCenter;

import com.ralneto.hftxapplication.R;

/**
 * 商户合作 问答：自助发布
 */
public class QASelfReleaseActivity extends TextPageActivity {

    public QASelfReleaseActivity() {
        super("自助发布", R.string.qa_self_release);
    }
}
