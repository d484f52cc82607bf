package com.ralneto.activity.Consumption;

import android.app.Activity;
import android.view.ViewGroup;

import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.robolectric.shadows.ShadowToast;

/** The consumption tab's steps: the tab and its entries, tabbed screens. */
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
        TestSupport.waitForView(main, R.id.gv_consumption);
        ShadowToast.reset();
        return main;
    }

    /** Taps the entry of the tab's grid and follows the screen it opens. */
    public static <T extends Activity> T open(MainActivity main, int entry) {
        return TestSupport.openItem(main, R.id.gv_consumption, entry);
    }

    /** Taps the tab (from 0) of a tabbed screen. */
    public static void showTab(Activity tabbed, int tab) {
        ((ViewGroup) tabbed.findViewById(R.id.indicator_tabs)).getChildAt(tab).performClick();
        TestSupport.waitFor(() -> true);
    }
}
