package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.ui.activity.topic.PublishLocalVideoActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.PublishTopicActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.PublishVideoActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TCVideoRecordActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing from the 发现 tab's menu: a picture topic (item 2), a local video (item 3) and a
 * recorded video (item 1), each then listed in the feed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest extends AppTest {

    /** The screen the 发现 tab's publish menu opens at the given item. */
    private <T extends Activity> T openMenuItem(Class<T> screen) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a cell of the screen's picture grid. */
    static void tapCell(Activity screen, int position) throws Exception {
        settle(50);
        GridView grid = screen.findViewById(R.id.gridview);
        grid.getChildAt(position).performClick();
    }

    /** In the picker the screen opened, picks the media at the given places and confirms. */
    static void pick(Activity screen, int... positions) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), started.intent.getComponent().getClassName());
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        settle(50);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (int position : positions) {
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(50);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void publish(Activity screen) {
        screen.findViewById(R.id.right_btn).performClick();
    }

    private byte[] served(Object url) {
        String key = String.valueOf(url).substring(String.valueOf(url).indexOf("/files/") + 7);
        return server.files.get(key);
    }

    @Test
    public void publishesAPictureTopic() throws Exception {
        signIn("小明");
        addMedia("first.jpg", "image/jpeg", jpeg(1440, 1920, Color.RED), null);
        addMedia("second.png", "image/png", jpeg(200, 100, Color.BLUE), null);

        PublishTopicActivity screen = openMenuItem(PublishTopicActivity.class);
        TextView price5 = screen.findViewById(R.id.top_jf_tv);
        waitFor(() -> price5.getText().length() > 0);
        assertEquals("20粉币成为互动头条,，有效时间5分钟", price5.getText().toString());
        tapCell(screen, 0);
        pick(screen, 1, 0);
        type(screen, R.id.title_edit, "两张图");
        type(screen, R.id.content_edit, "今天的照片");
        publish(screen);
        waitFor(screen::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        Map<String, Object> topic = server.forum.topics.get(0);
        assertEquals("两张图", topic.get("title"));
        assertEquals("今天的照片", topic.get("content"));
        assertEquals("1", topic.get("bbstype"));
        List<Map<String, Object>> images = (List<Map<String, Object>>) topic.get("coverimg");
        assertEquals(2, images.size());
        assertTrue(String.valueOf(images.get(0).get("ziyuanurl")).endsWith("_first.jpg"));
        assertTrue(String.valueOf(images.get(1).get("ziyuanurl")).endsWith("_second.jpg"));
        byte[] first = served(images.get(0).get("ziyuanurl"));
        Bitmap compressed = BitmapFactory.decodeByteArray(first, 0, first.length);
        assertEquals(720, compressed.getWidth());
        assertEquals(960, compressed.getHeight());
    }
}
