/*
 * Robolectric tests of the joined-activities list on the gifts tab. setUp logs in as 10001, opens
 * the gifts tab, switches to the joined sub-tab and waits until the list has rows. Both tests then
 * read that same list.
 */
package com.ralneto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.activity.GrabGift.GiftsArivableDetailActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrabGiftsAeableFragmentTest {

    private MainActivity main;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        TestSupport.backend();
        main = TestSupport.logIn("10001", "123456");
        GiftSteps.openGiftTab(main);
        main.findViewById(R.id.rb_grab_gifts_aeable).performClick();
        // The list exists only after the sub-tab switch, so the view is waited for first and then
        // its rows.
        list = TestSupport.waitForView(main, R.id.lv_grab_gifts_avriable);
        TestSupport.waitForRows(list);
    }

    @Test
    public void joinedActivitiesAreListedAndARowOpensItsDetail() {
        assertEquals(5, TestSupport.rows(list));
        assertEquals("开业周年庆", TestSupport.rowText(list, 0, R.id.tv_grab_arivable_name));
        assertEquals("进行中", TestSupport.rowText(list, 0, R.id.tv_grab_arivable_wing_status));
        // The rank button reads 我, the rank, then 名; rank 3 gives "我3名", and the detail screen
        // below shows the same rank as "第3名".
        assertEquals("我3名", TestSupport.rowText(list, 0, R.id.btn_grab_arivable_rank));
        assertEquals("已中奖", TestSupport.rowText(list, 1, R.id.tv_grab_arivable_wing_status));
        // A won activity shows the award-deadline label where a running one does not.
        assertEquals("领奖截止：", TestSupport.rowText(list, 1, R.id.tv_grab_arivable_end_time_text));
        // Five rows fit on one page, so pulling up for more finds no next page.
        GiftSteps.pull(list, true);
        TestSupport.expectToast("没有更多了");

        TestSupport.clickRow(list, 0);
        GiftsArivableDetailActivity detail = TestSupport.follow(main);
        assertEquals("第3名", ((TextView) detail.findViewById(R.id.tv_arivable_detail_rank)).getText().toString());
        assertEquals("3人", ((TextView) detail.findViewById(R.id.tv_arivable_detail_support_num)).getText().toString());
        assertEquals("开业周年庆", ((TextView) detail.findViewById(R.id.tv_arivable_detail_theme)).getText().toString());
    }

    @Test
    public void aRecycledRowOfAnActivityNotStartedShowsNoStatus() {
        // The rows above, with their statuses, go out of sight and their views come back for the last one.
        View last = TestSupport.row(list, 4);
        // Row 4 is the fifth and last activity, one that has not started.
        assertEquals("春节档预售", ((TextView) last.findViewById(R.id.tv_grab_arivable_name)).getText().toString());
        // Status, deadline label and win image must all be empty, even though this view last
        // showed a row that had them.
        assertEquals("", ((TextView) last.findViewById(R.id.tv_grab_arivable_wing_status)).getText().toString());
        assertEquals("", ((TextView) last.findViewById(R.id.tv_grab_arivable_end_time_text)).getText().toString());
        assertNull(((ImageView) last.findViewById(R.id.iv_grab_arivable_image_win)).getDrawable());
    }
}
