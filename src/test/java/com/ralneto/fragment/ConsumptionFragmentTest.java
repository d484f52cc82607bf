/*
 * Robolectric tests of the consumption tab. They check what an ordinary user sees, what a merchant
 * sees in addition, and that a guest is turned away from cash and account actions.
 * ConsumptionSteps opens the tab for a given account number. The guest test instead builds the
 * login screen itself with a fixed device ID and enters as a guest.
 */
package com.ralneto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralneto.TestSupport;
import com.ralneto.activity.Consumption.ConsumptionSteps;
import com.ralneto.activity.MainActivity;
import com.ralneto.activity.Consumption.MerchantServices.PushingRedPacketActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionFragmentTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void theTabShowsTheBalanceAndTheMerchantEntriesOnlyToAMerchant() {
        MainActivity main = ConsumptionSteps.openTab("50501");
        assertEquals("消费提现", TestSupport.title(main));
        assertEquals("余额：200.0元", TestSupport.text(main, R.id.btn_bind_consumption_balance));
        AdapterView<?> entries = (AdapterView<?>) main.findViewById(R.id.gv_consumption);
        // The grid holds nine entries; the payment entry carries the not-yet-open mark.
        assertEquals(9, entries.getCount());
        assertEquals("(暂未开通)", ((TextView) entries.getChildAt(ConsumptionSteps.PAYMENT)
                .findViewById(R.id.tv_no_open)).getText().toString());
        // Account 50501 is not a merchant, so both the shops grid and its heading stay hidden.
        assertFalse(TestSupport.shown(main, R.id.gv_shops));
        assertFalse(TestSupport.shown(main, R.id.tv_shops));

        MainActivity merchant = ConsumptionSteps.openTab("20001");
        // Account 20001 is a merchant, whose shops grid is shown with five entries.
        assertTrue(TestSupport.shown(merchant, R.id.gv_shops));
        assertEquals(5, ((AdapterView<?>) merchant.findViewById(R.id.gv_shops)).getCount());
        // The first shop entry starts the red-packet pushing screen.
        TestSupport.tapItem(merchant, R.id.gv_shops, 0);
        assertEquals(PushingRedPacketActivity.class.getName(),
                shadowOf(merchant).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsKeptOutOfCashAndTheAccount() {
        // Only this test clears preferences, because it must begin with no stored login.
        TestSupport.clearPrefs();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000005050");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.title_right_textview).performClick();
        MainActivity main = TestSupport.follow(login);
        main.findViewById(R.id.rb_main_consumption).performClick();
        // The tab's grid is waited for before its items are tapped.
        TestSupport.waitForView(main, R.id.gv_consumption);

        // Both the cash entry and the account button must answer a guest with the same toast.
        TestSupport.tapItem(main, R.id.gv_consumption, ConsumptionSteps.CASH);
        TestSupport.expectToast("您是游客状态，请登录。");
        main.findViewById(R.id.btn_bind_consumptionm_account).performClick();
        TestSupport.expectToast("您是游客状态，请登录。");
        TestSupport.waitFor(() -> true);
        // Neither tap may have started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
