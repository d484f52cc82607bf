/*
 * Robolectric tests for the 已参加 list of the 抢礼品 tab and the screens behind a joined activity:
 * competitors, share points with supporting friends, and product reservation. openJoined logs
 * 10001 in and waits for the joined list's rows, and open() taps a row and returns its detail
 * screen. The last test logs in as 20001 to like 10001's activity through the friends area. It
 * then calls openJoined again to see that like from 10001's side, so backend state carries across
 * both logins within one test.
 */
package com.ralneto.activity.GrabGift;

import static com.ralneto.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GoodFriend.GoodFriendDetailActivity;
import com.ralneto.activity.GoodFriend.SearchFriendActivity;
import com.ralneto.activity.GoodFriend.TaParticipateDetailActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.FriendInterDetailData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftsArivableDetailActivityTest {

    private Backend backend;
    private MainActivity main;
    private PullToRefreshListView joined;

    @Before
    public void setUp() {
        // Kept to read back the orders and participation counts that the screens write.
        backend = TestSupport.backend();
        openJoined();
    }

    /** 10001 logs in and opens 抢礼品, then 已参加. */
    private void openJoined() {
        // logIn returns a new main screen on each call. main is replaced so that open() afterwards
        // taps rows on the newest one.
        main = TestSupport.logIn("10001", "123456");
        GiftSteps.openGiftTab(main);
        main.findViewById(R.id.rb_grab_gifts_aeable).performClick();
        joined = TestSupport.waitForView(main, R.id.lv_grab_gifts_avriable);
        // Waits until the list has rows, so open() can tap them at once.
        TestSupport.waitForRows(joined);
    }

    /** The detail of the joined activity on row. */
    private GiftsArivableDetailActivity open(int row) {
        TestSupport.clickRow(joined, row);
        // The row tap starts the detail screen from main, so follow looks for it there.
        return TestSupport.follow(main);
    }

    @Test
    public void competitorsAreRankedBySupport() {
        GiftsArivableDetailActivity detail = open(0);
        detail.findViewById(R.id.btn_arivable_detail_competitor).performClick();
        GiftsCompetitorActivity competitors = TestSupport.follow(detail);
        assertEquals("竞争对手", TestSupport.title(competitors));
        PullToRefreshGridView grid = TestSupport.waitForView(competitors, R.id.lv_grab_gifts_competior);
        // Four competitors come back, and the load-more pull below finds no more.
        assertEquals(4, TestSupport.waitForRows(grid));
        // Each entry is name, support count and rank. Ranks 1 to 4 follow the falling support
        // counts 8, 5, 3, 1.
        String[][] expected = {{"阿杰", "8", "1"}, {"小红", "5", "2"}, {"小明", "3", "3"}, {"莉莉", "1", "4"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], TestSupport.rowText(grid, i, R.id.tv_competior_name));
            assertEquals(expected[i][1], TestSupport.rowText(grid, i, R.id.tv_competior_support_num));
            assertEquals(expected[i][2], TestSupport.rowText(grid, i, R.id.tv_competior_rank));
        }
        GiftSteps.pull(grid, true);
        TestSupport.expectToast("没有更多了");
    }

    @Test
    public void sharePointsAndTheFriendsWhoSupported() {
        GiftsArivableDetailActivity detail = open(0);
        detail.findViewById(R.id.btn_arivable_detail_support).performClick();
        GiftsSupportFriendActivity points = TestSupport.follow(detail);
        PullToRefreshListView friends = TestSupport.waitForView(points, R.id.lv_grab_gifts_support);
        assertEquals(3, TestSupport.waitForRows(friends));
        // 13 points are 2 朋友圈 shares × 5 points (10) plus 3 App friend likes at 1 point each (3).
        assertEquals("分享共获得13分", text(points, R.id.tv_grab_gift_total_score));
        assertEquals("朋友圈(5分/次)", text(points, R.id.tv_grab_gift_pyq_score));
        assertEquals("已分享2/3次", text(points, R.id.tv_grab_gift_pyq_share));
        assertEquals("共获得:10分", text(points, R.id.tv_grab_gift_pyq_total));
        assertEquals("已分享1/10次", text(points, R.id.tv_grab_gift_dx_share));
        assertEquals("APP好友3赞 共获得3分", text(points, R.id.tv_grab_gift_app_total));
        assertEquals("莉莉", TestSupport.rowText(friends, 0, R.id.tv_support_friend_name));
        assertEquals("App号:30303", TestSupport.rowText(friends, 0, R.id.tv_support_friend_appno));
        assertEquals("小红", TestSupport.rowText(friends, 2, R.id.tv_support_friend_name));
    }

    @Test
    public void theReservePriceFollowsTheQuantityAndTheCheckedWayStays() {
        // 中秋团圆抽奖: 月饼礼盒 at 128 with a 9折 coupon that has no dates.
        GiftsArivableDetailActivity detail = open(3);
        detail.findViewById(R.id.btn_arivable_detail_shop_product).performClick();
        ArivableGoodsReserveActivity reserve = TestSupport.follow(detail);
        // Quantity 1 at 128 with the 9折 coupon gives 128 × 0.9 = 115.2. The plus tap makes it 2 ×
        // 115.2 = 230.4.
        assertEquals("115.2", text(reserve, R.id.tv_goods_reserve_jg_price));
        reserve.findViewById(R.id.btn_goods_reserve_jia).performClick();
        assertEquals("230.4", text(reserve, R.id.tv_goods_reserve_jg_price));

        CheckBox store = reserve.findViewById(R.id.cb_ddxf);
        // Tapping the box that is already checked leaves it checked, so the in-store way and its
        // phone rule stay.
        GiftSteps.tap(store);
        assertTrue(store.isChecked());
        reserve.findViewById(R.id.title_right_textview).performClick();
        TestSupport.expectToast("请输入您的手机号码");
    }

    @Test
    public void theProductIsOrderedFromAJoinedActivity() {
        GiftsArivableDetailActivity detail = open(0);
        detail.findViewById(R.id.btn_arivable_detail_shop_product).performClick();
        ArivableGoodsReserveActivity reserve = TestSupport.follow(detail);
        assertEquals("周年庆烧鹅", text(reserve, R.id.tv_goods_reserve_theme));
        // Choosing delivery unchecks in-store and makes the address the required field.
        GiftSteps.tap(reserve.findViewById(R.id.cb_shsm));
        assertFalse(((CheckBox) reserve.findViewById(R.id.cb_ddxf)).isChecked());
        ((EditText) reserve.findViewById(R.id.et_goods_reserve_address)).setText("广州市天河区天河路2号");
        reserve.findViewById(R.id.title_right_textview).performClick();
        assertNotNull(TestSupport.waitForToast());
        assertTrue(reserve.isFinishing());
        // ActivityId 12 is the activity on row 0. The delivery choice stores ConsumptionType 2,
        // where the in-store order in TaParticipateDetailActivityTest stores 1.
        JsonObject order = backend.giftRecord("orders", "ActivityId", "12");
        assertEquals("10001", order.get("AppNo").getAsString());
        assertEquals("广州市天河区天河路2号", order.get("Address").getAsString());
        assertEquals(2, order.get("ConsumptionType").getAsInt());
    }

    @Test
    public void aFriendsSupportIsCountedAndListed() {
        // 20001 finds 10001 by App号 in the friends tab and supports his 开业周年庆 (UserActivityId 5).
        MainActivity friend = TestSupport.logIn("20001", "123456");
        // This click is on the second main screen, the one logged in as 20001; main from setUp
        // still belongs to 10001.
        friend.findViewById(R.id.rb_main_friend).performClick();
        TestSupport.waitForView(friend, R.id.ly_search_app).performClick();
        SearchFriendActivity search = TestSupport.follow(friend);
        ((EditText) search.findViewById(R.id.et_search_app)).setText("10001");
        search.findViewById(R.id.btn_search).performClick();
        GoodFriendDetailActivity his = TestSupport.follow(search);
        ListView activities = ((PullToRefreshListView) his.findViewById(R.id.lv_good_friend_detail)).getRefreshableView();
        TestSupport.waitFor(() -> activities.getAdapter() != null);
        // Adapter positions include header views, so the scan starts after them. The position
        // found is passed unchanged to performItemClick.
        int position = activities.getHeaderViewsCount();
        // The row is found by UserActivityId rather than by index, so the test does not depend on
        // the order of 10001's activities.
        while (((FriendInterDetailData.ListBean) activities.getAdapter().getItem(position)).getUserActivityId() != 5) {
            position++;
        }
        activities.performItemClick(null, position, position);
        TaParticipateDetailActivity participation = TestSupport.follow(his);
        participation.findViewById(R.id.btn_ta_activity_status).performClick();
        TestSupport.expectToast("点赞成功");
        // 10001's participation in activity 12 now has 4 likes, one more than the three APP好友
        // likes seen in sharePointsAndTheFriendsWhoSupported.
        assertEquals(4, backend.participation("10001", 12).get("SupportNum").getAsInt());

        // 10001 then finds the friend first among those who supported him.
        openJoined();
        GiftsArivableDetailActivity detail = open(0);
        detail.findViewById(R.id.btn_arivable_detail_support).performClick();
        GiftsSupportFriendActivity points = TestSupport.follow(detail);
        PullToRefreshListView friends = TestSupport.waitForView(points, R.id.lv_grab_gifts_support);
        assertEquals(4, TestSupport.waitForRows(friends));
        // 20001 is listed on row 0, ahead of the three earlier supporters.
        assertEquals("App号:20001", TestSupport.rowText(friends, 0, R.id.tv_support_friend_appno));
        // The App friend likes and their points both go from 3 to 4, at one point per like.
        assertEquals("APP好友4赞 共获得4分", text(points, R.id.tv_grab_gift_app_total));
    }
}
