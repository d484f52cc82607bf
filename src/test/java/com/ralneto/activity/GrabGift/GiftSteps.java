package com.ralneto.activity.GrabGift;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.robolectric.shadows.ShadowToast;

/** The gifts area's steps: the tab, list rows, pulls, toasts. */
public final class GiftSteps {

    private GiftSteps() {
    }

    /** Opens the 抢礼品 tab and returns its 马上抢 list once its first page is in. */
    public static PullToRefreshListView openGiftTab(MainActivity main) {
        main.findViewById(R.id.rb_main_gift).performClick();
        PullToRefreshListView list = waitForView(main, R.id.lv_grab_gift);
        waitForRows(list);
        return list;
    }

    /** The view with this id once it is shown in the activity's window. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T waitForView(Activity activity, int id) {
        View[] view = new View[1];
        TestSupport.waitFor(() -> (view[0] = activity.findViewById(id)) != null);
        return (T) view[0];
    }

    /** Waits until the list shows rows and is no longer refreshing; returns how many rows it has. */
    public static int waitForRows(PullToRefreshAdapterViewBase<? extends AbsListView> list) {
        TestSupport.waitFor(() -> rows(list) > 0 && !list.isRefreshing());
        return rows(list);
    }

    /** The number of rows of the list's own adapter (the pull-to-refresh header and footer left out). */
    public static int rows(PullToRefreshAdapterViewBase<? extends AbsListView> list) {
        Adapter adapter = list.getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * The shown view of row (from 0), the list scrolled to it first as a finger does: the rows that
     * leave the screen give their views to the rows that come in.
     */
    public static View row(PullToRefreshAdapterViewBase<? extends AbsListView> list, int row) {
        AbsListView view = list.getRefreshableView();
        int position = row + headers(view);
        View[] shown = new View[1];
        TestSupport.waitFor(() -> {
            if (position < view.getFirstVisiblePosition()) {
                view.scrollListBy(-view.getHeight() / 4);
            } else if (position > view.getLastVisiblePosition()) {
                view.scrollListBy(view.getHeight() / 4);
            } else {
                shown[0] = view.getChildAt(position - view.getFirstVisiblePosition());
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The text of the view id in the shown row. */
    public static String text(PullToRefreshAdapterViewBase<? extends AbsListView> list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    /** Taps row (from 0) as the list reports it to its listener: position counts the header. */
    public static void clickRow(PullToRefreshListView list, int row) {
        View shown = row(list, row);
        ListView view = list.getRefreshableView();
        int position = row + view.getHeaderViewsCount();
        view.performItemClick(shown, position, view.getItemIdAtPosition(position));
    }

    /** A finger pulls the list from its end upwards (load more) or from its start downwards (refresh). */
    public static void pull(PullToRefreshAdapterViewBase<? extends AbsListView> list, boolean fromEnd) {
        TestSupport.waitFor(() -> !list.isRefreshing());
        AbsListView view = list.getRefreshableView();
        // the last row (the footer after it can't be selected) or the first: the list goes to its end or start
        view.setSelection(fromEnd ? Math.max(view.getCount() - 2, 0) : 0);
        TestSupport.waitFor(() -> fromEnd ? view.getLastVisiblePosition() >= view.getCount() - 2
                : view.getFirstVisiblePosition() <= 1);
        float x = list.getWidth() / 2f;
        float y = fromEnd ? list.getHeight() * 0.8f : list.getHeight() * 0.2f;
        float step = fromEnd ? -15 : 15;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 40; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + i * step);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, y + 40 * step);
    }

    /** A finger taps the view: unlike performClick, a view that is not clickable ignores it. */
    public static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, down, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        TestSupport.waitFor(() -> true);
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(String text) {
        TestSupport.waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int headers(AbsListView view) {
        return view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
    }
}
