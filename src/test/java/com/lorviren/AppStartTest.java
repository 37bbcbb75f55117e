/*
 * Starts the launcher IntroActivity under Robolectric with native graphics and lets its main
 * looper run for a second. It then follows the started activities through AppFlow to MainActivity
 * and on to LoginActivity. The test passes when the login screen holds the signin view, and it
 * prints that screen's text and the path of its screenshot.
 */
package com.lorviren;

import com.lorviren.ui.IntroActivity;
import com.lorviren.ui.LoginActivity;
import com.lorviren.ui.MainActivity;
import com.lorviren.ui.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/**
 * The app's start: its launcher, under its own application, through MainActivity to the login
 * screen. The README's start command runs this and shows the screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesLoginScreen() throws Exception {
        // When the portal.url system property is set, it is written under KaonSA in the KempConfig
        // preferences before any activity is built. When it is unset, the preferences are left as
        // they are.
        String portal = System.getProperty("portal.url");
        if (portal != null) {
            // commit rather than apply writes synchronously, so the value is stored before
            // IntroActivity starts.
            RuntimeEnvironment.getApplication().getSharedPreferences("KempConfig", 0).edit().putString("KaonSA", portal).commit();
        }
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Runs main-looper tasks posted up to one second ahead, so delayed work from the intro has
        // run before the next activity is looked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        MainActivity main = AppFlow.follow(intro, MainActivity.class);
        LoginActivity login = AppFlow.follow(main, LoginActivity.class);

        assertNotNull(login.findViewById(ViewIds.signin));
        System.out.println("Screen reached: " + AppFlow.screenText(login));
        System.out.println("Screenshot: " + AppFlow.screenshot(login, "login").getAbsolutePath());
    }
}
