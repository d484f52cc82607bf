/*
 * Gives a cash coupon to a friend. The test goes from the coupon list through the coupon's detail
 * to the donation screen. Its first tab lists the people the user follows and its second the
 * people who follow the user. Tapping the button in a followed person's row gives the coupon away,
 * and the test then checks where the coupon record now points.
 */
package com.ralneto.activity.Consumption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonationCouponActivityTest {

    @Test
    public void aCouponIsGivenToAFollowedFriendAndMovesToThem() {
        Backend backend = TestSupport.backend();
        // 小五 follows 小六 and is followed by 小七
        CouponActivity coupons = ConsumptionSteps.open(ConsumptionSteps.openTab("50501"), ConsumptionSteps.COUPONS);
        // The test waits for the list view and then for its rows, so that row 0 exists before it
        // is tapped.
        PullToRefreshListView cash = TestSupport.waitForView(coupons, R.id.lv_coupon);
        TestSupport.waitForRows(cash);
        TestSupport.clickRow(cash, 0);
        CouponDetailActivity detail = TestSupport.follow(coupons);
        detail.findViewById(R.id.btn_coupon_detail_donation).performClick();
        DonationCouponActivity donation = TestSupport.follow(detail);
        assertEquals("赠送优惠劵", TestSupport.title(donation));
        assertEquals("小六", TestSupport.rowText(TestSupport.list(donation, R.id.lv_my_concerned_personal), 0, R.id.tv_friend_name));

        ConsumptionSteps.showTab(donation, 1);
        assertEquals("小七", TestSupport.rowText(TestSupport.list(donation, R.id.lv_me_concerned_personal), 0, R.id.tv_friend_me_name));
        // After returning to tab 0, the test looks the followed list up again instead of reusing
        // an earlier reference.
        ConsumptionSteps.showTab(donation, 0);
        PullToRefreshListView followed = TestSupport.list(donation, R.id.lv_my_concerned_personal);
        // The gift is sent by the button inside the row, not by a tap on the row itself.
        TestSupport.row(followed, 0).findViewById(R.id.btn_friend_support_num).performClick();

        TestSupport.expectToast("赠送成功");
        // After success the donation screen starts the coupon list again.
        assertEquals(CouponActivity.class.getName(),
                shadowOf(donation).getNextStartedActivity().getComponent().getClassName());
        // Donation keeps usercoupons row 501 but moves it to the receiving account, 50502, and
        // records the giver in SendAppNo. The couponrecords entry for it gets State 3, where a
        // used coupon gets State 1.
        JsonObject given = backend.record("usercoupons", "Id", "501");
        assertEquals("50502", given.get("AppNo").getAsString());
        assertEquals("50501", given.get("SendAppNo").getAsString());
        assertEquals(3, backend.record("couponrecords", "UserCouponId", "501").get("State").getAsInt());
    }
}
