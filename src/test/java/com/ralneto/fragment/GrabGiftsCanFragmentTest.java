/*
 * Robolectric tests of the joinable-activities list on the gifts tab, which loads page by page.
 * setUp logs in as 10001 and opens the gifts tab; GiftSteps returns its pull-to-refresh list.
 */
package com.ralneto.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.activity.GrabGift.RedGiftsCouponDetailActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrabGiftsCanFragmentTest {

    private MainActivity main;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        TestSupport.backend();
        main = TestSupport.logIn("10001", "123456");
        list = GiftSteps.openGiftTab(main);
    }

    @Test
    public void joinableActivitiesComeByPagesAndARowOpensItsDetail() {
        // The first page holds ten rows.
        assertEquals(10, TestSupport.rows(list));
        assertEquals("好味餐厅", TestSupport.rowText(list, 0, R.id.tv_grab_can_theme));
        assertEquals("年终感恩抽大奖", TestSupport.rowText(list, 0, R.id.tv_grab_can_name));
        assertEquals("年夜饭套餐", TestSupport.rowText(list, 0, R.id.tv_grab_can_prize));

        // Pulling up adds page two's single row as row 10; the next pull finds no further page.
        GiftSteps.pull(list, true);
        TestSupport.waitFor(() -> TestSupport.rows(list) == 11);
        assertEquals("新年手账市集", TestSupport.rowText(list, 10, R.id.tv_grab_can_name));
        GiftSteps.pull(list, true);
        TestSupport.expectToast("没有更多了");

        TestSupport.clickRow(list, 1);
        RedGiftsCouponDetailActivity detail = TestSupport.follow(main);
        assertEquals("活动详情", TestSupport.title(detail));
        // The theme is waited for because the detail loads its data after the screen opens.
        assertEquals("周末家庭套餐节", TestSupport.<TextView>waitForView(detail, R.id.tv_can_activity_theme)
                .getText().toString());
    }

    @Test
    public void anEmptyPageAfterTheListLeavesTheListShown() {
        // Joining the first activity leaves ten joinable ones: the second page the list asks for is empty.
        TestSupport.clickRow(list, 0);
        RedGiftsCouponDetailActivity detail = TestSupport.follow(main);
        detail.findViewById(R.id.btn_can_activity_join).performClick();
        TestSupport.expectToast("参加活动成功");
        // The detail is finished by hand so that the list screen receives the taps that follow.
        detail.finish();

        GiftSteps.pull(list, true);
        // Once refreshing stops, the empty page asked for by the pull has been answered.
        TestSupport.waitFor(() -> !list.isRefreshing());
        // A row tapped next: its detail's reply comes after the reply of the page asked for before.
        TestSupport.clickRow(list, 0);
        TestSupport.follow(main);
        // After the empty page, the empty-list text stays hidden and the ten rows already shown
        // remain.
        assertEquals(View.GONE, main.findViewById(R.id.tv_grab_gift_can_text).getVisibility());
        assertEquals(10, TestSupport.rows(list));
    }
}
