/*
 * Checks that the next-packet button steps through packets 1 to 12, each opened on the detail
 * screen class for its type. On the last packet, tapping next gives the no-more toast instead of a
 * new screen. nextButton picks the button id by screen class, because each detail layout names
 * that button differently.
 */
package com.ralneto.activity.GrabRed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralneto.TestSupport;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 抢下个红包 on each detail screen opens the next packet on the screen of its type. */
@RunWith(RobolectricTestRunner.class)
public class NextRedPacketTest {

    @Before
    public void setUp() {
        // Only the backend reset is needed; nothing is read back from it, so no field keeps it.
        TestSupport.backend();
    }

    @Test
    public void nextFromEachDetailScreenOpensTheNextPacketUntilNoneIsLeft() {
        // packets 1..12 by type: ad, survey, activity, shop, shop, activity, ad, activity, ad...
        Class<?>[] screens = {RedCashCouponDetailActivity.class, RedAnswerDetailActivity.class,
                RedActivityDetailActivity.class, ShopActivityDetailActivity.class, ShopActivityDetailActivity.class,
                RedActivityDetailActivity.class, RedCashCouponDetailActivity.class, RedActivityDetailActivity.class,
                RedCashCouponDetailActivity.class, RedCashCouponDetailActivity.class, RedCashCouponDetailActivity.class,
                RedCashCouponDetailActivity.class};
        Activity shown = GrabRedSteps.openPacket(GrabRedSteps.home(), 1);
        for (int packet = 1; packet <= screens.length; packet++) {
            assertEquals(screens[packet - 1], shown.getClass());
            // The Id extra proves each step moved by exactly one packet, not just to a screen of
            // the right class.
            assertEquals(String.valueOf(packet), shown.getIntent().getStringExtra("Id"));
            shown.findViewById(nextButton(shown)).performClick();
            // The last tap opens nothing, so follow is skipped there and the toast is awaited
            // instead.
            if (packet < screens.length) {
                shown = TestSupport.follow(shown);
            }
        }
        assertEquals("没有更多红包了", TestSupport.waitForToast());
    }

    private static int nextButton(Activity detail) {
        if (detail instanceof RedCashCouponDetailActivity) {
            return R.id.btn_cash_detail_next_redpac;
        }
        if (detail instanceof RedAnswerDetailActivity) {
            return R.id.btn_answer_detail_next_redpac;
        }
        if (detail instanceof RedActivityDetailActivity) {
            return R.id.btn_can_activity_next;
        }
        // Any other screen is taken as the shop detail, the only remaining type in the array.
        return R.id.btn_shop_detail_next_redpac;
    }
}
