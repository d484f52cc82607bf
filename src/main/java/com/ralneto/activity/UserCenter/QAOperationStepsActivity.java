/*
 * Opens a text page titled 操作步骤 that shows the qa_operation_steps string.
 */
package com.ralneto.activity.UserCenter;

import com.ralneto.hftxapplication.R;

/**
 * 商户合作 问答：操作步骤
 */
public class QAOperationStepsActivity extends TextPageActivity {

    public QAOperationStepsActivity() {
        super("操作步骤", R.string.qa_operation_steps);
    }
}
