/*
 * Robolectric tests for reserving an activity's product with its coupon from the 抢礼品 tab, logged
 * in as 10001. reserve() taps a list row and follows to the coupon detail screen. It then taps
 * that screen's product button and returns the reserve screen after checking its title. The tests
 * change the quantity, the way of receiving and the contact fields, then check the prices shown
 * and the order the backend stores.
 */
package com.ralneto.activity.GrabGift;

import static com.ralneto.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanGoodsReserveActivityTest {

    private Backend backend;
    private MainActivity main;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        main = TestSupport.logIn("10001", "123456");
        // reserve() taps rows of this list.
        list = GiftSteps.openGiftTab(main);
    }

    /** The reserve screen of the product of the activity on row. */
    private CanGoodsReserveActivity reserve(int row) {
        TestSupport.clickRow(list, row);
        // follow returns the screen that the row tap started from main. The next follow does the
        // same for the product button on the detail screen.
        RedGiftsCouponDetailActivity detail = TestSupport.follow(main);
        detail.findViewById(R.id.btn_can_activity_shop_product).performClick();
        CanGoodsReserveActivity reserve = TestSupport.follow(detail);
        assertEquals("商品预定", TestSupport.title(reserve));
        return reserve;
    }

    @Test
    public void twoOfTheProductAreOrderedWithTheCoupon() {
        CanGoodsReserveActivity reserve = reserve(0);
        assertEquals("招牌烤鸭", text(reserve, R.id.tv_goods_reserve_theme));
        reserve.findViewById(R.id.btn_goods_reserve_jia).performClick();
        // Row 0's product is 68.0 on the share sheet in RedGiftsCouponDetailActivityTest. After
        // one plus tap the quantity is 2, so the original total is 136.0 and the coupon brings it
        // to 126.0.
        assertEquals("136.0", text(reserve, R.id.tv_goods_reserve_yj_price));
        assertEquals("126.0", text(reserve, R.id.tv_goods_reserve_yhj_price));

        ((EditText) reserve.findViewById(R.id.et_goods_reserve_phone)).setText("13800138001");
        reserve.findViewById(R.id.title_right_textview).performClick();
        // Only the fact that some toast appears is checked. The stored order below is what proves
        // the reservation went through.
        assertNotNull(TestSupport.waitForToast());
        assertTrue(reserve.isFinishing());
        JsonObject order = backend.giftRecord("orders", "ActivityId", "1");
        assertEquals("10001", order.get("AppNo").getAsString());
        assertEquals("136.0", order.get("OriginalPrice").getAsString());
        assertEquals("126.0", order.get("DiscountedPrice").getAsString());
        assertEquals("13800138001", order.get("Phone").getAsString());
    }

    @Test
    public void thePriceWithAnUndatedCouponFollowsTheQuantity() {
        CanGoodsReserveActivity reserve = reserve(1);
        // The quantity starts at 1, so 24.0 is one item at the coupon price. One plus tap doubles
        // it to 48.0 and one minus tap brings it back.
        assertEquals("24.0", text(reserve, R.id.tv_goods_reserve_jg_price));
        reserve.findViewById(R.id.btn_goods_reserve_jia).performClick();
        assertEquals("2", text(reserve, R.id.tv_goods_reserve_number));
        assertEquals("48.0", text(reserve, R.id.tv_goods_reserve_jg_price));
        reserve.findViewById(R.id.btn_goods_reserve_jian).performClick();
        assertEquals("24.0", text(reserve, R.id.tv_goods_reserve_jg_price));
    }

    @Test
    public void inTheStoreNeedsAPhoneAndDeliveryAnAddress() {
        CanGoodsReserveActivity reserve = reserve(0);
        CheckBox store = reserve.findViewById(R.id.cb_ddxf);
        CheckBox delivery = reserve.findViewById(R.id.cb_shsm);
        // In-store is the default way, and it needs a phone number before the order is sent.
        assertTrue(store.isChecked());
        reserve.findViewById(R.id.title_right_textview).performClick();
        TestSupport.expectToast("请输入您的手机号码");

        // The checked way can't be cleared, only the other one chosen.
        GiftSteps.tap(store);
        assertTrue(store.isChecked());
        GiftSteps.tap(delivery);
        assertTrue(delivery.isChecked());
        // Choosing delivery clears the in-store box, so at most one way is checked.
        assertFalse(store.isChecked());
        reserve.findViewById(R.id.title_right_textview).performClick();
        // With delivery chosen, the required field moves from the phone number to the address.
        TestSupport.expectToast("请输入您的收货地址");
    }
}
