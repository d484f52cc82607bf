/*
 * Opens shop packet 4 from home, checks its product theme, price and coupon condition, and claims
 * it.
 */
package com.ralneto.activity.GrabRed;

import static org.junit.Assert.assertEquals;

import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityDetailActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void shopPacketShowsItsProductAndIsReceived() {
        ShopActivityDetailActivity shop = GrabRedSteps.openPacket(GrabRedSteps.home(), 4);
        assertEquals("招牌烤鸭", TestSupport.text(shop, R.id.tv_shop_detail_theme));
        // The detail shows the price as ¥68, while the reservation screen for the same product
        // shows 68.0.
        assertEquals("¥68", TestSupport.text(shop, R.id.tv_shop_product_price));
        assertEquals("满50元可使用", TestSupport.text(shop, R.id.tv_shop_detail_condition));

        shop.findViewById(R.id.btn_shop_detail_receive).performClick();
        assertEquals("领取成功", TestSupport.waitForToast());
        assertEquals("已领取", TestSupport.text(shop, R.id.btn_shop_detail_receive));
        // 133.5 matches the balance the other claim tests expect after one claim from a fresh
        // backend.
        assertEquals(133.5, backend.record("users", "AppNo", "10001").get("Balance").getAsDouble(), 0.001);
    }
}
