package com.ralneto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneto.activity.MainActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;
import com.ralneto.global.UserInfoXML;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting on the main looper, following started screens, pictures. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The backend stand-in, running, in its seeded state. */
    public static Backend backend() {
        Backend backend = Backend.start();
        backend.reset();
        return backend;
    }

    /**
     * Logs in through the login screen as a user would and returns the main screen that opens;
     * the stored login is emptied first.
     */
    public static MainActivity logIn(String account, String password) {
        clearPrefs();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginName)).setText(account);
        ((EditText) login.findViewById(R.id.et_passWord)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // screens of an earlier login may still send the login screen up when its token is refused
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Empties the stored login (UserInfoXML lives for the whole process). */
    public static void clearPrefs() {
        UserInfoXML.getSharedEditor(RuntimeEnvironment.getApplication()).clear().commit();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; at most
     * ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast and returns its text; the next call waits for a newer one. */
    public static String waitForToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Waits until from starts a screen, then creates, starts and resumes it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, next[0]).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the title bar's middle view. */
    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_middle_textview))
                .getText().toString();
    }

    /** Draws the screen into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
