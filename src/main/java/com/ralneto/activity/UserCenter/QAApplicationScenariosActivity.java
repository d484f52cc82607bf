/*
 * Opens a text page titled 应用场景 that shows the qa_application_scenarios string resource.
 */
package com.ralneto.activity.UserCenter;

import com.ralneto.hftxapplication.R;

/**
 * 商户合作 问答：应用场景
 */
public class QAApplicationScenariosActivity extends TextPageActivity {

    public QAApplicationScenariosActivity() {
        super("应用场景", R.string.qa_application_scenarios);
    }
}
