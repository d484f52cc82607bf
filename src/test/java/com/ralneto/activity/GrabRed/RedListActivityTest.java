/*
 * Checks paging of the red-packet list: ten rows on the first page and twelve in all, then a
 * no-more toast. It also checks that each of the first four rows opens the detail screen for its
 * packet's type.
 */
package com.ralneto.activity.GrabRed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedListActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void listPagesUpToTheLastPageThenSaysNoMore() {
        RedListActivity list = GrabRedSteps.packetList(GrabRedSteps.home());
        assertEquals("红包列表", TestSupport.title(list));
        assertEquals(10, TestSupport.rows(list.findViewById(R.id.lv_red_package)));
        assertEquals("好味餐厅", TestSupport.rowText(list.findViewById(R.id.lv_red_package), 0, R.id.tv_red_package_name));
        assertEquals("新店开业 满减", TestSupport.rowText(list.findViewById(R.id.lv_red_package), 0, R.id.tv_red_package_keywords));

        GrabRedSteps.pullUp(list, R.id.lv_red_package);
        // The second page adds two rows (10 + 2 = 12), and the last one, at index 11, is checked
        // by name.
        TestSupport.waitFor(() -> TestSupport.rows(list.findViewById(R.id.lv_red_package)) == 12);
        assertEquals("鲜果超市", TestSupport.rowText(list.findViewById(R.id.lv_red_package), 11, R.id.tv_red_package_name));

        GrabRedSteps.pullUp(list, R.id.lv_red_package);
        assertEquals("没有更多了", TestSupport.waitForToast());
        // A pull with nothing left to load adds no rows.
        assertEquals(12, TestSupport.rows(list.findViewById(R.id.lv_red_package)));
    }

    @Test
    public void aRowOpensItsPacketOnTheScreenOfItsType() {
        MainActivity main = GrabRedSteps.home();
        Class<?>[] screens = {RedCashCouponDetailActivity.class, RedAnswerDetailActivity.class,
                RedActivityDetailActivity.class, ShopActivityDetailActivity.class};
        for (int row = 0; row < screens.length; row++) {
            // The list is reopened from home on each pass, because the previous detail screen sits
            // over the last list.
            RedListActivity list = GrabRedSteps.packetList(main);
            Activity detail = GrabRedSteps.openRow(list, R.id.lv_red_package, row);
            assertEquals(screens[row], detail.getClass());
            assertEquals("红包详情", TestSupport.title(detail));
        }
    }
}
