package com.ralneto.activity.Consumption;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.GiftSteps;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.robolectric.shadows.ShadowToast;

/** The consumption tab's steps: the tab and its entries, tabbed screens, typing, toasts. */
public final class ConsumptionSteps {

    /** The consumption tab's grid entries, in order. */
    public static final int CASH = 0;
    public static final int COUPONS = 1;
    public static final int PRIZE_RECORDS = 2;
    public static final int RECORDS = 3;
    public static final int PAYMENT = 5;

    private ConsumptionSteps() {
    }

    /** Logs in and opens the 消费提现 tab. */
    public static MainActivity openTab(String account) {
        MainActivity main = TestSupport.logIn(account, "123456");
        main.findViewById(R.id.rb_main_consumption).performClick();
        GiftSteps.waitForView(main, R.id.gv_consumption);
        ShadowToast.reset();
        return main;
    }

    /** Taps the entry (from 0) of a grid of the tab. */
    public static void tapEntry(MainActivity main, int grid, int entry) {
        AdapterView<?> view = (AdapterView<?>) main.findViewById(grid);
        view.performItemClick(view.getChildAt(entry), entry, entry);
    }

    /** Taps the entry of the tab's grid and follows the screen it opens. */
    public static <T extends Activity> T open(MainActivity main, int entry) {
        tapEntry(main, R.id.gv_consumption, entry);
        return TestSupport.follow(main);
    }

    /** Taps the tab (from 0) of a tabbed screen. */
    public static void showTab(Activity tabbed, int tab) {
        ((ViewGroup) tabbed.findViewById(R.id.indicator_tabs)).getChildAt(tab).performClick();
        TestSupport.waitFor(() -> true);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for a toast with this text (toasts of screens below may come in between). */
    public static void expectToast(String expected) {
        try {
            TestSupport.waitFor(() -> ShadowToast.showedToast(expected));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + expected + "\"; the last one: "
                    + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }
}
