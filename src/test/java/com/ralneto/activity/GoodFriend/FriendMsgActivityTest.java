/*
 * Tests FriendMsgActivity, the information screen that a row of 我的关注 opens. The tests cover
 * setting a notes name, its refusal for a follower who is not followed back, unfollowing, and the
 * counts and lists of likes between the two users. setUp opens 40401's 我的关注 and waits for the
 * first tab's list. friend(row) taps that row and returns the screen it started. Results go back
 * to the list through FriendSteps.returnResult, after which the list is awaited to reload.
 */
package com.ralneto.activity.GoodFriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendMsgActivityTest {

    private Backend backend;
    private ConcernedPersonActivity follows;
    private PullToRefreshListView people;

    /** 40401's 我的关注, on 我关注的人: 王阿姨, 周叔, 小美. */
    @Before
    public void setUp() {
        backend = TestSupport.backend();
        follows = TestSupport.openFrom(FriendSteps.openFriendTab("40401"), R.id.ly_concerned_person);
        people = TestSupport.list(follows, R.id.lv_my_concerned_personal);
    }

    private FriendMsgActivity friend(int row) {
        // The tap must come before follow(), which takes the screen this tap started on the list
        // screen.
        FriendSteps.tapRow(people, row);
        return TestSupport.follow(follows);
    }

    @Test
    public void aNotesNameIsSetAndTheListShowsItOnReturn() {
        FriendMsgActivity friend = friend(2);
        // The OK button stays hidden while the notes field is empty or, as with two spaces, blank.
        // It appears for " 美美 ", and the name is saved trimmed as 美美, both on screen and in the
        // stored follow.
        assertFalse(TestSupport.shown(friend, R.id.btn_friend_detail_ok_notes));
        TestSupport.type(friend, R.id.et_friend_detail_notes_name, "  ");
        assertFalse(TestSupport.shown(friend, R.id.btn_friend_detail_ok_notes));
        TestSupport.type(friend, R.id.et_friend_detail_notes_name, " 美美 ");
        assertTrue(TestSupport.shown(friend, R.id.btn_friend_detail_ok_notes));
        friend.findViewById(R.id.btn_friend_detail_ok_notes).performClick();
        TestSupport.expectToast("设置备注名成功");
        assertEquals("美美", TestSupport.text(friend, R.id.tv_friend_detail_name));
        // Row 2, 小美, is 40402. The stored follow from 40401 to 40402 holds the new name under
        // NotesName.
        assertEquals("美美", backend.follow("40401", "40402").get("NotesName").getAsString());

        friend.findViewById(R.id.title_left_iv).performClick();
        FriendSteps.returnResult(friend, follows);
        // After the result is handed back, the list reloads and row 2 shows the notes name in
        // place of the name.
        TestSupport.waitFor(() -> TestSupport.rowText(people, 2, R.id.tv_friend_name).equals("美美"));
    }

    @Test
    public void aFollowerIFollowNotGetsNoNotesName() {
        ((LinearLayout) follows.findViewById(R.id.indicator_tabs)).getChildAt(1).performClick();
        PullToRefreshListView followers = TestSupport.list(follows, R.id.lv_me_concerned_personal);
        FriendSteps.tapRow(followers, 0);
        FriendMsgActivity him = TestSupport.follow(follows);
        TestSupport.type(him, R.id.et_friend_detail_notes_name, "大卫哥");
        him.findViewById(R.id.btn_friend_detail_ok_notes).performClick();
        TestSupport.expectToast("请先关注对方再设置备注名");
        // The refusal leaves the shown name as it was.
        assertEquals("大卫", TestSupport.text(him, R.id.tv_friend_detail_name));
    }

    @Test
    public void unfollowingTakesHerOffTheList() {
        FriendMsgActivity friend = friend(0);
        assertEquals("王阿姨", TestSupport.text(friend, R.id.tv_friend_detail_name));
        // For a followed person this button unfollows. The stored follow from 40401 to 40404 is
        // gone afterwards.
        friend.findViewById(R.id.btn_friend_detail_follow).performClick();
        TestSupport.expectToast("取消关注");
        assertNull(backend.follow("40401", "40404"));
        // There is no back click here: the unfollow itself must finish the screen, since
        // returnResult asserts that.
        FriendSteps.returnResult(friend, follows);
        // Two of the three rows remain, in their old order.
        TestSupport.waitFor(() -> TestSupport.rows(people) == 2);
        assertArrayEquals(new String[] {"周叔", "小美"}, FriendSteps.column(people, R.id.tv_friend_name));
    }

    @Test
    public void theLikesBetweenUsAreCountedAndListedBothWays() {
        FriendMsgActivity friend = friend(2);
        // The interaction count 3 is the sum of her 2 likes to me and my 1 like to her.
        assertEquals("3", TestSupport.text(friend, R.id.tv_friend_detail_interaction));
        assertEquals("2", TestSupport.text(friend, R.id.tv_friend_detail_he_support));
        assertEquals("1", TestSupport.text(friend, R.id.tv_friend_detail_my_support));

        SupportHeActivity hers = TestSupport.openFrom(friend, R.id.ly_support_he);
        PullToRefreshListView heLiked = TestSupport.list(hers, R.id.lv_he_support);
        assertEquals("他点赞我2次", TestSupport.text(hers, R.id.tv_he_support_counts));
        assertArrayEquals(new String[] {"新片首映抽奖", "咖啡品鉴周"},
                FriendSteps.column(heLiked, R.id.tv_list_he_support_activity_theme));
        // Ranks read in row order. The newest like, 新片首映抽奖, comes first with its time.
        assertArrayEquals(new String[] {"排名:2", "排名:1"}, FriendSteps.column(heLiked, R.id.tv_list_he_support_rank));
        assertEquals("2026-12-04 09:00:00", TestSupport.rowText(heLiked, 0, R.id.tv_list_he_support_time));

        SupportMeActivity mine = TestSupport.openFrom(friend, R.id.ly_support_me);
        PullToRefreshListView iLiked = TestSupport.list(mine, R.id.lv_me_support);
        assertEquals("我点赞他1次", TestSupport.text(mine, R.id.tv_me_support_counts));
        assertArrayEquals(new String[] {"咖啡品鉴周"}, FriendSteps.column(iLiked, R.id.tv_list_he_support_activity_theme));
        assertEquals("书香咖啡", TestSupport.rowText(iLiked, 0, R.id.tv_list_he_support_business_name));
        assertEquals("排名:2", TestSupport.rowText(iLiked, 0, R.id.tv_list_he_support_rank));
    }
}
