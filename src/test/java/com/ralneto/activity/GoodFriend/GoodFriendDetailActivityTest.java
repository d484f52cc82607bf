/*
 * Tests GoodFriendDetailActivity, the profile that opens from the friends tab when an App number
 * is searched through FriendSteps.profile. The tests cover following from the profile, a tap on
 * the list header that opens nothing, and liking his activities from a row or from the activity
 * detail screen. setUp logs in 40401 on the friends tab and keeps the Backend. supportNum reads
 * the stored like count of one participation, so each like can be checked in the backend as well
 * as on screen.
 */
package com.ralneto.activity.GoodFriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodFriendDetailActivityTest {

    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        main = FriendSteps.openFriendTab("40401");
    }

    private int supportNum(String userActivityId) {
        // Looks up the participations record whose Id is userActivityId and returns its SupportNum
        // as an int.
        return backend.giftRecord("participations", "Id", userActivityId).get("SupportNum").getAsInt();
    }

    @Test
    public void aUserNotFollowedYetIsFollowedFromHisProfile() {
        GoodFriendDetailActivity profile = FriendSteps.profile(main, "40405");
        // 40405 is not followed yet, so the button reads 关注 and the friend marker is hidden. After
        // the follow the button itself is hidden.
        assertEquals("关注", TestSupport.text(profile, R.id.btn_head_friend_detail_judge));
        assertFalse(TestSupport.shown(profile, R.id.tv_head_friend_detail_friend));
        profile.findViewById(R.id.btn_head_friend_detail_judge).performClick();
        TestSupport.expectToast("关注成功");
        assertFalse(TestSupport.shown(profile, R.id.btn_head_friend_detail_judge));
        assertNotNull(backend.follow("40401", "40405"));
    }

    @Test
    public void tappingTheProfileAboveTheActivitiesOpensNothing() {
        GoodFriendDetailActivity profile = FriendSteps.profile(main, "40402");
        PullToRefreshListView activities = TestSupport.list(profile, R.id.lv_good_friend_detail);
        ListView rows = activities.getRefreshableView();
        // getChildAt counts from the first shown position, so the last header's child index is
        // headerCount − 1 − firstVisible. For example, with one header and the list at the top,
        // that is 1 − 1 − 0 = 0.
        FriendSteps.tapInList(rows, rows.getChildAt(rows.getHeaderViewsCount() - 1 - rows.getFirstVisiblePosition()));
        // A header tap starts no screen and leaves the profile open.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aRowsLikeButtonLikesHisActivityOnce() {
        GoodFriendDetailActivity profile = FriendSteps.profile(main, "40402");
        PullToRefreshListView activities = TestSupport.list(profile, R.id.lv_good_friend_detail);
        // Row 0 is participation 404; its like takes SupportNum to 1.
        TestSupport.row(activities, 0).findViewById(R.id.btn_good_friend_detail_status).performClick();
        TestSupport.expectToast("点赞成功");
        TestSupport.waitFor(() -> TestSupport.rowText(activities, 0, R.id.btn_good_friend_detail_status).equals("已点赞"));
        assertEquals(1, supportNum("404"));

        // Row 1 is participation 403, already liked, so the click is refused and its count stays
        // at 1.
        TestSupport.row(activities, 1).findViewById(R.id.btn_good_friend_detail_status).performClick();
        TestSupport.expectToast("您已点赞过该活动");
        assertEquals(1, supportNum("403"));
    }

    @Test
    public void aLikeGivenInTheActivityDetailShowsInTheListOnReturn() {
        GoodFriendDetailActivity profile = FriendSteps.profile(main, "40402");
        PullToRefreshListView activities = TestSupport.list(profile, R.id.lv_good_friend_detail);
        // A row tap opens that activity's detail screen, which here shows 早茶点心节, not yet liked.
        FriendSteps.tapRow(activities, 0);
        TaParticipateDetailActivity detail = TestSupport.follow(profile);
        assertEquals("早茶点心节", TestSupport.text(detail, R.id.tv_ta_activity_theme));
        assertEquals("点赞", TestSupport.text(detail, R.id.btn_ta_activity_status));
        detail.findViewById(R.id.btn_ta_activity_status).performClick();
        TestSupport.expectToast("点赞成功");
        assertEquals("已点赞", TestSupport.text(detail, R.id.btn_ta_activity_status));
        assertEquals(1, supportNum("404"));

        detail.findViewById(R.id.title_left_iv).performClick();
        // The back click finishes the detail screen. Handing its result back makes the list reload
        // its two rows, with row 0 now showing 已点赞.
        FriendSteps.returnResult(detail, profile);
        TestSupport.waitFor(() -> TestSupport.rows(activities) == 2
                && TestSupport.rowText(activities, 0, R.id.btn_good_friend_detail_status).equals("已点赞"));
    }
}
