/*
 * Tests the three-tab records screen reached from 小五's consumption tab: orders, withdrawals and
 * used coupons. Each tab is a pull-to-refresh list, read only after its rows have loaded. Order
 * and withdrawal rows are tapped with clickRow, and the detail screen each starts is followed and
 * read. Cancelling an order is checked against the backend's orders record, which is reset before
 * every test, so a cancellation in one test never changes an order's status in another.
 */
package com.ralneto.activity.Consumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.global.Global;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 小五's transaction records: three orders, three withdrawals, two coupons used or expired. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerCashActivityTest {

    private Backend backend;
    private ConsumerCashActivity records;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        records = ConsumptionSteps.open(ConsumptionSteps.openTab("50501"), ConsumptionSteps.RECORDS);
    }

    /**
     * Waits for the list view, then for rows that have arrived and a finished refresh; unlike
     * TestSupport.list, it looks inside the records screen.
     */
    private PullToRefreshListView list(int id) {
        PullToRefreshListView list = TestSupport.waitForView(records, id);
        TestSupport.waitForRows(list);
        return list;
    }

    /** Taps the order row and follows the detail it opens. */
    private OrderRecordDetailActivity order(int row) {
        // clickRow adds the list's header count to the position, so row 0 is the first order and
        // not the pull-to-refresh header.
        TestSupport.clickRow(list(R.id.lv_order_record), row);
        return TestSupport.follow(records);
    }

    @Test
    public void anOrderShowsItsDetailPassesItsCouponOnAndIsCancelled() {
        PullToRefreshListView orders = list(R.id.lv_order_record);
        assertEquals("订单记录", TestSupport.title(records));
        assertEquals(3, TestSupport.rows(orders));
        assertEquals("招牌红烧肉", TestSupport.rowText(orders, 0, R.id.tv_order_name));
        assertEquals("已订购", TestSupport.rowText(orders, 0, R.id.tv_order_status));
        // Row 1 is order 503, whose cancellation the next test expects to be refused.
        assertEquals("商家已放弃订单", TestSupport.rowText(orders, 1, R.id.tv_order_status));
        assertEquals("已完成", TestSupport.rowText(orders, 2, R.id.tv_order_status));

        OrderRecordDetailActivity detail = order(0);
        assertEquals("五号小馆", TestSupport.text(detail, R.id.tv_order_detail_name));
        assertEquals("已订购", TestSupport.text(detail, R.id.tv_order_detail_statue));
        assertEquals("020-55550590", TestSupport.text(detail, R.id.tv_coupon_detail_business_phone));
        assertEquals("广州市荔湾区上下九路5号", TestSupport.text(detail, R.id.tv_order_detail_business_address));
        assertEquals("¥59", TestSupport.text(detail, R.id.tv_order_detail_concess_rate));
        assertEquals("现金劵", TestSupport.text(detail, R.id.tv_order_detail_coupon_type));
        assertEquals("9元", TestSupport.text(detail, R.id.tv_order_detail_coupon_zhekou));
        assertEquals("满90元可使用", TestSupport.text(detail, R.id.tv_order_detail_coupon_shiyong));
        assertEquals("抽中5元（打入APP账户余额）", TestSupport.text(detail, R.id.tv_order_detail_give_up_info));

        // Only the started intent is checked, without following it, so detail stays the screen
        // that the cancel steps below act on.
        detail.findViewById(R.id.btn_change_coupon).performClick();
        assertEquals(DonationCouponActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // the coupon the order came with, not the order
        assertEquals("505", Global.CouponId);

        assertEquals("取消订购", TestSupport.text(detail, R.id.title_right_textview));
        // The title bar's right text serves as the cancel button.
        detail.findViewById(R.id.title_right_textview).performClick();
        TestSupport.expectToast("取消订购成功");
        // The status label changes in place, without reopening the detail.
        assertEquals("取消订购", TestSupport.text(detail, R.id.tv_order_detail_statue));
        // The server record, looked up by Id 501, must show the cancellation as well.
        assertEquals("0", backend.record("orders", "Id", "501").get("Status").getAsString());
    }

    @Test
    public void anOrderTheMerchantGaveUpCannotBeCancelled() {
        OrderRecordDetailActivity detail = order(1);
        assertEquals("放弃订单：", TestSupport.text(detail, R.id.tv_order_detail_give_up_title));
        assertEquals("鸡已售罄", TestSupport.text(detail, R.id.tv_order_detail_give_up_info));
        // On an order the merchant gave up, the same button only shows a toast, and the server
        // status stays as seeded.
        detail.findViewById(R.id.title_right_textview).performClick();
        TestSupport.expectToast("该订单不能取消");
        assertEquals("1", backend.record("orders", "Id", "503").get("Status").getAsString());
    }

    @Test
    public void withdrawalsAreListedAndARejectedOneShowsWhy() {
        // Waits for the order tab's rows first, so the first tab has finished loading before the
        // tab changes.
        list(R.id.lv_order_record);
        // Tab 1 is the withdrawals list and tab 2 the coupons, as the titles checked after each
        // switch show.
        ConsumptionSteps.showTab(records, 1);
        PullToRefreshListView withdrawals = list(R.id.lv_consumer);
        assertEquals("消费提现", TestSupport.title(records));
        assertEquals(3, TestSupport.rows(withdrawals));
        assertEquals("未到账", TestSupport.rowText(withdrawals, 0, R.id.tv_consumer_state));
        // Row 1 is the rejected 30.0 withdrawal, shown negative in the list and without a sign in
        // its detail.
        assertEquals("-30.0元", TestSupport.rowText(withdrawals, 1, R.id.tv_consumer_money));
        assertEquals("已到账", TestSupport.rowText(withdrawals, 2, R.id.tv_consumer_state));

        TestSupport.clickRow(withdrawals, 1);
        CashDetailActivity detail = TestSupport.follow(records);
        assertEquals("周小五", TestSupport.text(detail, R.id.tv_withdraw_detail_comit_name));
        assertEquals("30.0元", TestSupport.text(detail, R.id.tv_withdraw_detail_money));
        assertEquals("2.0元", TestSupport.text(detail, R.id.tv_withdraw_detail_fees));
        // For a rejected withdrawal, the arrival label and its value hold the rejection heading
        // and reason instead.
        assertEquals("已驳回。资金已全额返还余额账户", TestSupport.text(detail, R.id.tv_withdraw_detail_state));
        assertEquals("驳回原因：", TestSupport.text(detail, R.id.tv_withdraw_detail_arrival_text));
        assertEquals("提现账户信息有误", TestSupport.text(detail, R.id.tv_withdraw_detail_arrival_time));
    }

    @Test
    public void usedAndExpiredCouponsAreListedWithWhoGaveThem() {
        list(R.id.lv_order_record);
        ConsumptionSteps.showTab(records, 2);
        PullToRefreshListView used = list(R.id.lv_coupon_record);
        assertEquals("优惠劵使用记录", TestSupport.title(records));
        assertEquals(2, TestSupport.rows(used));
        assertEquals("已使用", TestSupport.rowText(used, 0, R.id.tv_coupon_record_state));
        // The use time is shown exactly as stored, with seconds.
        assertEquals("2026-11-15 19:20:00", TestSupport.rowText(used, 0, R.id.tv_coupon_record_comit_time));
        assertEquals("小明", TestSupport.rowText(used, 0, R.id.tv_coupon_record_nickname));
        assertEquals("10001", TestSupport.rowText(used, 0, R.id.tv_coupon_record_appno));
        assertEquals("已过期", TestSupport.rowText(used, 1, R.id.tv_coupon_record_state));
        assertEquals("9折", TestSupport.rowText(used, 1, R.id.tv_coupon_record_reduce));
        // row scrolls the expired coupon into view first, so isShown here reflects the hidden
        // nickname block and not a row off screen.
        assertFalse(TestSupport.row(used, 1).findViewById(R.id.ly_coupon_record_nickname).isShown());
    }
}
