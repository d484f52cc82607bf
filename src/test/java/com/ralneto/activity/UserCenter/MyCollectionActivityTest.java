/*
 * Robolectric tests for the collection list, opened from the user centre as account 10001. The
 * list is a pull-to-refresh ListView. Helpers reach past its header and footer wrapping to the
 * rows adapter, poll until an expected row count has arrived and refreshing has stopped, and build
 * a row view to read its text. The tests check paging by pulling up, a pull that arrives before
 * the first page, and which detail screen a row opens.
 */
package com.ralneto.activity.UserCenter;

import static com.ralneto.TestSupport.expectToast;
import static com.ralneto.TestSupport.openFrom;
import static com.ralneto.activity.UserCenter.UserCenterSteps.openUserCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.RedGiftsCouponDetailActivity;
import com.ralneto.activity.GrabRed.RedActivityDetailActivity;
import com.ralneto.activity.GrabRed.RedAnswerDetailActivity;
import com.ralneto.activity.GrabRed.RedCashCouponDetailActivity;
import com.ralneto.activity.GrabRed.ShopActivityDetailActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    private MyCollectionActivity collection;

    @Before
    public void setUp() {
        TestSupport.backend();
        collection = openFrom(openUserCenter("10001", "123456"), R.id.ly_usercenter_my_collection);
    }

    private PullToRefreshListView list() {
        return collection.findViewById(R.id.lv_my_collection);
    }

    /** The collection's rows (the list's own adapter, without the pull views around it). */
    private ListAdapter rows() {
        // The pull-to-refresh list wraps the rows adapter in a HeaderViewListAdapter for its extra
        // views. It is null until the screen has set an adapter.
        ListAdapter adapter = list().getRefreshableView().getAdapter();
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private void waitForRows(int count) {
        // Waiting for refreshing to stop as well as the count makes sure a load has fully finished
        // before anything is asserted.
        TestSupport.waitFor(() -> rows() != null && rows().getCount() == count && !list().isRefreshing());
    }

    private String shown(int row, int id) {
        // Builds the row view from the adapter with no view to recycle, so the text read is what
        // the adapter produces for that row.
        View view = rows().getView(row, null, list().getRefreshableView());
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstPageIsListedAndPullingUpAddsTheNextUntilThereIsNoMore() {
        // The first page holds 10 rows.
        waitForRows(10);
        assertEquals("我的收藏", TestSupport.title(collection));
        assertEquals("年终健身卡大抽奖", shown(0, R.id.tv_collect_theme));
        assertEquals("悦动健身", shown(0, R.id.tv_collect_business));
        assertEquals("2026-03-20 10:30", shown(0, R.id.tv_collect_collect_time));
        assertEquals("周末家庭套餐节", shown(1, R.id.tv_collect_theme));

        collection.onPullUpToRefresh(list());
        // The second page adds the last 2 items, giving 12 in all.
        waitForRows(12);
        assertEquals("2026-03-09 10:19", shown(11, R.id.tv_collect_collect_time));

        collection.onPullUpToRefresh(list());
        expectToast("没有更多了");
        // A third pull finds nothing more: the toast appears and the count stays at 12.
        waitForRows(12);
    }

    @Test
    public void pullingUpBeforeTheFirstPageHasComeLoadsIt() {
        // The screen asked for page 1 as it opened, so this asks for page 2, whose reply may come first.
        collection.onPullUpToRefresh(list());
        // Accepts 10 or more rows, because the page-2 reply can land before or after page 1.
        TestSupport.waitFor(() -> rows() != null && rows().getCount() >= 10 && !list().isRefreshing());
        // Whatever order the replies came in, the first row is still the newest item from page 1.
        assertEquals("2026-03-20 10:30", shown(0, R.id.tv_collect_collect_time));
    }

    @Test
    public void aRowOpensTheCollectedRedPacketOrActivity() {
        waitForRows(10);
        ListView rows = list().getRefreshableView();
        // Item positions count the list's header views, so the first data row is at the header
        // count, not 0.
        int header = rows.getHeaderViewsCount();

        rows.performItemClick(null, header, header);
        Activity redPacket = TestSupport.follow(collection);
        // A red packet can open one of four detail screens, so any of them is accepted. What is
        // checked is the id passed as "Id".
        assertTrue(redPacket.getClass().getName(), Arrays.<Class<?>>asList(RedCashCouponDetailActivity.class,
                RedAnswerDetailActivity.class, RedActivityDetailActivity.class, ShopActivityDetailActivity.class)
                .contains(redPacket.getClass()));
        assertEquals("3", redPacket.getIntent().getStringExtra("Id"));

        rows.performItemClick(null, header + 1, header + 1);
        Activity activity = TestSupport.follow(collection);
        // The second row is an activity. It opens the gift-coupon detail screen and passes its id
        // as "activityId", not "Id".
        assertEquals(RedGiftsCouponDetailActivity.class, activity.getClass());
        assertEquals("2", activity.getIntent().getStringExtra("activityId"));
    }
}
