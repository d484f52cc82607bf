package com.ralneto.activity.GrabRed;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

/** Steps the home tab and red-packet tests share: the home screen, the packet list, rows. */
public final class GrabRedSteps {

    private GrabRedSteps() {
    }

    /** Logs in as the plain user and waits until the home header has loaded. */
    public static MainActivity home() {
        MainActivity main = TestSupport.logIn("10001", "123456");
        TestSupport.waitFor(() -> text(main, R.id.tv_home_balance).endsWith("元"));
        return main;
    }

    /** Taps 红包列表 on home and waits for the first page of the list. */
    public static RedListActivity packetList(MainActivity main) {
        main.findViewById(R.id.iv_home_red_list).performClick();
        RedListActivity list = TestSupport.follow(main);
        TestSupport.waitFor(() -> rows(list, R.id.lv_red_package) > 0);
        return list;
    }

    /** Taps that row (from 0) of a paged list and follows the screen it opens. */
    public static <T extends Activity> T openRow(Activity list, int listId, int row) {
        tapRow(list, listId, row);
        return TestSupport.follow(list);
    }

    /** Taps that row (from 0) of a paged list. */
    public static void tapRow(Activity list, int listId, int row) {
        ListView view = ((PullToRefreshListView) list.findViewById(listId)).getRefreshableView();
        view.performItemClick(null, row + view.getHeaderViewsCount(), 0);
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

    /** The rows a paged list shows, its header and footer left out. */
    public static int rows(Activity activity, int listId) {
        ListView view = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        ListAdapter adapter = view.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** The text of view id in the row (from 0) of a paged list, as the list draws it. */
    public static String rowText(Activity activity, int listId, int row, int id) {
        ListView view = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        View item = view.getAdapter().getView(row + view.getHeaderViewsCount(), null, view);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
