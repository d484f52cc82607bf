package com.ralneto.activity.GoodFriend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.fragment.CashGrabFragment;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.LocationUtil;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The friends tab's steps: the tab, searching a profile, list columns, finger taps, results handed back. */
public final class FriendSteps {

    private FriendSteps() {
    }

    /** Logs in (password 123456) and opens the 好友互动 tab. */
    public static MainActivity openFriendTab(String appNo) {
        MainActivity main = TestSupport.logIn(appNo, "123456");
        main.findViewById(R.id.rb_main_friend).performClick();
        TestSupport.waitForView(main, R.id.ly_search_app);
        return main;
    }

    /** From the tab, searches the user with this App number and follows the profile that opens. */
    public static GoodFriendDetailActivity profile(MainActivity main, String appNo) {
        SearchFriendActivity search = TestSupport.openFrom(main, R.id.ly_search_app);
        TestSupport.type(search, R.id.et_search_app, appNo);
        search.findViewById(R.id.btn_search).performClick();
        return TestSupport.follow(search);
    }

    /** The texts of view id in every row of the list, in order. */
    public static String[] column(PullToRefreshListView list, int id) {
        String[] texts = new String[TestSupport.rows(list)];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = TestSupport.rowText(list, i, id);
        }
        return texts;
    }

    /** A finger taps the row (from 0) of the list, away from the buttons in it. */
    public static void tapRow(PullToRefreshListView list, int row) {
        tapInList(list.getRefreshableView(), TestSupport.row(list, row));
    }

    /** A finger taps the list where one of its shown children (a row or a header) is. */
    public static void tapInList(ListView list, View child) {
        float x = child.getLeft() + child.getWidth() / 4f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        TestSupport.touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        idle(50);
        TestSupport.touch(list, down, MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    /**
     * Hands the result of a finished screen to the screen that started it for a result, as
     * Android does when it goes back to that screen.
     */
    public static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(caller).getNextStartedActivityForResult();
            assertNotNull(finished.getClass().getSimpleName() + " was never started", started);
        } while (!started.intent.filterEquals(finished.getIntent()));
        // only a screen that asked for a result gets one (startActivity asks with -1)
        if (started.requestCode >= 0) {
            shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    /** A location fix handed to the home tab's listener, as the location SDK would; waits until it is stored. */
    public static void fix(MainActivity main, double longitude, double latitude) throws Exception {
        CashGrabFragment home = (CashGrabFragment) main.getFragmentManager().findFragmentById(R.id.fl_main_content);
        java.lang.reflect.Field field = CashGrabFragment.class.getDeclaredField("locationUtil");
        field.setAccessible(true);
        TestSupport.waitFor(() -> {
            try {
                return field.get(home) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // the location service here reports a failed fix (0.0) some seconds after it starts: stopped first,
        // and a report already on its way let in, so that the fix handed below comes last
        ((LocationUtil) field.get(home)).stopLocation();
        TestSupport.waitFor(() -> true);
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        ((LocationUtil) field.get(home)).onLocationChanged(fix);
        TestSupport.waitFor(() -> UserInfoXML.getInstance(main).getLongitude().equals(String.valueOf(longitude)));
    }

    /** Runs the main looper for this long of its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
