package com.ralneto.activity.UserCenter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ralneto.TestSupport;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
    }

    @Test
    public void launcherWithoutLoginShowsTheLoginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = TestSupport.follow(splash);
        assertEquals("登录", TestSupport.title(login));
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入您的账号", TestSupport.waitForToast());

        ((EditText) login.findViewById(R.id.et_loginName)).setText("10001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入您的密码", TestSupport.waitForToast());
    }
}
