/*
 * Tests the promotional-goods reservation screen reached from a shop packet, running under
 * Robolectric against a fresh backend from TestSupport. Each test goes from home to the packet
 * list, the shop detail screen and its product button. It then changes the quantity and the
 * contact fields, submits, and checks the toast, the shown prices and the order the backend holds
 * for user 10001.
 */
package com.ralneto.activity.GrabRed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsReserveActivityTest {

    /**
     * Set again before each test, and read after a submit to find the order by AppNo.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    /** From home through the list to the shop packet, then 促销品预定. */
    private static GoodsReserveActivity reserve(int packet) {
        ShopActivityDetailActivity shop = GrabRedSteps.openPacket(GrabRedSteps.home(), packet);
        // The shop detail's product button leads to the reservation screen, which follow returns.
        shop.findViewById(R.id.btn_shop_product).performClick();
        return TestSupport.follow(shop);
    }

    @Test
    public void reserveTwoInStoreWithTheCouponPrice() {
        GoodsReserveActivity reserve = reserve(4);
        assertEquals("商品预定", TestSupport.title(reserve));
        // At quantity 1 the original price is 68.0 and the coupon price is 58.0, which is 10
        // lower.
        assertEquals("68.0", TestSupport.text(reserve, R.id.tv_goods_reserve_yj_price));
        assertEquals("58.0", TestSupport.text(reserve, R.id.tv_goods_reserve_yhj_price));

        reserve.findViewById(R.id.btn_goods_reserve_jia).performClick();
        assertEquals("2", TestSupport.text(reserve, R.id.tv_goods_reserve_number));
        // At quantity 2 the original price doubles to 136.0, but the coupon price is 126.0, still
        // only 10 lower, so the saving is taken once per order and not per unit.
        assertEquals("136.0", TestSupport.text(reserve, R.id.tv_goods_reserve_yj_price));
        assertEquals("126.0", TestSupport.text(reserve, R.id.tv_goods_reserve_yhj_price));
        ((EditText) reserve.findViewById(R.id.et_goods_reserve_phone)).setText("13800138001");
        // title_right_textview is the submit action on this screen.
        reserve.findViewById(R.id.title_right_textview).performClick();

        assertEquals("预定成功", TestSupport.waitForToast());
        assertTrue(reserve.isFinishing());
        JsonObject order = backend.record("orders", "AppNo", "10001");
        assertEquals("20001", order.get("Business").getAsString());
        assertEquals("招牌烤鸭", order.get("ProductName").getAsString());
        assertEquals(2, order.get("Num").getAsInt());
        assertEquals("136.0", order.get("OriginalPrice").getAsString());
        assertEquals("126.0", order.get("DiscountedPrice").getAsString());
        assertEquals("13800138001", order.get("Phone").getAsString());
        // ConsumptionType 1 goes with this in-store order placed with a phone number. The delivery
        // order in the last test is stored with 2.
        assertEquals(1, order.get("ConsumptionType").getAsInt());
        assertEquals("1", order.get("Status").getAsString());
    }

    @Test
    public void inStoreNeedsAPhoneAndDeliveryAnAddress() {
        GoodsReserveActivity reserve = reserve(4);
        // a tap on the ticked 到店消费 leaves it ticked, as it does after choosing it
        View inStore = reserve.findViewById(R.id.cb_ddxf);
        // Both events carry the same down time and the same point (5, 5), inside the box.
        long down = SystemClock.uptimeMillis();
        TestSupport.touch(inStore, down, MotionEvent.ACTION_DOWN, 5, 5);
        TestSupport.touch(inStore, down, MotionEvent.ACTION_UP, 5, 5);
        // The condition is true at once, so this call only runs TestSupport.waitFor's own step
        // before the box is read.
        TestSupport.waitFor(() -> true);
        assertTrue(((CheckBox) inStore).isChecked());
        reserve.findViewById(R.id.title_right_textview).performClick();
        // With no phone number entered, the in-store submit stops at the phone prompt.
        assertEquals("请输入您的手机号码", TestSupport.waitForToast());

        // Ticking cb_shsm makes the address the required field instead, and it is still empty.
        reserve.findViewById(R.id.cb_shsm).performClick();
        reserve.findViewById(R.id.title_right_textview).performClick();
        assertEquals("请输入您的收货地址", TestSupport.waitForToast());
        // Neither refused submit may leave an order behind.
        assertNull(backend.record("orders", "AppNo", "10001"));
    }

    @Test
    public void priceWithoutCouponDatesFollowsTheQuantity() {
        GoodsReserveActivity reserve = reserve(5);
        // 8折 on 30 a box; the coupon has no dates, so one price is shown
        assertEquals("24.0", TestSupport.text(reserve, R.id.tv_goods_reserve_jg_price));
        reserve.findViewById(R.id.btn_goods_reserve_jia).performClick();
        reserve.findViewById(R.id.btn_goods_reserve_jia).performClick();
        // Three boxes at 24.0 each give 72.0.
        assertEquals("72.0", TestSupport.text(reserve, R.id.tv_goods_reserve_jg_price));
        reserve.findViewById(R.id.btn_goods_reserve_jian).performClick();
        // One box fewer gives 48.0.
        assertEquals("48.0", TestSupport.text(reserve, R.id.tv_goods_reserve_jg_price));

        ((EditText) reserve.findViewById(R.id.et_goods_reserve_address)).setText("广州市天河区天河路2号");
        reserve.findViewById(R.id.title_right_textview).performClick();
        assertEquals("预定成功", TestSupport.waitForToast());
        JsonObject order = backend.record("orders", "AppNo", "10001");
        // OriginalPrice holds the single shown price, 48.0, which already has the 8折 applied.
        // Business 20201 differs from packet 4's 20001.
        assertEquals("48.0", order.get("OriginalPrice").getAsString());
        assertEquals(2, order.get("ConsumptionType").getAsInt());
        assertEquals("20201", order.get("Business").getAsString());
    }
}
