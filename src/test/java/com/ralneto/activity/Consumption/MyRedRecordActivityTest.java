/*
 * Opens the prize record screen from the consumption tab as user 50501 and walks its tabs 0, 1, 2
 * and back to 0. Every tab shows its rows in the same list view id, so the list is fetched again
 * after each switch, and the title changes with the tab. Each tab is expected to hold only the
 * matching kind of record.
 */
package com.ralneto.activity.Consumption;

import static org.junit.Assert.assertEquals;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.hftxapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyRedRecordActivityTest {

    @Test
    public void prizesOfBothKindsAndRedPacketsAreListedEachInItsTab() {
        TestSupport.backend();
        MyRedRecordActivity screen = ConsumptionSteps.open(ConsumptionSteps.openTab("50501"),
                ConsumptionSteps.PRIZE_RECORDS);
        // 小五 took a code of 鲜果超市 (cash prizes) and one of 好味餐厅 (paid into the account)
        PullToRefreshListView cash = TestSupport.list(screen, R.id.lv_red_record);
        // Tab 0 shows cash-prize records: one row with the merchant's phone, amount and prize
        // type.
        assertEquals("红包抽奖记录", TestSupport.title(screen));
        assertEquals(1, TestSupport.rows(cash));
        assertEquals("鲜果超市", TestSupport.rowText(cash, 0, R.id.tv_exchange_record_businessname));
        assertEquals("020-88880201", TestSupport.rowText(cash, 0, R.id.tv_exchange_record_phone));
        assertEquals("12元", TestSupport.rowText(cash, 0, R.id.tv_exchange_record_money));
        assertEquals("现金兑奖", TestSupport.rowText(cash, 0, R.id.tv_exchange_record_type));

        // Switching tabs replaces the list's contents, so the reference taken before the switch is
        // not reused.
        ConsumptionSteps.showTab(screen, 1);
        PullToRefreshListView account = TestSupport.list(screen, R.id.lv_red_record);
        assertEquals("红包记录", TestSupport.title(screen));
        assertEquals(1, TestSupport.rows(account));
        assertEquals("好味餐厅", TestSupport.rowText(account, 0, R.id.tv_exchange_record_businessname));
        assertEquals("8元", TestSupport.rowText(account, 0, R.id.tv_exchange_record_money));
        // Tab 1 holds prizes paid into the app account, separate from the cash prizes of tab 0.
        assertEquals("打入APP账户", TestSupport.rowText(account, 0, R.id.tv_exchange_record_type));
        assertEquals("2026-12-03 18:00:00", TestSupport.rowText(account, 0, R.id.tv_exchange_record_receive_time));

        ConsumptionSteps.showTab(screen, 2);
        PullToRefreshListView packets = TestSupport.list(screen, R.id.lv_red_record);
        // Tab 2 lists red packets: the amounts are shown with ¥, and the coupon column reads 有 or
        // 无.
        assertEquals(2, TestSupport.rows(packets));
        assertEquals("¥3", TestSupport.rowText(packets, 0, R.id.tv_red_record_red_packet_money));
        assertEquals("无", TestSupport.rowText(packets, 0, R.id.tv_red_record_coupon));
        assertEquals("¥5", TestSupport.rowText(packets, 1, R.id.tv_red_record_red_packet_money));
        assertEquals("有", TestSupport.rowText(packets, 1, R.id.tv_red_record_coupon));

        // Going back to tab 0 restores its title, showing that the title follows the selected tab
        // and not the order of visits.
        ConsumptionSteps.showTab(screen, 0);
        TestSupport.list(screen, R.id.lv_red_record);
        assertEquals("红包抽奖记录", TestSupport.title(screen));
    }
}
