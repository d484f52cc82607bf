/*
 * Tests the 按条件查找陌生人 screen. Wheel pickers set sex and age and the region list sets the region,
 * each handing its choice back to this screen. The search button then opens FindResultActivity,
 * whose rows can be followed or opened. pick and region must end with FriendSteps.returnResult:
 * the chosen text appears on the search screen only after that result is delivered. search()
 * clicks the search button and returns the result list once the result screen's title is checked.
 */
package com.ralneto.activity.GoodFriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class FindStrangeActivityTest {

    private Backend backend;
    private FindStrangeActivity find;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        find = TestSupport.openFrom(FriendSteps.openFriendTab("40401"), R.id.ly_find_strange);
    }

    /** Turns the picker's wheel to item and confirms it; the choice comes back to the search screen. */
    private void pick(int entry, int wheel, int item, int confirm) {
        // The picker is started from the entry row. Its wheel is set by item index, and the
        // confirm click has to finish the picker, because returnResult asserts that it is
        // finishing.
        android.app.Activity picker = TestSupport.openFrom(find, entry);
        ((WheelView) picker.findViewById(wheel)).setCurrentItem(item);
        picker.findViewById(confirm).performClick();
        FriendSteps.returnResult(picker, find);
    }

    /** Picks the region at position of AddressActivity's list (0 不限, 1 北京市...). */
    private void region(int position) {
        AddressActivity address = TestSupport.openFrom(find, R.id.ly_address);
        ListView regions = address.findViewById(R.id.lv_address);
        // Clicks the list item with a null view and with id equal to the position.
        regions.performItemClick(null, position, position);
        FriendSteps.returnResult(address, find);
    }

    private PullToRefreshListView search() {
        find.findViewById(R.id.btn_find_strange_search).performClick();
        FindResultActivity results = TestSupport.follow(find);
        assertEquals("查找结果", TestSupport.title(results));
        return TestSupport.list(results, R.id.lv_find_result);
    }

    @Test
    public void strangersAreFoundBySexAgeAndRegionAndOneOpensHerProfile() {
        assertEquals("按条件查找陌生人", TestSupport.title(find));
        // Wheel item 2 of the sex picker yields 女, and item 7 of the age picker yields 45岁以上.
        pick(R.id.ly_gender, R.id.wheel_gender, 2, R.id.btn_gender);
        assertEquals("女", TestSupport.text(find, R.id.tv_gender));
        pick(R.id.ly_age, R.id.wheel_age, 7, R.id.btn_age);
        assertEquals("45岁以上", TestSupport.text(find, R.id.tv_age));
        region(1);
        assertEquals("北京市", TestSupport.text(find, R.id.tv_address));

        PullToRefreshListView results = search();
        // With 女, 45岁以上 and 北京市, one stranger is left: 王阿姨, App number 40404, already followed.
        assertArrayEquals(new String[] {"王阿姨"}, FriendSteps.column(results, R.id.tv_find_result_name));
        assertEquals("40404", TestSupport.rowText(results, 0, R.id.tv_find_result_app_no));
        assertEquals("已关注", TestSupport.rowText(results, 0, R.id.btn_find_result_follow));
        GiftSteps.pull(results, true);
        TestSupport.expectToast("没有更多了");

        // The result list's context is the result screen, and the profile is started from that
        // screen, not from the search screen, so it is taken from there.
        FindResultActivity screen = (FindResultActivity) results.getContext();
        FriendSteps.tapRow(results, 0);
        GoodFriendDetailActivity profile = TestSupport.follow(screen);
        assertEquals("王阿姨", TestSupport.text(profile, R.id.tv_head_friend_detail_name));
    }

    @Test
    public void aStrangerFoundIsFollowedFromHerRow() {
        // Only the region is set, with sex and age left as they are, so four people match instead
        // of one.
        region(1);
        PullToRefreshListView results = search();
        assertArrayEquals(new String[] {"老周", "王阿姨", "小雨", "大卫"},
                FriendSteps.column(results, R.id.tv_find_result_name));
        assertArrayEquals(new String[] {"已关注", "已关注", "未关注", "未关注"},
                FriendSteps.column(results, R.id.btn_find_result_follow));
        // Row 2 is 小雨, not yet followed. Following her stores a follow from 40401 to 40405 and
        // turns her button to 已关注.
        TestSupport.row(results, 2).findViewById(R.id.btn_find_result_follow).performClick();
        TestSupport.expectToast("关注成功");
        TestSupport.waitFor(() -> TestSupport.rowText(results, 2, R.id.btn_find_result_follow).equals("已关注"));
        assertNotNull(backend.follow("40401", "40405"));
    }
}
