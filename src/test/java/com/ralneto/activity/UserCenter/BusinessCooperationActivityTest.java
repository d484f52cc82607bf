/*
 * Starts two user-centre screens directly through Robolectric, with no login or backend. One is
 * the business cooperation list, whose seven rows each open an answer page titled like the row.
 * The other is the about page.
 */
package com.ralneto.activity.UserCenter;

import static com.ralneto.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.ralneto.TestSupport;
import com.ralneto.hftxapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pages whose rows in the user centre stay hidden: they open when started. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCooperationActivityTest {

    @Test
    public void eachRowOpensItsAnswerPage() {
        BusinessCooperationActivity cooperation = Robolectric.buildActivity(BusinessCooperationActivity.class)
                .setup().get();
        assertEquals("商户合作", TestSupport.title(cooperation));
        ListView rows = cooperation.findViewById(R.id.lv_business_cooperation);
        Class<?>[] pages = {QAAdvertisementActivity.class, QAExtensionActivity.class, QASelfReleaseActivity.class,
            QAActivityPromotionActivity.class, QAOperationStepsActivity.class, QANewAdvertisingActivity.class,
            QAApplicationScenariosActivity.class};
        for (int i = 0; i < pages.length; i++) {
            // Clicks row i with no row view, passing i as both the position and the id.
            rows.performItemClick(null, i, i);
            Activity page = TestSupport.follow(cooperation);
            assertEquals(pages[i], page.getClass());
            // Each page's title must match the text of that row's adapter item.
            assertEquals(rows.getAdapter().getItem(i).toString(), TestSupport.title(page));
            // tv_text_page must hold some body text; its content itself is not checked.
            assertFalse(text(page, R.id.tv_text_page).isEmpty());
        }
    }

    @Test
    public void theAboutPageOpens() {
        // setup() takes the activity through create, start and resume, and makes it visible.
        SettingActivity about = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("关于", TestSupport.title(about));
        assertFalse(text(about, R.id.tv_setting_about).isEmpty());
    }
}
