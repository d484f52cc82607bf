/*
 * One Robolectric test of the friends tab's header. Each of its five entries is tapped in turn and
 * must open the matching screen with the expected title. The entries, screens and titles arrays
 * run in parallel, so index i of each belongs together.
 */
package com.ralneto.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.ralneto.TestSupport;
import com.ralneto.activity.GoodFriend.ConcernedPersonActivity;
import com.ralneto.activity.GoodFriend.FindActivity;
import com.ralneto.activity.GoodFriend.FindStrangeActivity;
import com.ralneto.activity.GoodFriend.FriendSteps;
import com.ralneto.activity.GoodFriend.NewFriendlActivity;
import com.ralneto.activity.GoodFriend.SearchFriendActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendInterFragmentTest {

    @Test
    public void theTabsHeaderOpensSearchStrangersNewFriendsNearbyAndFollows() {
        TestSupport.backend();
        MainActivity main = FriendSteps.openFriendTab("40401");
        assertEquals("好友互动", TestSupport.title(main));
        int[] entries = {R.id.ly_search_app, R.id.ly_find_strange, R.id.ly_new_friend, R.id.ly_near_friend,
                R.id.ly_concerned_person};
        Class<?>[] screens = {SearchFriendActivity.class, FindStrangeActivity.class, NewFriendlActivity.class,
                FindActivity.class, ConcernedPersonActivity.class};
        String[] titles = {"搜索", "按条件查找陌生人", "新的好友", "查找", "我的关注"};
        // The opened screens are kept so that their lists can be checked after the loop.
        Activity[] opened = new Activity[entries.length];
        for (int i = 0; i < entries.length; i++) {
            opened[i] = TestSupport.openFrom(main, entries[i]);
            assertEquals(screens[i], opened[i].getClass());
            assertEquals(titles[i], TestSupport.title(opened[i]));
        }
        // nothing tells of new friends yet; the two screens that load their lists are let finish
        assertEquals(0, ((ListView) opened[2].findViewById(R.id.lv_new_friend)).getCount());
        TestSupport.list(opened[3], R.id.lv_friend_inter);
        TestSupport.list(opened[4], R.id.lv_my_concerned_personal);
    }
}
