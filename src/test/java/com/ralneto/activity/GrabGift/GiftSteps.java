package com.ralneto.activity.GrabGift;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

/** The gifts area's steps: the tab, pulls, finger taps. */
public final class GiftSteps {

    private GiftSteps() {
    }

    /** Opens the 抢礼品 tab and returns its 马上抢 list once its first page is in. */
    public static PullToRefreshListView openGiftTab(MainActivity main) {
        main.findViewById(R.id.rb_main_gift).performClick();
        return TestSupport.list(main, R.id.lv_grab_gift);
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
        TestSupport.touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 40; i++) {
            TestSupport.touch(list, down, MotionEvent.ACTION_MOVE, x, y + i * step);
        }
        TestSupport.touch(list, down, MotionEvent.ACTION_UP, x, y + 40 * step);
    }

    /** A finger taps the view: unlike performClick, a view that is not clickable ignores it. */
    public static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        TestSupport.touch(view, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        TestSupport.touch(view, down, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        TestSupport.waitFor(() -> true);
    }
}
