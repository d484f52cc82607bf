package com.ralneto.activity.UserCenter;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.robolectric.shadows.ShadowToast;

/** The user centre's shared steps: reaching it from the home tab, coming back to a screen. */
final class UserCenterSteps {

    private UserCenterSteps() {
    }

    /** Logs in and opens the user centre from the home tab's title bar. */
    static UserCenterActivity openUserCenter(String account, String password) {
        MainActivity main = TestSupport.logIn(account, password);
        UserCenterActivity center = TestSupport.openFrom(main, R.id.title_left_iv);
        ShadowToast.reset();
        return center;
    }

    /** Brings the screen back to the front, as Android does when the screen over it closes. */
    static void comeBackTo(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
    }
}
