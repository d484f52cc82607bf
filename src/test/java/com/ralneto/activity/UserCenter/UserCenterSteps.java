package com.ralneto.activity.UserCenter;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.robolectric.shadows.ShadowToast;

/** The user centre's shared steps: reaching it from the home tab, tapping, typing, coming back. */
final class UserCenterSteps {

    private UserCenterSteps() {
    }

    /** Logs in and opens the user centre from the home tab's title bar. */
    static UserCenterActivity openUserCenter(String account, String password) {
        MainActivity main = TestSupport.logIn(account, password);
        UserCenterActivity center = tap(main, R.id.title_left_iv);
        ShadowToast.reset();
        return center;
    }

    /** Taps the view and follows the screen it starts. */
    static <T extends Activity> T tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return TestSupport.follow(activity);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for a toast with this text; toasts of other screens still open (the home tab's) may
     * come in between.
     */
    static void expectToast(String expected) {
        try {
            TestSupport.waitFor(() -> ShadowToast.showedToast(expected));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + expected + "\"; the last one: "
                    + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }

    /** Brings the screen back to the front, as Android does when the screen over it closes. */
    static void comeBackTo(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
    }
}
