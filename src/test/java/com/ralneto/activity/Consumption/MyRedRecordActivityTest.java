package com.ralneto.activity.Consumption;

import static org.junit.Assert.assertEquals;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.hftxapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyRedRecordActivityTest {

    /** The tab's list once its rows are in. */
    private static PullToRefreshListView records(MyRedRecordActivity screen) {
        PullToRefreshListView list = GiftSteps.waitForView(screen, R.id.lv_red_record);
        GiftSteps.waitForRows(list);
        return list;
    }

    @Test
    public void prizesOfBothKindsAndRedPacketsAreListedEachInItsTab() {
        TestSupport.backend();
        MyRedRecordActivity screen = ConsumptionSteps.open(ConsumptionSteps.openTab("50501"),
                ConsumptionSteps.PRIZE_RECORDS);
        // 小五 took a code of 鲜果超市 (cash prizes) and one of 好味餐厅 (paid into the account)
        PullToRefreshListView cash = records(screen);
        assertEquals("红包抽奖记录", TestSupport.title(screen));
        assertEquals(1, GiftSteps.rows(cash));
        assertEquals("鲜果超市", GiftSteps.text(cash, 0, R.id.tv_exchange_record_businessname));
        assertEquals("020-88880201", GiftSteps.text(cash, 0, R.id.tv_exchange_record_phone));
        assertEquals("12元", GiftSteps.text(cash, 0, R.id.tv_exchange_record_money));
        assertEquals("现金兑奖", GiftSteps.text(cash, 0, R.id.tv_exchange_record_type));

        ConsumptionSteps.showTab(screen, 1);
        PullToRefreshListView account = records(screen);
        assertEquals("红包记录", TestSupport.title(screen));
        assertEquals(1, GiftSteps.rows(account));
        assertEquals("好味餐厅", GiftSteps.text(account, 0, R.id.tv_exchange_record_businessname));
        assertEquals("8元", GiftSteps.text(account, 0, R.id.tv_exchange_record_money));
        assertEquals("打入APP账户", GiftSteps.text(account, 0, R.id.tv_exchange_record_type));
        assertEquals("2026-12-03 18:00:00", GiftSteps.text(account, 0, R.id.tv_exchange_record_receive_time));

        ConsumptionSteps.showTab(screen, 2);
        PullToRefreshListView packets = records(screen);
        assertEquals(2, GiftSteps.rows(packets));
        assertEquals("¥3", GiftSteps.text(packets, 0, R.id.tv_red_record_red_packet_money));
        assertEquals("无", GiftSteps.text(packets, 0, R.id.tv_red_record_coupon));
        assertEquals("¥5", GiftSteps.text(packets, 1, R.id.tv_red_record_red_packet_money));
        assertEquals("有", GiftSteps.text(packets, 1, R.id.tv_red_record_coupon));

        ConsumptionSteps.showTab(screen, 0);
        records(screen);
        assertEquals("红包抽奖记录", TestSupport.title(screen));
    }
}
