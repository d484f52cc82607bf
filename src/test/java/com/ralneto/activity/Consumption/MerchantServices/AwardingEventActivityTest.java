/*
 * Checks prize redemption from the merchant's event list screen. The merchant scans a QRtype 3
 * code through the screen's title scanner, and the result opens the redemption screen. A valid
 * code fills the detail view, and confirming marks the participation as redeemed in the backend.
 * An already-redeemed code and an unknown code each get a toast, and the detail view stays hidden.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import static com.ralneto.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwardingEventActivityTest {

    private Backend backend;
    /**
     * This is merchant grid item 1. Its title scanner is where every scan in these tests starts,
     * so setUp opens it and each scan reuses it.
     */
    private PushingEventActivity events;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        events = MerchantSteps.openService(MerchantSteps.merchant(), 1);
        // setUp waits until the event list has at least one row before any test taps the scanner.
        TestSupport.waitFor(() -> TestSupport.rows(TestSupport.waitForView(events, R.id.lv_push_event)) > 0);
    }

    /** Scans the winning code of an activity prize (QRtype 3) and opens 活动兑奖. */
    private AwardingEventActivity scanPrize(String code) {
        // Only the type and the winning code vary here; the order id and both amounts are passed
        // as "0".
        MerchantSteps.scan(events, MerchantSteps.lotteryCode("3", code, "0", "0", "0"));
        AwardingEventActivity award = TestSupport.follow(events);
        assertEquals("活动兑奖", TestSupport.title(award));
        return award;
    }

    @Test
    public void aWonPrizeIsShownAndRedeemed() {
        AwardingEventActivity award = scanPrize("HW60601");
        // The detail scroll view is shown only after the code's lookup succeeds, so the test waits
        // on it before reading fields.
        TestSupport.waitFor(() -> TestSupport.shown(award, R.id.scrollview_award_event));
        assertEquals("60601", text(award, R.id.tv_merchant_award_app_number));
        assertEquals("小美", text(award, R.id.tv_merchant_award_nick_name));
        assertEquals("2026-09-12 09:30:00", text(award, R.id.tv_merchant_award_join_time));
        assertEquals("中秋团圆抽奖", text(award, R.id.tv_merchant_award_event_name));
        assertEquals("2026-10-31", text(award, R.id.tv_merchant_award_findsh_time));
        assertEquals("6", text(award, R.id.tv_merchant_award_share_number));
        assertEquals("4", text(award, R.id.tv_merchant_award_like_number));
        assertEquals("2", text(award, R.id.tv_merchant_award_prize_awarded));
        assertEquals("一等奖：中秋大餐", text(award, R.id.tv_merchant_award_price_name));

        award.findViewById(R.id.btn_merchant_award_ok).performClick();
        TestSupport.expectToast("兑奖成功");
        // After redemption the button reads 已兑奖 and is disabled, so the same prize cannot be
        // redeemed twice from this screen.
        assertEquals("已兑奖", text(award, R.id.btn_merchant_award_ok));
        assertFalse(award.findViewById(R.id.btn_merchant_award_ok).isEnabled());
        // The participation of account 60601 in event 15 now has WinningStatus 2.
        assertEquals(2, backend.participation("60601", 15).get("WinningStatus").getAsInt());
    }

    @Test
    public void aRedeemedOrUnknownCodeIsRefusedAndNothingIsShown() {
        AwardingEventActivity redeemed = scanPrize("HW52013");
        TestSupport.expectToast("该奖品已兑换");
        assertFalse(TestSupport.shown(redeemed, R.id.scrollview_award_event));

        // Each scan starts a new redemption screen from the same event list, so the second code is
        // checked on a fresh screen.
        AwardingEventActivity unknown = scanPrize("XG88621");
        TestSupport.expectToast("兑奖码无效");
        assertFalse(TestSupport.shown(unknown, R.id.scrollview_award_event));
    }
}
