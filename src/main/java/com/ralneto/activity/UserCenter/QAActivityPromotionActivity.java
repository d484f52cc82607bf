/*
 * Opens a text page titled 活动推广 that shows the qa_activity_promotion string resource.
 */
package com.ralneto.activity.UserCenter;

import com.ralneto.hftxapplication.R;

/**
 * 商户合作 问答：活动推广
 */
public class QAActivityPromotionActivity extends TextPageActivity {

    public QAActivityPromotionActivity() {
        super("活动推广", R.string.qa_activity_promotion);
    }
}
