package com.ralneto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.ralneto.activity.MainActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;
import com.ralneto.global.UserInfoXML;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting on the main looper, following started screens, views, toasts, list
 * rows, touches, pictures.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The backend stand-in, running, in its seeded state. */
    public static Backend backend() {
        Backend backend = Backend.start();
        backend.reset();
        return backend;
    }

    /**
     * Logs in through the login screen as a user would and returns the main screen that opens;
     * the stored login is emptied first.
     */
    public static MainActivity logIn(String account, String password) {
        clearPrefs();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginName)).setText(account);
        ((EditText) login.findViewById(R.id.et_passWord)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // screens of an earlier login may still send the login screen up when its token is refused
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Empties the stored login (UserInfoXML lives for the whole process). */
    public static void clearPrefs() {
        UserInfoXML.getSharedEditor(RuntimeEnvironment.getApplication()).clear().commit();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; at most
     * ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast and returns its text; the next call waits for a newer one. */
    public static String waitForToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Waits for a toast with this text (toasts of screens below may come in between); the next call waits for a newer one. */
    public static void expectToast(String expected) {
        try {
            waitFor(() -> ShadowToast.showedToast(expected));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + expected + "\"; the last one: "
                    + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }

    /** Types the text into the text field with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) find(activity, id)).setText(text);
    }

    /** The text of the view with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    /** The text of the view with this id inside root (a row, a dialog's view). */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the view with this id is visible. */
    public static boolean shown(Activity activity, int id) {
        return find(activity, id).getVisibility() == View.VISIBLE;
    }

    /**
     * The view with this id; where several have it (the kept pages of a tabbed screen), the one on
     * the page shown.
     */
    public static View find(Activity activity, int id) {
        View shown = findShown(activity.getWindow().getDecorView(), id);
        return shown != null ? shown : activity.findViewById(id);
    }

    private static View findShown(View view, int id) {
        if (view.getVisibility() == View.GONE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with this id once it is shown in the activity's window. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T waitForView(Activity activity, int id) {
        View[] view = new View[1];
        waitFor(() -> (view[0] = find(activity, id)) != null);
        return (T) view[0];
    }

    /** Taps the view with this id, once it is there, and follows the screen it opens. */
    public static <T extends Activity> T openFrom(Activity screen, int id) {
        waitForView(screen, id).performClick();
        return follow(screen);
    }

    /** Taps the item (from 0) of the grid or list with this id, as its item listener sees a tap. */
    public static void tapItem(Activity activity, int gridId, int position) {
        AdapterView<?> view = (AdapterView<?>) find(activity, gridId);
        view.performItemClick(view.getChildAt(position), position, position);
    }

    /** Taps the item (from 0) of the grid or list with this id and follows the screen it opens. */
    public static <T extends Activity> T openItem(Activity activity, int gridId, int position) {
        tapItem(activity, gridId, position);
        return follow(activity);
    }

    /** The PullToRefreshListView with this id once its first rows are in. */
    public static PullToRefreshListView list(Activity screen, int id) {
        PullToRefreshListView list = waitForView(screen, id);
        waitForRows(list);
        return list;
    }

    /** Waits until the list shows rows and is no longer refreshing; returns how many rows it has. */
    public static int waitForRows(PullToRefreshAdapterViewBase<? extends AbsListView> list) {
        waitFor(() -> rows(list) > 0 && !list.isRefreshing());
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
        int position = row + (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0);
        View[] shown = new View[1];
        waitFor(() -> {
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

    /** The text of the view id in the shown row (from 0). */
    public static String rowText(PullToRefreshAdapterViewBase<? extends AbsListView> list, int row, int id) {
        return text(row(list, row), id);
    }

    /** Taps row (from 0) as the list reports it to its listener: position counts the header. */
    public static void clickRow(PullToRefreshListView list, int row) {
        View shown = row(list, row);
        ListView view = list.getRefreshableView();
        int position = row + view.getHeaderViewsCount();
        view.performItemClick(shown, position, view.getItemIdAtPosition(position));
    }

    /** Hands the view one touch event of a gesture that began at down, at (x, y) in the view. */
    public static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits until from starts a screen, then creates, starts and resumes it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, next[0]).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the title bar's middle view. */
    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_middle_textview))
                .getText().toString();
    }

    /** Draws the screen into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
