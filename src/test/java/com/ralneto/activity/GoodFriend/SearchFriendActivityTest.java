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
        TestSupport.backend();
        main = FriendSteps.openFriendTab("40401");
    }

    @Test
    public void aUserFoundByAppNumberOpensHisProfileWithTheActivitiesHeJoined() {
        GoodFriendDetailActivity profile = FriendSteps.profile(main, "40402");
        assertEquals("详情", TestSupport.title(profile));
        assertEquals("小美", FriendSteps.text(profile, R.id.tv_head_friend_detail_name));
        assertEquals("女", FriendSteps.text(profile, R.id.tv_head_friend_detail_sex));
        assertEquals("2001-03-08", FriendSteps.text(profile, R.id.tv_head_friend_detail_age));
        assertEquals("广东省", FriendSteps.text(profile, R.id.tv_head_friend_detail_address));
        assertEquals("40402", FriendSteps.text(profile, R.id.tv_head_friend_detail_appno));
        assertEquals("27", FriendSteps.text(profile, R.id.tv_head_friend_detail_love));
        // followed already: the likes both ways instead of the follow button
        assertEquals("互动3次", FriendSteps.text(profile, R.id.tv_head_friend_detail_friend));
        assertFalse(FriendSteps.shown(profile, R.id.btn_head_friend_detail_judge));

        PullToRefreshListView activities = FriendSteps.list(profile, R.id.lv_good_friend_detail);
        assertArrayEquals(new String[] {"早茶点心节", "咖啡品鉴周"},
                FriendSteps.column(activities, R.id.tv_good_friend_detail_theme));
        assertEquals("书香咖啡", GiftSteps.text(activities, 1, R.id.tv_good_friend_detail_businessname));
        assertEquals("提示:活动正在进行中", GiftSteps.text(activities, 0, R.id.tv_good_friend_detail_status));
        assertArrayEquals(new String[] {"点赞", "已点赞"},
                FriendSteps.column(activities, R.id.btn_good_friend_detail_status));
        GiftSteps.pull(activities, true);
        GiftSteps.waitForToast("没有更多了");
    }

    @Test
    public void anEmptyOrUnknownAppNumberFindsNoOne() {
        SearchFriendActivity search = FriendSteps.open(main, R.id.ly_search_app);
        assertEquals("搜索", TestSupport.title(search));
        search.findViewById(R.id.btn_search).performClick();
        GiftSteps.waitForToast("请输入您要搜索的App号");
        FriendSteps.type(search, R.id.et_search_app, "49999");
        search.findViewById(R.id.btn_search).performClick();
        GiftSteps.waitForToast("该用户不存在");
        assertTrue(org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() == null);
    }
}
