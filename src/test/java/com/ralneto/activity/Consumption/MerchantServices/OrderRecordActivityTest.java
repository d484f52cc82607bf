/*
 * Drives the merchant's order list screen under Robolectric against a test backend, checking its
 * three status tabs and how actions in the order detail screen move orders between them. setUp
 * gets a fresh backend and opens merchant service entry 2 as the order list. tab() switches to a
 * tab and waits for a given row count, open() clicks a row and waits for the detail to load, and
 * status() reads an order's Status straight from the backend record. Each action test follows the
 * same order: act in the detail screen, hand its result back with MerchantSteps.returnResult, wait
 * for the list to reload, then check both the rows and the backend.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import static com.ralneto.TestSupport.shown;
import static com.ralneto.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderRecordActivityTest {

    /**
     * List view ids indexed by tab position, so tab() relies on this order matching the order of
     * the indicator's tab children.
     */
    private static final int[] LISTS = {R.id.lv_order_confirm, R.id.lv_order_delivery, R.id.lv_order_complete};

    private Backend backend;
    private OrderRecordActivity orders;

    @Before
    public void setUp() {
        // Kept so status() and the tests can read order records after an action, independently of
        // what the screen shows.
        backend = TestSupport.backend();
        // Service index 2 opens the order list; the packet and event tests open the same
        // merchant's services with 0 and 1.
        orders = MerchantSteps.openService(MerchantSteps.merchant(), 2);
    }

    /** Taps tab (0 订单确认中, 1 送货中, 2 已完成; 0 is shown first) and returns its list once it has these rows. */
    private PullToRefreshListView tab(int tab, int rows) {
        // The wanted list may not exist yet (null) or may be hidden behind another tab.
        View shown = orders.findViewById(LISTS[tab]);
        // The click is skipped when the list is already visible, as tab 0 is right after opening;
        // clicking then is not needed.
        if (shown == null || !shown.isShown()) {
            ((LinearLayout) orders.findViewById(R.id.indicator_tabs)).getChildAt(tab).performClick();
        }
        // waitForView rather than findViewById, because after a tab click the list may only appear
        // later.
        PullToRefreshListView list = TestSupport.waitForView(orders, LISTS[tab]);
        // Also waiting for !isRefreshing makes sure the row count comes from a finished load, not
        // from a list that is still reloading.
        TestSupport.waitFor(() -> list.isShown() && TestSupport.rows(list) == rows && !list.isRefreshing());
        return list;
    }

    private MerchantOrderDetailActivity open(PullToRefreshListView list, int row) {
        TestSupport.clickRow(list, row);
        // follow returns the activity started from the list; the title check confirms it is the
        // order detail.
        MerchantOrderDetailActivity detail = TestSupport.follow(orders);
        assertEquals("订单详情", TestSupport.title(detail));
        // The scroll view being shown marks the detail data as loaded, and every field assertion
        // made after open() relies on this wait.
        TestSupport.waitFor(() -> shown(detail, R.id.scrollview_merchant_order_detail));
        return detail;
    }

    private String status(String id) {
        // Reads the backend record, so the check does not depend on the list having refreshed.
        return backend.record("orders", "Id", id).get("Status").getAsString();
    }

    @Test
    public void ordersAreListedInTheirThreeTabs() {
        assertEquals("订单列表", TestSupport.title(orders));
        PullToRefreshListView confirm = tab(0, 2);
        assertEquals("阿强(APP号：60602)", TestSupport.rowText(confirm, 0, R.id.item_order_confirm_name));
        assertEquals("到店消费", TestSupport.rowText(confirm, 0, R.id.item_order_confirm_status));
        assertEquals("送货上门", TestSupport.rowText(confirm, 1, R.id.item_order_confirm_status));
        assertEquals("广州市天河区天河路100号", TestSupport.rowText(confirm, 1, R.id.item_order_confirm_address));
        // With both rows shown, pulling up asks for one more page, and the backend has none, so
        // the toast appears.
        GiftSteps.pull(confirm, true);
        TestSupport.expectToast("没有更多了");

        PullToRefreshListView delivery = tab(1, 1);
        assertEquals("好味餐厅(APP号：20001)", TestSupport.rowText(delivery, 0, R.id.item_order_delivery_man));

        PullToRefreshListView complete = tab(2, 2);
        assertEquals("放弃订单", TestSupport.rowText(complete, 0, R.id.item_order_complete_status));
        assertEquals("到店消费", TestSupport.rowText(complete, 1, R.id.item_order_complete_status));
    }

    @Test
    public void dispatchingAnOrderMovesItToTheDeliveryTab() {
        // Row 1 of the confirm tab is the delivery order; that kind shows the confirm panel with
        // the dispatch button.
        MerchantOrderDetailActivity detail = open(tab(0, 2), 1);
        assertEquals("APP号：60601", text(detail, R.id.tv_merchant_order_detail_user_app));
        assertEquals("10元,满50元使用", text(detail, R.id.tv_merchant_order_detail_discount_info));
        assertEquals("原价：", text(detail, R.id.tv_merchant_order_detail_price_title));
        // 126 is the shown discounted price; the title above it reads 原价 for this order.
        assertEquals("126", text(detail, R.id.tv_merchant_order_detail_discount_price));
        assertEquals("请尽快送达", text(detail, R.id.tv_merchant_order_detail_remark));
        assertEquals("送货上门", text(detail, R.id.tv_merchant_order_detail_consumption_mode));
        assertTrue(shown(detail, R.id.ll_merchant_order_detail_confirm));

        detail.findViewById(R.id.btn_merchant_order_detail_delivery).performClick();
        TestSupport.waitFor(detail::isFinishing);
        // Passing the finished detail's result back is what makes the list reload, which the row
        // wait below depends on.
        MerchantSteps.returnResult(orders, detail);
        PullToRefreshListView confirm = TestSupport.waitForView(orders, R.id.lv_order_confirm);
        // The confirm tab drops from 2 rows to 1 once the dispatched order leaves it.
        TestSupport.waitFor(() -> TestSupport.rows(confirm) == 1);
        assertEquals("3", status("601"));
        // Dispatching stores the merchant's own app number as the order's ReceiveUser.
        assertEquals("20001", backend.record("orders", "Id", "601").get("ReceiveUser").getAsString());
        // The delivery tab had 1 row; it now has 2, with the dispatched order listed first.
        assertEquals("小美(APP号：60601)", TestSupport.rowText(tab(1, 2), 0, R.id.item_order_delivery_name));
    }

    @Test
    public void completingAnInStoreOrderLetsACodeBeGivenAndTheConfirmTabShowsIt() {
        // Row 0 is the in-store order: it shows the delivery panel, and giving a code stays
        // disabled until the order is completed.
        MerchantOrderDetailActivity detail = open(tab(0, 2), 0);
        assertEquals("到店消费", text(detail, R.id.tv_merchant_order_detail_consumption_mode));
        assertTrue(shown(detail, R.id.ll_merchant_order_detail_delivery));
        assertFalse(detail.findViewById(R.id.btn_merchant_order_detail_give_code).isEnabled());

        detail.findViewById(R.id.btn_merchant_order_detail_complete).performClick();
        // The button text turning to 已完成 marks the completion response as handled; checking the
        // buttons before this would race it.
        TestSupport.waitFor(() -> text(detail, R.id.btn_merchant_order_detail_complete).equals("已完成"));
        assertTrue(detail.findViewById(R.id.btn_merchant_order_detail_give_code).isEnabled());
        // After completion, giving up is no longer offered.
        assertFalse(detail.findViewById(R.id.btn_merchant_order_detail_gave_up2).isEnabled());
        assertEquals("2", status("602"));

        // Leaving by the title's back arrow still returns a result, so the list reloads just as
        // after dispatching.
        detail.findViewById(R.id.title_left_iv).performClick();
        MerchantSteps.returnResult(orders, detail);
        PullToRefreshListView confirm = TestSupport.waitForView(orders, R.id.lv_order_confirm);
        // The completed order leaves the confirm tab, taking it from 2 rows to 1.
        TestSupport.waitFor(() -> TestSupport.rows(confirm) == 1);
    }

    @Test
    public void givingUpADeliveryNeedsAReasonAndEmptiesTheDeliveryTab() {
        // The delivery tab's only order; giving it up later should leave that tab empty.
        MerchantOrderDetailActivity detail = open(tab(1, 1), 0);
        assertTrue(shown(detail, R.id.ll_merchant_order_detail_delivery));
        detail.findViewById(R.id.btn_merchant_order_detail_gave_up2).performClick();
        GaveUpActivity gaveUp = TestSupport.follow(detail);
        // With the reason field empty, the give-up button starts disabled.
        assertFalse(gaveUp.findViewById(R.id.btn_merchant_give_up).isEnabled());

        // spaces enable the button but are no reason
        EditText reason = gaveUp.findViewById(R.id.et_merchant_give_up);
        reason.setText("  ");
        assertTrue(gaveUp.findViewById(R.id.btn_merchant_give_up).isEnabled());
        gaveUp.findViewById(R.id.btn_merchant_give_up).performClick();
        TestSupport.expectToast("请输入放弃原因");
        assertFalse(gaveUp.isFinishing());
        // The blank reason was rejected before any request, so the order keeps status 3.
        assertEquals("3", status("603"));

        reason.setText("顾客不要了");
        gaveUp.findViewById(R.id.btn_merchant_give_up).performClick();
        TestSupport.waitFor(gaveUp::isFinishing);
        // Results are returned innermost first: the give-up screen to the detail, then the detail
        // to the list.
        MerchantSteps.returnResult(detail, gaveUp);
        MerchantSteps.returnResult(orders, detail);
        PullToRefreshListView delivery = TestSupport.waitForView(orders, R.id.lv_order_delivery);
        // Waiting for the refresh to end as well, so the zero rows are not just a cleared list
        // mid-load.
        TestSupport.waitFor(() -> TestSupport.rows(delivery) == 0 && !delivery.isRefreshing());
        JsonObject order = backend.record("orders", "Id", "603");
        assertEquals("2", order.get("Status").getAsString());
        assertEquals("顾客不要了", order.get("GiveUpReason").getAsString());
    }

    @Test
    public void aCompletedOrderShowsItsLotteryCodeOrWhyItWasGivenUp() {
        MerchantOrderDetailActivity drawn = open(tab(2, 2), 1);
        assertTrue(shown(drawn, R.id.ll_merchant_order_detail_complete));
        assertEquals("接待人：", text(drawn, R.id.tv_merchant_order_detail_delivery_man_title));
        assertEquals("已送抽奖码：", text(drawn, R.id.tv_merchant_order_detail_is_send));
        assertEquals("已抽奖", text(drawn, R.id.tv_merchant_order_detail_is_exchange));
        assertEquals("抽中8元(打入APP余额)", text(drawn, R.id.tv_merchant_order_detail_exchange_type));
        drawn.findViewById(R.id.title_left_iv).performClick();

        // The list is looked up again after the back arrow; open() then waits for the new detail
        // screen's data.
        MerchantOrderDetailActivity givenUp = open(TestSupport.waitForView(orders, R.id.lv_order_complete), 0);
        assertTrue(shown(givenUp, R.id.ll_merchant_order_detail_give_up));
        assertEquals("顾客电话无法接通", text(givenUp, R.id.tv_merchant_order_detail_give_up_info));
    }
}
