/*
 * Robolectric tests for finding another user by App number from the friends tab, run against the
 * test backend with 40401 as the viewer. setUp prepares the backend and opens the friends tab. One
 * test goes through FriendSteps.profile to 40402's profile and checks its header and its list of
 * joined activities. The other drives the search screen directly with empty and unknown input.
 */
package com.ralneto.activity.GoodFriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // Called before any screen is opened; its return value is not needed in this class.
        TestSupport.backend();
        main = FriendSteps.openFriendTab("40401");
    }

    @Test
    public void aUserFoundByAppNumberOpensHisProfileWithTheActivitiesHeJoined() {
        GoodFriendDetailActivity profile = FriendSteps.profile(main, "40402");
        assertEquals("详情", TestSupport.title(profile));
        assertEquals("小美", TestSupport.text(profile, R.id.tv_head_friend_detail_name));
        assertEquals("女", TestSupport.text(profile, R.id.tv_head_friend_detail_sex));
        assertEquals("2001-03-08", TestSupport.text(profile, R.id.tv_head_friend_detail_age));
        assertEquals("广东省", TestSupport.text(profile, R.id.tv_head_friend_detail_address));
        assertEquals("40402", TestSupport.text(profile, R.id.tv_head_friend_detail_appno));
        assertEquals("27", TestSupport.text(profile, R.id.tv_head_friend_detail_love));
        // followed already: the likes both ways instead of the follow button
        assertEquals("互动3次", TestSupport.text(profile, R.id.tv_head_friend_detail_friend));
        assertFalse(TestSupport.shown(profile, R.id.btn_head_friend_detail_judge));

        PullToRefreshListView activities = TestSupport.list(profile, R.id.lv_good_friend_detail);
        // Row 0's button reads 点赞 and row 1's reads 已点赞, so of the two activities 40401 has liked
        // only 咖啡品鉴周.
        assertArrayEquals(new String[] {"早茶点心节", "咖啡品鉴周"},
                FriendSteps.column(activities, R.id.tv_good_friend_detail_theme));
        assertEquals("书香咖啡", TestSupport.rowText(activities, 1, R.id.tv_good_friend_detail_businessname));
        assertEquals("提示:活动正在进行中", TestSupport.rowText(activities, 0, R.id.tv_good_friend_detail_status));
        assertArrayEquals(new String[] {"点赞", "已点赞"},
                FriendSteps.column(activities, R.id.btn_good_friend_detail_status));
        // Pulling from the end asks for the next page. With both activities already listed, the
        // screen answers with a toast instead of new rows.
        GiftSteps.pull(activities, true);
        TestSupport.expectToast("没有更多了");
    }

    @Test
    public void anEmptyOrUnknownAppNumberFindsNoOne() {
        SearchFriendActivity search = TestSupport.openFrom(main, R.id.ly_search_app);
        assertEquals("搜索", TestSupport.title(search));
        // Clicking with the field still empty is refused with a toast before any user is looked
        // up.
        search.findViewById(R.id.btn_search).performClick();
        TestSupport.expectToast("请输入您要搜索的App号");
        TestSupport.type(search, R.id.et_search_app, "49999");
        search.findViewById(R.id.btn_search).performClick();
        TestSupport.expectToast("该用户不存在");
        // No screen was started for the unknown number, so the user stays on the search activity.
        assertTrue(org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() == null);
    }
}
