package com.ralneto.activity.GrabRed;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

/** Steps the home tab and red-packet tests share: the home screen, the packet list, opening a row, pulling up. */
public final class GrabRedSteps {

    private GrabRedSteps() {
    }

    /** Logs in as the plain user and waits until the home header has loaded. */
    public static MainActivity home() {
        MainActivity main = TestSupport.logIn("10001", "123456");
        TestSupport.waitFor(() -> TestSupport.text(main, R.id.tv_home_balance).endsWith("元"));
        return main;
    }

    /** Taps 红包列表 on home and waits for the first page of the list. */
    public static RedListActivity packetList(MainActivity main) {
        main.findViewById(R.id.iv_home_red_list).performClick();
        RedListActivity list = TestSupport.follow(main);
        TestSupport.waitFor(() -> TestSupport.rows(list.findViewById(R.id.lv_red_package)) > 0);
        return list;
    }

    /** Taps that row (from 0) of a paged list and follows the screen it opens. */
    public static <T extends Activity> T openRow(Activity list, int listId, int row) {
        TestSupport.clickRow(list.findViewById(listId), row);
        return TestSupport.follow(list);
    }

    /** Opens the packet with this Id (seed order: the list shows packets by Id). */
    public static <T extends Activity> T openPacket(MainActivity main, int id) {
        return openRow(packetList(main), R.id.lv_red_package, id - 1);
    }

    /**
     * Pulls the list up from its end as a finger would: scrolls to the last row, then drags up past
     * the footer and lets go.
     */
    public static void pullUp(Activity activity, int listId) {
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(listId);
        ListView view = ptr.getRefreshableView();
        if (view.getAdapter() != null) {
            int last = view.getAdapter().getCount() - 1 - view.getFooterViewsCount();
            view.setSelection(last);
            TestSupport.waitFor(() -> view.getLastVisiblePosition() >= last);
        }
        float x = ptr.getWidth() / 2f;
        float y = ptr.getHeight() * 0.9f;
        long start = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            y -= ptr.getHeight() * 0.08f;
            ptr.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, x, y, 0));
    }
}
