/*
 * Checks the merchant's pushed packet list, opened as merchant service entry 0. One test reads row
 * fields and follows a row to its answer-packet preview, and the other pulls past the last page.
 * setUp waits for the list view before either test starts.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import static com.ralneto.TestSupport.rowText;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.activity.GrabRed.RedAnswerDetailActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushingRedPacketActivityTest {

    private PushingRedPacketActivity packets;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        TestSupport.backend();
        packets = MerchantSteps.openService(MerchantSteps.merchant(), 0);
        list = TestSupport.waitForView(packets, R.id.lv_push_red_packet);
    }

    @Test
    public void theMerchantsPacketsAreListedAndARowPreviewsItsPacket() {
        assertEquals("正在推送的产品", TestSupport.title(packets));
        // Six packets fit in one page, which the paging test below relies on.
        assertEquals(6, TestSupport.waitForRows(list));
        assertEquals("好味餐厅新店开业", rowText(list, 0, R.id.item_stranger_goods_name));
        assertEquals("区域推送", rowText(list, 0, R.id.item_stranger_status));
        assertEquals("100", rowText(list, 0, R.id.item_stranger_total_number));
        assertEquals("0", rowText(list, 0, R.id.item_stranger_used_number));
        // 无 is shown when a packet sets no sex or age filter.
        assertEquals("无", rowText(list, 0, R.id.item_stranger_sex_sele));
        assertEquals("无", rowText(list, 0, R.id.item_stranger_age_sele));
        assertEquals("粉丝推送", rowText(list, 1, R.id.item_stranger_status));
        // The rl1 block is hidden on the fan-push row, while row 0 is an area push.
        assertEquals(View.GONE, TestSupport.row(list, 1).findViewById(R.id.rl1).getVisibility());
        assertEquals("好味夜宵", rowText(list, 5, R.id.item_stranger_goods_name));

        TestSupport.clickRow(list, 1);
        RedAnswerDetailActivity preview = TestSupport.follow(packets);
        // Row 1 previews packet Id 2 with Flag 1, the flag this list passes to previews.
        assertEquals("2", preview.getIntent().getStringExtra("Id"));
        assertEquals("1", preview.getIntent().getStringExtra("Flag"));
    }

    @Test
    public void pullingPastTheLastPageSaysThereIsNoMore() {
        // Rows must be loaded first; otherwise the pull would race the first load.
        TestSupport.waitForRows(list);
        GiftSteps.pull(list, true);
        TestSupport.expectToast("没有更多了");
        // The extra page is empty, so the six rows already shown stay unchanged.
        assertEquals(6, TestSupport.rows(list));
    }
}
