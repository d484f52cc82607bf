/*
 * Tests the 查找 screen that the friends tab opens from ly_near_friend. With a location fix handed
 * in first, people come nearest first, ten to a page. Without a fix they come in another order,
 * and each row can be followed or opened. setUp logs in 40401 and keeps the Backend so stored
 * follows can be checked. openNearby switches MainActivity to the friends tab, opens the screen
 * and checks its title.
 */
package com.ralneto.activity.GoodFriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        main = TestSupport.logIn("40401", "123456");
    }

    private FindActivity openNearby() {
        main.findViewById(R.id.rb_main_friend).performClick();
        FindActivity near = TestSupport.openFrom(main, R.id.ly_near_friend);
        assertEquals("查找", TestSupport.title(near));
        return near;
    }

    @Test
    public void withAFixTheNearestComeFirstTenAPage() throws Exception {
        // FriendSteps.fix waits until the longitude is stored, so the fix is in place before
        // openNearby opens the screen.
        FriendSteps.fix(main, 113.32, 23.13);
        FindActivity near = openNearby();
        PullToRefreshListView people = TestSupport.list(near, R.id.lv_friend_inter);
        assertArrayEquals(new String[] {"阿峰", "小美", "大鹏", "晓琳", "婷婷", "老李", "小雪", "阿明", "老周", "王阿姨"},
                FriendSteps.column(people, R.id.tv_near_friend_name));
        // The nearest person, 阿峰, shows 21 in the love-integral column.
        assertEquals("21", TestSupport.rowText(people, 0, R.id.tv_near_friend_love_integral_text));

        // The first pull up brings the second page of two: 10 + 2 = 12 rows, with 大卫 at index 11.
        // A second pull finds nothing.
        GiftSteps.pull(people, true);
        TestSupport.waitFor(() -> TestSupport.rows(people) == 12);
        assertEquals("大卫", TestSupport.rowText(people, 11, R.id.tv_near_friend_name));
        GiftSteps.pull(people, true);
        TestSupport.expectToast("没有更多了");
    }

    @Test
    public void withoutAFixPeopleComeInTheirOrderAndAreFollowedOrOpenedFromTheirRows() {
        FindActivity near = openNearby();
        PullToRefreshListView people = TestSupport.list(near, R.id.lv_friend_inter);
        // Without a fix, 小美 leads instead of 阿峰. Her row already reads 已关注, while row 5, 大鹏, still
        // offers 关注.
        assertEquals("小美", TestSupport.rowText(people, 0, R.id.tv_near_friend_name));
        assertEquals("已关注", TestSupport.rowText(people, 0, R.id.btn_near_friend_judge));
        assertEquals("大鹏", TestSupport.rowText(people, 5, R.id.tv_near_friend_name));
        assertEquals("关注", TestSupport.rowText(people, 5, R.id.btn_near_friend_judge));

        // Following from row 5 shows a toast and relabels the row's button. It also stores a
        // follow from 40401 to 40407, so 大鹏's App number is 40407.
        TestSupport.row(people, 5).findViewById(R.id.btn_near_friend_judge).performClick();
        TestSupport.expectToast("关注成功");
        TestSupport.waitFor(() -> TestSupport.rowText(people, 5, R.id.btn_near_friend_judge).equals("已关注"));
        assertNotNull(backend.follow("40401", "40407"));

        // A tap on the row body, not the button, opens the profile screen.
        FriendSteps.tapRow(people, 0);
        GoodFriendDetailActivity profile = TestSupport.follow(near);
        assertEquals("小美", TestSupport.text(profile, R.id.tv_head_friend_detail_name));
    }

    @Test
    public void pullingUpBeforeTheFirstPageHasComeLoadsIt() {
        FindActivity near = openNearby();
        PullToRefreshListView people = near.findViewById(R.id.lv_friend_inter);
        // onPullUpToRefresh is called directly, before the first page has come. The test expects
        // that pull to load the first page, starting with 小美 as in the order without a fix.
        near.onPullUpToRefresh(people);
        TestSupport.waitFor(() -> TestSupport.rows(people) >= 10);
        assertEquals("小美", TestSupport.rowText(people, 0, R.id.tv_near_friend_name));
    }
}
