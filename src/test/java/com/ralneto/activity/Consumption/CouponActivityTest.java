/*
 * Drives the coupon screens as a logged-in user and checks each against the backend records behind
 * it. The first test edits a seeded coupon, opens the screen from the consumption tab's grid, and
 * walks the three tabs with their paging. The second enters from the home tab's coupon icon, opens
 * a coupon's detail and uses it, then checks that the record has moved from the coupon table to
 * the records table. The third drives the search screen through an empty query, two matching
 * queries and one with no match.
 */
package com.ralneto.activity.Consumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 小五 holds eleven cash coupons, two discount and two gift coupons of 五号小馆. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /**
     * Set in setUp for each test, and used both to change seeded records before a screen loads
     * them and to check the records an action leaves behind.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void theCouponsComeInThreeTabsByPages() {
        // Setting Reduce to 5.5 before the screen opens makes the first row read "¥5.5", which
        // shows that the row is filled from the backend value and keeps its fraction.
        backend.record("usercoupons", "Id", "501").addProperty("Reduce", 5.5);
        CouponActivity coupons = ConsumptionSteps.open(ConsumptionSteps.openTab("50501"), ConsumptionSteps.COUPONS);
        assertEquals("优惠劵", TestSupport.title(coupons));
        PullToRefreshListView cash = TestSupport.list(coupons, R.id.lv_coupon);
        // The tab holds eleven cash coupons but the first page shows only ten rows. One pull
        // brings in the eleventh (rows become 11), and a second pull finds nothing more, so the
        // "no more" toast is shown.
        assertEquals(10, TestSupport.rows(cash));
        assertEquals("五号小馆", TestSupport.rowText(cash, 0, R.id.tv_coupon_name));
        assertEquals("满50元可使用", TestSupport.rowText(cash, 0, R.id.tv_coupon_condition));
        assertEquals("¥5.5", TestSupport.rowText(cash, 0, R.id.tv_coupon_reduce));
        GiftSteps.pull(cash, true);
        TestSupport.waitFor(() -> TestSupport.rows(cash) == 11);
        assertEquals("¥15", TestSupport.rowText(cash, 10, R.id.tv_coupon_reduce));
        GiftSteps.pull(cash, true);
        TestSupport.expectToast("没有更多了");

        // The discount tab's list has its own id, lv_coupons, while the cash tab and the gift tab
        // both use lv_coupon.
        ConsumptionSteps.showTab(coupons, 1);
        PullToRefreshListView discount = TestSupport.list(coupons, R.id.lv_coupons);
        assertEquals(2, TestSupport.rows(discount));
        // A whole discount is shown without a decimal ("8折") and a fractional one keeps it
        // ("8.5折").
        assertEquals("8折", TestSupport.rowText(discount, 0, R.id.tv_coupon_reduce));
        assertEquals("8.5折", TestSupport.rowText(discount, 1, R.id.tv_coupon_reduce));

        ConsumptionSteps.showTab(coupons, 2);
        PullToRefreshListView gift = TestSupport.list(coupons, R.id.lv_coupon);
        assertEquals(2, TestSupport.rows(gift));
        assertEquals("酸梅汤,价值6元", TestSupport.rowText(gift, 0, R.id.tv_gift_coupon_giftname));
        assertEquals("进店即送，送完为止", TestSupport.rowText(gift, 0, R.id.tv_gift_coupon_condition));
        assertEquals("满80元可使用", TestSupport.rowText(gift, 1, R.id.tv_gift_coupon_condition));
        // Switching tabs leaves the screen title unchanged.
        assertEquals("优惠劵", TestSupport.title(coupons));
    }

    @Test
    public void aCouponFromTheHomeTabShowsItsDetailAndUsingItMovesItToTheRecords() {
        MainActivity main = TestSupport.logIn("50501", "123456");
        // 15张 is the whole holding: 11 cash, 2 discount and 2 gift coupons (11 + 2 + 2 = 15).
        TestSupport.waitFor(() -> TestSupport.text(main, R.id.tv_home_coupon_numbers).equals("15张"));
        main.findViewById(R.id.iv_home_coupon).performClick();
        CouponActivity coupons = TestSupport.follow(main);
        TestSupport.clickRow(TestSupport.list(coupons, R.id.lv_coupon), 0);

        CouponDetailActivity detail = TestSupport.follow(coupons);
        assertEquals("五号小馆", TestSupport.text(detail, R.id.tv_coupon_detail_business_name));
        assertEquals("50590", TestSupport.text(detail, R.id.tv_coupon_detail_bussiness_account));
        assertEquals("现金劵", TestSupport.text(detail, R.id.tv_coupon_detail_coupon_type));
        // The detail shows amounts with one decimal ("5.0元", "满50.0元"), while the list row for the
        // same kind of coupon shows "满50元" with none.
        assertEquals("5.0元", TestSupport.text(detail, R.id.tv_coupon_detail_discount));
        assertEquals("满50.0元可使用", TestSupport.text(detail, R.id.tv_coupon_detail_reduce));
        assertEquals("2026-12-01至2027-06-30", TestSupport.text(detail, R.id.tv_coupon_detail_use_time));
        assertEquals("020-55550590", TestSupport.text(detail, R.id.tv_coupon_detail_phone));
        assertTrue(TestSupport.shown(detail, R.id.btn_coupon_detail_donation));

        // The title bar's right-hand text acts as the use button, and after a successful use its
        // text becomes the used label.
        detail.findViewById(R.id.title_right_textview).performClick();
        TestSupport.expectToast("使用成功");
        assertEquals("已使用", TestSupport.text(detail, R.id.title_right_textview));
        // Using the coupon deletes usercoupons row 501 and adds a couponrecords row keyed by
        // UserCouponId 501, with the user's account and State 1. The user's coupon count falls
        // from 15 to 14.
        assertNull(backend.record("usercoupons", "Id", "501"));
        JsonObject used = backend.record("couponrecords", "UserCouponId", "501");
        assertEquals("50501", used.get("AppNo").getAsString());
        assertEquals(1, used.get("State").getAsInt());
        assertEquals(14, backend.records("usercoupons", "50501").size());
    }

    @Test
    public void searchFindsTheUsersCouponsFromTheFirstPageAndSaysWhenThereAreNone() {
        CouponActivity coupons = ConsumptionSteps.open(ConsumptionSteps.openTab("50501"), ConsumptionSteps.COUPONS);
        TestSupport.list(coupons, R.id.lv_coupon);
        coupons.findViewById(R.id.title_right_iv).performClick();
        ConsumptionSearchActivity search = TestSupport.follow(coupons);
        // With the query field still empty, the search button only shows a prompt toast and loads
        // nothing.
        search.findViewById(R.id.btn_consumotion_search).performClick();
        TestSupport.expectToast("请输入您要搜索的优惠劵");

        // This one list is looked up once and reused for all three searches, so each search must
        // replace its rows.
        PullToRefreshListView found = (PullToRefreshListView) search.findViewById(R.id.lv_coupon_list);
        TestSupport.type(search, R.id.et_consumption_search, "打折");
        search.findViewById(R.id.btn_consumotion_search).performClick();
        // "打折" matches the two discount coupons. Both fit on the first page, so the following pull
        // reports that there are no more.
        TestSupport.waitFor(() -> TestSupport.rows(found) == 2);
        assertEquals("8.5折", TestSupport.rowText(found, 1, R.id.tv_coupon_search_reduce));
        GiftSteps.pull(found, true);
        TestSupport.expectToast("没有更多了");

        TestSupport.type(search, R.id.et_consumption_search, "礼品");
        search.findViewById(R.id.btn_consumotion_search).performClick();
        // The gift search also returns 2 rows, as the previous search did, so waiting on the count
        // alone could pass before the new results arrive. The first row's gift name tells the two
        // result sets apart.
        TestSupport.waitFor(() -> TestSupport.rows(found) == 2
                && TestSupport.rowText(found, 0, R.id.tv_coupon__search_giftname).equals("酸梅汤,价值6元"));
        TestSupport.clickRow(found, 1);
        CouponDetailActivity detail = TestSupport.follow(search);
        // For a gift coupon, the detail's discount field holds the gift's name instead of an
        // amount.
        assertEquals("礼品劵", TestSupport.text(detail, R.id.tv_coupon_detail_coupon_type));
        assertEquals("小菜拼盘", TestSupport.text(detail, R.id.tv_coupon_detail_discount));

        TestSupport.type(search, R.id.et_consumption_search, "火锅");
        search.findViewById(R.id.btn_consumotion_search).performClick();
        // With no match, the empty-state text is shown, the list is cleared to zero rows, and its
        // refresh indicator is stopped.
        TestSupport.waitFor(() -> TestSupport.shown(search, R.id.tv_consumption_text));
        assertEquals(0, TestSupport.rows(found));
        assertFalse(found.isRefreshing());
    }
}
