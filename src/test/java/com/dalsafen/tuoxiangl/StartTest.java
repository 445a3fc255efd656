/*
 * Starts the app from the launcher intent or from SplashActivity and checks that the splash always
 * ends at MainActivity, whether the isshowfans setting arrives, never arrives, or arrives after
 * the user skips. The first test also prints the main screen's texts and saves a picture of it.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets views draw real pixels, which the saved picture of the main screen
 * depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    /** Starts the app as the launcher does; prints the screen it reaches and saves its picture. */
    @Test
    public void startsAtMainActivityAfterTheCountdown() throws Exception {
        server.account.showFans = "0";
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Activity splash = launch(launcher);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("0", CommonSettingProvider.getIsshowFans(splash));
        assertTrue(splash.isFinishing());
        Activity main = next(splash);
        assertEquals(MainActivity.class, main.getClass());
        settle(300);
        System.out.println("Screen: " + main.getClass().getName());
        System.out.println("Texts: " + visibleTexts(main.getWindow().getDecorView()));
        System.out.println("Picture: " + savePicture(main, "start").getAbsolutePath());
    }

    /** With no answer the kept settings stand, and the splash still goes on after its countdown. */
    @Test
    public void withoutServerTheSplashGoesOnAfterTheCountdown() throws Exception {
        server.stop();
        Activity splash = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // ShopTest.await advances the main looper's clock, so the splash countdown can run out
        // while the server gives no answer.
        ShopTest.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class, next(splash).getClass());
    }

    /** Skipping before the settings arrive opens the main screen once; the answer still counts. */
    @Test
    public void skippingBeforeTheSettingsArriveOpensMainOnce() throws Exception {
        final CountDownLatch skipped = new CountDownLatch(1);
        server.route("Interface/isshowfans", body -> {
            skipped.await();
            return BackendServer.ok("status", "0");
        });
        Activity splash = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        ((TextView) splash.findViewById(R.id.splash_tv)).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        skipped.countDown();
        waitFor(() -> "0".equals(CommonSettingProvider.getIsshowFans(splash)));
        // Lets the countdown and any delayed posts run before checking that MainActivity was not
        // opened again.
        settle(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
