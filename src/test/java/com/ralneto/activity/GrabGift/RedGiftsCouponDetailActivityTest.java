/*
 * Robolectric tests for the detail screen of an activity in the 抢礼品 list, logged in as 10001:
 * joining, moving to the next activity, collecting with the title star, and sharing. open() taps a
 * row of the tab's list and follows to the detail screen it starts. Several tests finish a detail
 * screen and open the same row again. What they check on the second screen therefore comes from
 * the backend, not from the first screen's state.
 */
package com.ralneto.activity.GrabGift;

import static com.ralneto.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;
import com.ralneto.view.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedGiftsCouponDetailActivityTest {

    private Backend backend;
    private MainActivity main;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        main = TestSupport.logIn("10001", "123456");
        list = GiftSteps.openGiftTab(main);
    }

    private RedGiftsCouponDetailActivity open(int row) {
        TestSupport.clickRow(list, row);
        return TestSupport.follow(main);
    }

    @Test
    public void anActivityIsJoinedOnce() {
        RedGiftsCouponDetailActivity detail = open(0);
        assertEquals("年终感恩抽大奖", text(detail, R.id.tv_can_activity_theme));
        Button join = detail.findViewById(R.id.btn_can_activity_join);
        assertEquals("参加", join.getText().toString());

        join.performClick();
        TestSupport.expectToast("参加活动成功");
        assertEquals("已参加", join.getText().toString());
        // Joining creates a participation record that has no likes yet.
        assertEquals(0, backend.participation("10001", 1).get("SupportNum").getAsInt());

        // Opened again from the list, the screen offers 参加 again: the server refuses the second join.
        detail.finish();
        open(0).findViewById(R.id.btn_can_activity_join).performClick();
        TestSupport.expectToast("您已参加过该活动");
    }

    @Test
    public void nextOpensTheFollowingActivityUntilTheLast() {
        RedGiftsCouponDetailActivity detail = open(0);
        detail.findViewById(R.id.btn_can_activity_next).performClick();
        RedGiftsCouponDetailActivity next = TestSupport.follow(detail);
        // next replaces the current screen rather than stacking a new one on top of it.
        assertTrue(detail.isFinishing());
        assertEquals("周末家庭套餐节", text(next, R.id.tv_can_activity_theme));

        next.finish();
        // The load-more pull brings in more activities. Waiting for 11 rows makes row 10 the last
        // one.
        GiftSteps.pull(list, true);
        TestSupport.waitFor(() -> TestSupport.rows(list) == 11);
        RedGiftsCouponDetailActivity last = open(10);
        assertEquals("新年手账市集", text(last, R.id.tv_can_activity_theme));
        last.findViewById(R.id.btn_can_activity_next).performClick();
        TestSupport.expectToast("已经是最后一个活动了");
        // No screen is started after the toast, so next does nothing on the last activity.
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void theStarCollectsAndUncollectsTheActivity() {
        RedGiftsCouponDetailActivity detail = open(0);
        ((ImageButton) detail.findViewById(R.id.title_right_iv)).performClick();
        TestSupport.expectToast("收藏成功");
        // The collection record holds the activity id in CollectId and belongs to 10001.
        assertEquals("10001", backend.giftRecord("collections", "CollectId", "1").get("AppNo").getAsString());

        // Opened again, the star shows the activity collected; a tap takes it out.
        detail.finish();
        ImageButton star = open(0).findViewById(R.id.title_right_iv);
        // The star's drawable resource shows the collected state that the new screen loaded.
        assertEquals(R.drawable.iv_title_collection_right_select, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        TestSupport.expectToast("取消成功");
        assertEquals(R.drawable.iv_title_collection_right, shadowOf(star.getDrawable()).getCreatedFromResId());
        // Uncollecting removes the record, so the lookup by CollectId finds nothing.
        assertNull(backend.giftRecord("collections", "CollectId", "1"));
    }

    @Test
    public void shareHandsTheProductAndLinkToTheShareSheet() {
        RedGiftsCouponDetailActivity detail = open(0);
        detail.findViewById(R.id.btn_can_activity_support).performClick();
        ShareActivity share = TestSupport.follow(detail);
        String description = ((TextView) share.findViewById(R.id.tv_share_description)).getText().toString();
        // The description is passed as the failure message, so a mismatch shows the whole text.
        assertTrue(description, description.startsWith("招牌烤鸭 价格：¥68.0元"));

        share.findViewById(R.id.tv_share_wxhy).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The share link is read from the backend, so the check does not rely on a fixed URL.
        String url = backend.giftRecord("activities", "Id", "1").get("ShareUrl").getAsString();
        // The shared text starts with the shop name and the product, and ends with the link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("好味餐厅\n招牌烤鸭"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }
}
