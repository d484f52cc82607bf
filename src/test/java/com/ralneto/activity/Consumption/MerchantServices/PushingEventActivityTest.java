/*
 * Checks the merchant's event list, opened as merchant service entry 1. The tests cover the
 * per-event counts in the rows, the preview screen a row opens, and how a scan that isn't a
 * lottery code is shown. setUp waits for the list view to exist, and the tests wait for rows
 * before reading them.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import static com.ralneto.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.RedGiftsCouponDetailActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushingEventActivityTest {

    private PushingEventActivity events;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        TestSupport.backend();
        events = MerchantSteps.openService(MerchantSteps.merchant(), 1);
        list = TestSupport.waitForView(events, R.id.lv_push_event);
    }

    @Test
    public void theMerchantsActivitiesAreListedWithTheirCountsAndARowPreviewsIt() {
        assertEquals("正在举办的活动", TestSupport.title(events));
        // waitForRows returns the count once loading settles; six events are expected for this
        // merchant.
        assertEquals(6, TestSupport.waitForRows(list));
        // 开业周年庆: four joined, supported 3 + 5 + 8 + 1 times, shared 4 times
        assertEquals("开业周年庆", rowText(list, 4, R.id.item_event_goods_name));
        assertEquals("4", rowText(list, 4, R.id.item_event_joined_number));
        assertEquals("17", rowText(list, 4, R.id.item_event_upvote_number));
        assertEquals("4", rowText(list, 4, R.id.item_event_share_number));
        // The event is still running, so no winners are counted yet.
        assertEquals("0", rowText(list, 4, R.id.item_event_win_number));
        assertEquals("活动进行中", rowText(list, 4, R.id.item_event_status));
        // 中秋团圆抽奖 has ended: two winners, six prizes
        assertEquals("领奖进行中", rowText(list, 5, R.id.item_event_status));
        assertEquals("2", rowText(list, 5, R.id.item_event_win_number));
        assertEquals("6", rowText(list, 5, R.id.item_event_used_number));
        // The used-number block is visible only on this ended event's row, which is why its value
        // can be read.
        assertEquals(View.VISIBLE, TestSupport.row(list, 5).findViewById(R.id.rl_used_number).getVisibility());

        // Clicking a row opens the gift preview rather than an edit screen.
        TestSupport.clickRow(list, 0);
        RedGiftsCouponDetailActivity preview = TestSupport.follow(events);
        assertEquals("1", preview.getIntent().getStringExtra("activityId"));
        // Flag 1 is what this screen passes to the preview; the test pins that value.
        assertEquals("1", preview.getIntent().getStringExtra("Flag"));
    }

    @Test
    public void aScanThatIsNoLotteryCodeIsShownAsItIs() {
        // The scanned text has a space and a line break; the dialog shows it with both removed, so
        // "店铺 编号\n8848" becomes "店铺编号8848".
        MerchantSteps.scan(events, "店铺 编号\n8848");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("扫描结果", shadowOf(dialog).getTitle().toString());
        assertEquals("店铺编号8848", shadowOf(dialog).getMessage().toString());
        // A plain-text scan only shows the dialog and starts no screen.
        assertEquals(null, shadowOf(events).getNextStartedActivity());
    }
}
