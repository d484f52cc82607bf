/*
 * Robolectric tests of the user centre screen: a logged-in user's stored details, a guest being
 * refused personal information, and logging out. Each test first calls TestSupport.backend() and
 * clearPrefs(). It then reaches the screen the way a user does, through the login and home
 * screens, rather than launching it directly.
 */
package com.ralneto.activity.UserCenter;

import static com.ralneto.TestSupport.openFrom;
import static com.ralneto.TestSupport.text;
import static com.ralneto.activity.UserCenter.UserCenterSteps.openUserCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.clearPrefs();
    }

    @Test
    public void theUserCentreShowsTheStoredLogin() {
        UserCenterActivity center = openUserCenter("10001", "123456");
        assertEquals("我的", TestSupport.title(center));
        assertEquals("小明", text(center, R.id.tv_center_name));
        assertEquals("10001", text(center, R.id.tv_center_app_number));
        assertEquals("36", text(center, R.id.tv_center_love_grade));
        assertEquals("退出登录", text(center, R.id.btn_usercenter_exit));
        // Both rows must be GONE for a logged-in user, not merely invisible, so that they take no
        // space in the layout.
        assertEquals(View.GONE, center.findViewById(R.id.ly_usercenter_about).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.ly_usercenter_bussiness_cooperation).getVisibility());
    }

    @Test
    public void aGuestIsKeptOutOfPersonalInformation() {
        Context app = RuntimeEnvironment.getApplication();
        // The permission and a fixed device ID are set before LoginActivity is built, so that a
        // device ID is available to the guest entry that follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000009876");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the login screen's right title text enters as a guest and lands on MainActivity.
        MainActivity main = openFrom(login, R.id.title_right_textview);
        UserCenterActivity center = openFrom(main, R.id.title_left_iv);
        // Toasts raised while the screens opened are cleared, so waitForToast below sees only the
        // one from the tap.
        ShadowToast.reset();

        assertEquals("切换账号", text(center, R.id.btn_usercenter_exit));
        center.findViewById(R.id.ly_usercenter_personal_information).performClick();
        assertEquals("您是游客状态，请登录。", TestSupport.waitForToast());
        // A guest's tap must show the toast and also start no activity.
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void logOutReturnsToLoginAndTheNextLaunchAsksForALogin() {
        UserCenterActivity center = openUserCenter("10001", "123456");
        LoginActivity login = openFrom(center, R.id.btn_usercenter_exit);
        assertEquals("登录", TestSupport.title(login));
        // After logout the stored token must be the empty string.
        assertEquals("", UserInfoXML.getInstance(login).getToken());

        // A fresh SplashActivity finds no token to use, so following it must end on the login
        // screen rather than on home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class, TestSupport.follow(splash).getClass());
    }
}
