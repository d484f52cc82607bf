/*
 * Drives the 我的关注 screen of user 40401 through Robolectric, starting each test from the friends
 * tab. The screen has two lists: the people 40401 follows, and the people who follow 40401. The
 * tests check each list, the screens its rows open, and how switching between the tabs keeps each
 * list's own load. Columns are read row by row with FriendSteps.column, rows are tapped with
 * FriendSteps.tapRow, and the screen a tap starts is taken from this activity with
 * TestSupport.follow. The second tab is reached by clicking child 1 of the indicator_tabs layout.
 */
package com.ralneto.activity.GoodFriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConcernedPersonActivityTest {

    private ConcernedPersonActivity follows;

    @Before
    public void setUp() {
        // Only its effect is wanted here: the returned Backend is not kept, because no test in
        // this class checks stored follows.
        TestSupport.backend();
        follows = TestSupport.openFrom(FriendSteps.openFriendTab("40401"), R.id.ly_concerned_person);
    }

    @Test
    public void thePeopleIFollowComeLatestFirstUnderMyNotesNameAndARowOpensHisInformation() {
        assertEquals("我的关注", TestSupport.title(follows));
        PullToRefreshListView people = TestSupport.list(follows, R.id.lv_my_concerned_personal);
        // Each column is read in row order, so an index names the same person in every array
        // below: 周叔 is row 1, with 0 likes and 活动：1.
        assertArrayEquals(new String[] {"王阿姨", "周叔", "小美"}, FriendSteps.column(people, R.id.tv_friend_name));
        assertArrayEquals(new String[] {"0", "0", "2"}, FriendSteps.column(people, R.id.tv_friend_support_num));
        assertArrayEquals(new String[] {"活动：0", "活动：1", "活动：2"},
                FriendSteps.column(people, R.id.btn_friend_support_num));
        // The first load gave three rows; pulling up with true finds nothing more, and the screen
        // answers with the 没有更多了 toast instead of new rows.
        GiftSteps.pull(people, true);
        TestSupport.expectToast("没有更多了");

        // Row 1 is 周叔. tapRow touches the row a quarter of its width in, away from its buttons, so
        // the row's own click opens his information.
        FriendSteps.tapRow(people, 1);
        FriendMsgActivity friend = TestSupport.follow(follows);
        assertEquals("好友信息", TestSupport.title(friend));
        assertEquals("周叔", TestSupport.text(friend, R.id.tv_friend_detail_name));
        assertEquals("周叔", TestSupport.text(friend, R.id.et_friend_detail_notes_name));
        assertEquals("40403", TestSupport.text(friend, R.id.tv_friend_detail_app_no));
        assertEquals("男", TestSupport.text(friend, R.id.tv_friend_detail_sex));
        assertEquals("1962-11-02", TestSupport.text(friend, R.id.tv_friend_detail_age));
        assertEquals("北京市", TestSupport.text(friend, R.id.tv_friend_detail_address));
        // He is followed, so the follow button is shown; the coupon block stays hidden.
        assertTrue(TestSupport.shown(friend, R.id.btn_friend_detail_follow));
        assertFalse(TestSupport.shown(friend, R.id.ly_friend_detail_coupon));
    }

    @Test
    public void aRowsActivityButtonOpensHisActivities() {
        PullToRefreshListView people = TestSupport.list(follows, R.id.lv_my_concerned_personal);
        // The row's activity button, clicked directly, opens GoodFriendDetailActivity rather than
        // the information screen a row tap opens. Row 2 is 小美, whose button reads 活动：2, which
        // matches the two activity rows waited for.
        TestSupport.row(people, 2).findViewById(R.id.btn_friend_support_num).performClick();
        GoodFriendDetailActivity profile = TestSupport.follow(follows);
        assertEquals("小美", TestSupport.text(profile, R.id.tv_head_friend_detail_name));
        assertEquals(2, TestSupport.waitForRows(TestSupport.list(profile, R.id.lv_good_friend_detail)));
    }

    @Test
    public void thePeopleFollowingMeShowTheirOwnSexAndNoUnfollowButton() {
        // Waits for the first tab's list to load before switching, unlike the last test, which
        // switches at once.
        TestSupport.list(follows, R.id.lv_my_concerned_personal);
        ((LinearLayout) follows.findViewById(R.id.indicator_tabs)).getChildAt(1).performClick();
        PullToRefreshListView people = TestSupport.list(follows, R.id.lv_me_concerned_personal);
        assertArrayEquals(new String[] {"大卫", "小雨", "小美"}, FriendSteps.column(people, R.id.tv_friend_me_name));

        FriendSteps.tapRow(people, 1);
        FriendMsgActivity her = TestSupport.follow(follows);
        assertEquals("小雨", TestSupport.text(her, R.id.tv_friend_detail_name));
        assertEquals("女", TestSupport.text(her, R.id.tv_friend_detail_sex));
        // A follower who is not followed back has no follow button on her information screen.
        assertFalse(TestSupport.shown(her, R.id.btn_friend_detail_follow));
        her.findViewById(R.id.title_left_iv).performClick();
        // The back click must have finished her screen, because returnResult asserts it.
        // returnResult also consumes her start from the caller's queue, so the next follow() gets
        // the screen opened by the next tap.
        FriendSteps.returnResult(her, follows);

        FriendSteps.tapRow(people, 0);
        FriendMsgActivity him = TestSupport.follow(follows);
        assertEquals("大卫", TestSupport.text(him, R.id.tv_friend_detail_name));
        assertEquals("男", TestSupport.text(him, R.id.tv_friend_detail_sex));
    }

    @Test
    public void aTabTappedAtOnceLoadsAndTheTabLeftKeepsItsOwnLoad() {
        LinearLayout tabs = follows.findViewById(R.id.indicator_tabs);
        // Tab 1 is clicked straight after the screen opens, before the first tab's list has had
        // its load.
        tabs.getChildAt(1).performClick();
        PullToRefreshListView me = TestSupport.list(follows, R.id.lv_me_concerned_personal);
        assertArrayEquals(new String[] {"大卫", "小雨", "小美"}, FriendSteps.column(me, R.id.tv_friend_me_name));
        PullToRefreshListView mine = TestSupport.list(follows, R.id.lv_my_concerned_personal);
        // Even so, the tab left behind still gets its own three rows.
        assertEquals(3, TestSupport.rows(mine));

        // Clicking the tab that is already current must not start a new refresh on its list.
        tabs.getChildAt(1).performClick();
        assertFalse(me.isRefreshing());
        tabs.getChildAt(0).performClick();
        // Runs 500 ms of looper clock so the switch back to tab 0 settles before visibility is
        // checked.
        FriendSteps.idle(500);
        assertTrue(mine.isShown());
        assertFalse(me.isShown());
        // The same list object is still in place, so returning to the tab did not rebuild the
        // list.
        assertSame(mine, follows.findViewById(R.id.lv_my_concerned_personal));
    }
}
