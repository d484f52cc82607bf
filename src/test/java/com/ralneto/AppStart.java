package com.ralneto;

import android.app.Activity;

import com.ralneto.activity.UserCenter.SplashActivity;
import com.ralneto.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend stand-in, then the app as Android would: the launcher activity, then the screen it leads to, which is
 * printed and drawn into target/screens/. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity screen = TestSupport.follow(splash);
        String name = screen.getClass().getSimpleName();
        System.out.println("Screen: " + screen.getClass().getName() + " title: " + TestSupport.title(screen));
        System.out.println("Picture: " + TestSupport.screenshot(screen, name).getPath());
    }
}
