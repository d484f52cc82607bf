/*
 * Robolectric tests for the login screen. They cover the launcher's route to it, the checks on
 * empty fields, a normal login that stores the user and opens the main screen, a refused password,
 * and guest login with and without the phone-state permission. setUp clears the stored preferences
 * so that no earlier login can change which screen opens or what gets prefilled. Stored values are
 * read back through UserInfoXML and compared with the backend's user record.
 */
package com.ralneto.activity.UserCenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // Without this, a user stored by an earlier test could make the splash screen skip the
        // login screen.
        TestSupport.clearPrefs();
    }

    @Test
    public void launcherWithoutLoginShowsTheLoginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // follow returns the activity the splash started. With nothing stored, that activity is
        // the login screen.
        LoginActivity login = TestSupport.follow(splash);
        assertEquals("登录", TestSupport.title(login));
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // The account is checked before the password, so with both fields empty the account
        // message comes first.
        assertEquals("请输入您的账号", TestSupport.waitForToast());

        ((EditText) login.findViewById(R.id.et_loginName)).setText("10001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入您的密码", TestSupport.waitForToast());
    }

    @Test
    public void logInStoresTheUserAndOpensTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginName)).setText("10001");
        ((EditText) login.findViewById(R.id.et_passWord)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(MainActivity.class, TestSupport.follow(login).getClass());
        JsonObject user = backend.user("10001");
        UserInfoXML stored = UserInfoXML.getInstance(login);
        // The token, account number and nickname saved locally must match the backend's record for
        // 10001.
        assertEquals(user.get("Token").getAsString(), stored.getToken());
        assertEquals("10001", stored.getAppNo());
        assertEquals(user.get("NickName").getAsString(), stored.getNickName());
        // the typed password is not kept: the next login screen fills in the account only
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("10001", TestSupport.text(again, R.id.et_loginName));
        assertEquals("", TestSupport.text(again, R.id.et_passWord));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginName)).setText("10001");
        ((EditText) login.findViewById(R.id.et_passWord)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();

        // The toast shows the message the server returned, and the screen does not move on.
        assertEquals("账号或密码错误", TestSupport.waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestLogInStoresTheGuestFlag() {
        Context app = RuntimeEnvironment.getApplication();
        // Guest login needs the phone-state permission and a device id, so both are set up first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000001234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.title_right_textview).performClick();

        assertEquals(MainActivity.class, TestSupport.follow(login).getClass());
        UserInfoXML stored = UserInfoXML.getInstance(login);
        assertEquals("FirstFlag", stored.getFirstLogin());
        // The guest nickname takes the last four digits of the device id: "860000000001234" gives
        // "游客1234".
        assertEquals("游客1234", stored.getNickName());
    }

    @Test
    public void guestLogInWithoutThePhonePermissionAsksForIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The permission was not granted, so tapping guest login must ask for it instead of going
        // on.
        login.findViewById(R.id.title_right_textview).performClick();

        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }
}
