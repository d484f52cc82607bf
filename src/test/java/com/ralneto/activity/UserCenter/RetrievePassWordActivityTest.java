/*
 * Robolectric tests for password recovery. The flow starts from the login screen's forgot link: a
 * code is requested for account 10001's phone, and the code and a new password are entered on two
 * screens. It ends logged in on the main screen. requestCode gets to the point where the code has
 * been recorded, and reset completes the new password. Other tests check that a reset after a
 * guest session stores the account's own flags, that a wrong code is refused, and the behaviour
 * for a short number.
 */
package com.ralneto.activity.UserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetrievePassWordActivityTest {

    /**
     * The phone of account 10001. That account's password and token are what the tests check after
     * a reset.
     */
    private static final String PHONE = "13800138001";
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.clearPrefs();
    }

    private RetrievePassWordActivity requestCode() {
        // Starts from a newly built login screen. The overload below takes one that is already
        // open, such as the one reached after logging out.
        return requestCode(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    private RetrievePassWordActivity requestCode(LoginActivity login) {
        login.findViewById(R.id.tv_forget_password).performClick();
        RetrievePassWordActivity retrieve = TestSupport.follow(login);
        ((EditText) retrieve.findViewById(R.id.et_forget_phone)).setText(PHONE);
        retrieve.findViewById(R.id.btn_forget_code).performClick();
        TestSupport.waitFor(() -> backend.smsTo(PHONE) != null);
        return retrieve;
    }

    private ForgotPassWordActivity reset(RetrievePassWordActivity retrieve) {
        ((EditText) retrieve.findViewById(R.id.et_forget_code)).setText(backend.smsTo(PHONE));
        retrieve.findViewById(R.id.btn_retrieve_next).performClick();
        ForgotPassWordActivity forgot = TestSupport.follow(retrieve);
        ((EditText) forgot.findViewById(R.id.et_forget_password)).setText("abc123");
        ((EditText) forgot.findViewById(R.id.et_forget_password_ok)).setText("abc123");
        forgot.findViewById(R.id.btn_forget_password_confirm).performClick();
        return forgot;
    }

    @Test
    public void aResetAfterAGuestVisitLogsInTheAccountWithItsOwnFlags() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000004321");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.title_right_textview).performClick();
        MainActivity guest = TestSupport.follow(login);
        // the home tab's first load is answered before the guest leaves
        TestSupport.waitFor(() -> ((TextView) guest.findViewById(R.id.tv_home_balance)).length() > 0);
        guest.findViewById(R.id.title_left_iv).performClick();
        UserCenterActivity center = TestSupport.follow(guest);
        // Logging out from the user centre returns to the login screen that requestCode goes on
        // from.
        center.findViewById(R.id.btn_usercenter_exit).performClick();

        ForgotPassWordActivity forgot = reset(requestCode(TestSupport.follow(center)));
        MainActivity main = TestSupport.follow(forgot);
        UserInfoXML stored = UserInfoXML.getInstance(forgot);
        // After the reset, the flags come from account 10001, not from the guest: FirstLogin is
        // empty, the payment password matches the backend, and BFLAG is "0".
        assertEquals("", stored.getFirstLogin());
        assertEquals(backend.user("10001").get("PayPassword").getAsString(), stored.getPayPassWord());
        assertEquals("0", stored.getBFLAG());
        main.findViewById(R.id.title_left_iv).performClick();
        UserCenterActivity own = TestSupport.follow(main);
        // The exit button reads "log out" (退出登录), which is how a real account is shown.
        assertEquals("退出登录", ((Button) own.findViewById(R.id.btn_usercenter_exit)).getText().toString());
    }

    @Test
    public void resetPasswordAndLogInWithIt() {
        ForgotPassWordActivity forgot = reset(requestCode());

        assertEquals(MainActivity.class, TestSupport.follow(forgot).getClass());
        assertEquals(MD5Util.MD5Encode("abc123", "utf-8"), backend.user("10001").get("Password").getAsString());
        assertEquals(backend.user("10001").get("Token").getAsString(), UserInfoXML.getInstance(forgot).getToken());
        // The new password is not kept locally. Only the token is.
        assertEquals("", UserInfoXML.getInstance(forgot).getMyPassWord());
    }

    @Test
    public void unknownCodeIsRefused() {
        RetrievePassWordActivity retrieve = requestCode();
        // "111111" when the real code is "000000", otherwise "000000", so it never matches.
        String wrong = backend.smsTo(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) retrieve.findViewById(R.id.et_forget_code)).setText(wrong);
        retrieve.findViewById(R.id.btn_retrieve_next).performClick();

        assertEquals("验证码错误", TestSupport.waitForToast());
    }

    @Test
    public void shortPhoneNumberClearsTheCodeAndDisablesTheCodeButton() {
        // Built directly, without going through the login screen.
        RetrievePassWordActivity retrieve = Robolectric.buildActivity(RetrievePassWordActivity.class).setup().get();
        ((EditText) retrieve.findViewById(R.id.et_forget_code)).setText("123456");
        ((EditText) retrieve.findViewById(R.id.et_forget_phone)).setText("138");

        // A number of only three digits clears a code typed earlier and disables the code button.
        assertEquals("", ((EditText) retrieve.findViewById(R.id.et_forget_code)).getText().toString());
        assertFalse(retrieve.findViewById(R.id.btn_forget_code).isClickable());
        assertNotNull(retrieve);
    }
}
