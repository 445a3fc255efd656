package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void withoutServerTheSplashWaitsForSkip() throws Exception {
        server.stop();
        Activity splash = launch(new Intent(RuntimeEnvironment.getApplication(), com.dalsafen.tuoxiangl.ui.activity.SplashActivity.class));
        settle(1500);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ((TextView) splash.findViewById(R.id.splash_tv)).performClick();
        assertEquals(MainActivity.class, next(splash).getClass());
    }
}
