package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in on a local port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server with the app pointed at it.
        server = BackendServer.start();
        serverReachable(true);
    }

    /** Points the app at the server, or at a closed port, where every request fails. */
    protected void serverReachable(boolean reachable) {
        // Requests to port 1 fail when connecting instead of waiting for a timeout.
        System.setProperty("backend.url", reachable ? server.url() : "http://127.0.0.1:1");
    }

    @After
    public void stopServer() {
        // The media rows are static, so they are cleared here or the next test would see them.
        TestMedia.rows.clear();
        TestMedia.cursors.clear();
        System.clearProperty("backend.url");
        // Null when start() failed.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A user the server knows, saved on the device as a finished log-in leaves it (LoginTest
     * covers the log-in itself).
     */
    protected Map<String, Object> signIn(String nickname) {
        Map<String, Object> user = server.createUser(nickname);
        android.content.Context context = RuntimeEnvironment.getApplication();
        CommonSettingProvider.setId(context, (String) user.get("id"));
        CommonSettingProvider.setNickName(context, nickname);
        CommonSettingProvider.setAvatar(context, (String) user.get("avatar"));
        CommonSettingProvider.setIdentityid(context, (String) user.get("identityid"));
        // String.valueOf, as this value need not be a string.
        CommonSettingProvider.setFenBi(context, String.valueOf(user.get("fenbi")));
        CommonSettingProvider.setToken(context, (String) user.get("token"));
        return user;
    }

    /** Runs the main thread until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Replies from other threads are posted to the main looper, so it is run repeatedly
            // while polling.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Throws an AssertionError, which ends the test.
        fail("timed out");
    }

    /** Lets the main thread run what is due now, and what arrives within the given time. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // do-while idles at least once, even for zero milliseconds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // Needs an explicit intent; an intent with no component cannot be launched here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the activity visible.
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Taking the intent removes it, so a second call returns the one started before it, or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return launch(intent);
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false if this view or any ancestor is hidden. Empty texts are skipped.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into target/NAME.png. */
    public static File savePicture(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Only after layout: createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // Relative to the working directory; target must already exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A file on the device, listed in MediaStore under the mime type (the columns a query asks
     * that are not id, path or type get the extra value, such as a duration).
     */
    protected File addMedia(String name, String mimeType, byte[] data, Object extra) throws Exception {
        if (TestMedia.rows.isEmpty()) {
            // Registered on a test's first row; stopServer clears the rows, so the next test
            // registers again.
            Robolectric.setupContentProvider(TestMedia.class, "media");
        }
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Ids start at 1 in the order files are added. The columns are id, path, type and extra.
        TestMedia.rows.add(new Object[]{(long) TestMedia.rows.size() + 1, file.getAbsolutePath(), mimeType, extra});
        return file;
    }

    /**
     * ButterKnife's click listeners ignore clicks until a runnable the last click posted has run;
     * one left over when an earlier test ended would swallow this test's clicks.
     */
    @Before
    public void enableButterKnifeClicks() throws Exception {
        // A static field, so it is reset before every test.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
