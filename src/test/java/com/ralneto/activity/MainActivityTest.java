/*
 * Logs in and taps each of the four bottom tabs in turn. After each tap it checks that the content
 * frame holds that tab's fragment and that the title has changed with it.
 */
package com.ralneto.activity;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;

import com.ralneto.TestSupport;
import com.ralneto.fragment.CashGrabFragment;
import com.ralneto.fragment.ConsumptionFragment;
import com.ralneto.fragment.FriendInterFragment;
import com.ralneto.fragment.GrabGiftsFragment;
import com.ralneto.hftxapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabShowsItsFragmentAndTitle() {
        TestSupport.backend();
        MainActivity main = TestSupport.logIn("10001", "123456");
        int[] tabs = {R.id.rb_main_cash, R.id.rb_main_gift, R.id.rb_main_friend, R.id.rb_main_consumption};
        Class<?>[] fragments = {CashGrabFragment.class, GrabGiftsFragment.class, FriendInterFragment.class,
                ConsumptionFragment.class};
        String[] titles = {"抢现金", "抢礼品", "好友互动", "消费提现"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The condition is true at once, so this call only runs TestSupport.waitFor's own step
            // before the fragment is looked up.
            TestSupport.waitFor(() -> true);
            // This is the framework FragmentManager, matching the android.app.Fragment import.
            Fragment shown = main.getFragmentManager().findFragmentById(R.id.fl_main_content);
            assertEquals(fragments[i], shown.getClass());
            assertEquals(titles[i], TestSupport.title(main));
        }
    }
}
