/*
 * Tests publishing from the discover tab's menu, driving the real screens end to end and checking
 * what the fake server stores. A test opens a menu item, fills the picture grid through a real
 * picker built from the intent the screen started, types the fields and taps publish. It then
 * checks the stored topic, the uploaded bytes and the refreshed feed. The static helpers (jpeg,
 * find, tapCell, pick, type, publish) hold no state. The main field is set by openMenuItem and
 * later read by assertListedInFeed, so each test that checks the feed opens its screen through the
 * menu first.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.ui.activity.topic.ChoiceVideoActivity;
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
import java.nio.file.Files;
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

    /** MainActivity on the 发现 tab, its feed loaded. */
    private MainActivity main;

    /** Opens the 发现 tab's publish menu and taps the item; the screen it starts. */
    private <T extends Activity> T openMenuItem(int item) throws Exception {
        // The forum screen is kept so the feed can be checked after the publish screen finishes.
        main = ForumTest.openForum();
        ViewGroup menu = main.findViewById(R.id.actionMenuBottom);
        // Child 0 unfolds the menu. The settle lets it expand before the chosen item is tapped.
        menu.getChildAt(0).performClick();
        settle(50);
        menu.getChildAt(item).performClick();
        return next(main);
    }

    /** The feed lists the title once the publish has refreshed it. */
    private void assertListedInFeed(String title) throws Exception {
        RecyclerView feed = ForumTest.feed(main);
        waitFor(() -> {
            // Each poll lays the list out again, so rows bound after the refresh exist as children
            // before their text is read.
            ForumTest.layout(feed);
            return visibleTexts(feed).contains(title);
        });
    }

    /**
     * Fills a bitmap of one colour and compresses it as JPEG at quality 90. The files named .png
     * in the tests also hold these JPEG bytes.
     */
    static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Searches depth-first in pre-order and returns the first view of the type, the root included,
     * or null when none matches.
     */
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
        // The settle gives the grid time to create its cell views, since getChildAt returns only
        // laid-out children.
        settle(50);
        GridView grid = screen.findViewById(R.id.gridview);
        grid.getChildAt(position).performClick();
    }

    /** In the picker the screen opened, picks the media at the given places and confirms. */
    static void pick(Activity screen, int... positions) throws Exception {
        // Takes the pending startActivityForResult and checks it targets the picker. It then
        // builds a real picker from that intent, clicks the cells in the given order and confirms.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), started.intent.getComponent().getClassName());
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        settle(50);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (int position : positions) {
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
        // The first Button in the picker's tree confirms the choice.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // Pops the start record so that later getNextStartedActivity checks, such as the one in
        // refusesMoreThanNineImages, do not see the picker.
        shadowOf(screen).getNextStartedActivity();
        // Delivers the picker's own result code and data back to the screen as its activity
        // result.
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
        // Takes the text after "/files/" (7 characters) as the key. A URL ending in
        // /files/abc_first.jpg looks up abc_first.jpg.
        String key = String.valueOf(url).substring(String.valueOf(url).indexOf("/files/") + 7);
        return server.files.get(key);
    }

    @Test
    public void publishesAPictureTopic() throws Exception {
        signIn("小明");
        addMedia("first.jpg", "image/jpeg", jpeg(1440, 1920, Color.RED), null);
        addMedia("second.png", "image/png", jpeg(200, 100, Color.BLUE), null);

        PublishTopicActivity screen = openMenuItem(2);
        TextView price5 = screen.findViewById(R.id.top_jf_tv);
        waitFor(() -> price5.getText().length() > 0);
        assertEquals("20粉币成为互动头条,，有效时间5分钟", price5.getText().toString());
        tapCell(screen, 0);
        // The clicks pick cell 1 and then cell 0. The assertions below find first.jpg stored
        // first.
        pick(screen, 1, 0);
        type(screen, R.id.title_edit, "两张图");
        type(screen, R.id.content_edit, "今天的照片");
        publish(screen);
        waitFor(screen::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        Map<String, Object> topic = server.forum.topics.get(0);
        assertEquals("两张图", topic.get("title"));
        assertEquals("今天的照片", topic.get("content"));
        // The test expects bbstype "1" for a picture topic, and the other tests expect "0" without
        // pictures and "2" for video.
        assertEquals("1", topic.get("bbstype"));
        List<Map<String, Object>> images = (List<Map<String, Object>>) topic.get("coverimg");
        assertEquals(2, images.size());
        assertTrue(String.valueOf(images.get(0).get("ziyuanurl")).endsWith("_first.jpg"));
        // The upload renames second.png to a .jpg name.
        assertTrue(String.valueOf(images.get(1).get("ziyuanurl")).endsWith("_second.jpg"));
        byte[] first = served(images.get(0).get("ziyuanurl"));
        Bitmap compressed = BitmapFactory.decodeByteArray(first, 0, first.length);
        // A 1440×1920 picture is stored at half size, 720×960.
        assertEquals(720, compressed.getWidth());
        assertEquals(960, compressed.getHeight());
        assertListedInFeed("两张图");
    }

    @Test
    public void pinsATopicForItsPriceAndRefusesWhenCoinsAreShort() throws Exception {
        Map<String, Object> user = signIn("小明");
        user.put("fenbi", 20);
        PublishTopicActivity screen = openMenuItem(2);
        CheckBox top5 = screen.findViewById(R.id.agreement_ck);
        CheckBox top24 = screen.findViewById(R.id.agreement_ck2);
        type(screen, R.id.title_edit, "置顶一下");
        // At 20 粉币 the 24-hour pin is refused, but the 5-minute pin shown as 20粉币 is accepted and
        // leaves 0.
        top24.setChecked(true);
        publish(screen);
        waitFor(() -> "粉币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.forum.topics.isEmpty());
        assertFalse(screen.isFinishing());

        top5.setChecked(true);
        // Checking one pin box unchecks the other.
        assertFalse(top24.isChecked());
        publish(screen);
        waitFor(screen::isFinishing);
        Map<String, Object> topic = server.forum.topics.get(0);
        assertEquals("0", topic.get("bbstype"));
        assertTrue(server.forum.isPinned(topic));
        // The test expects toptype "2" for the 5-minute pin.
        assertEquals("2", topic.get("toptype"));
        assertEquals(0, user.get("fenbi"));
    }

    @Test
    public void refusesMoreThanNineImages() throws Exception {
        signIn("小明");
        for (int i = 0; i < 10; i++) {
            addMedia("p" + i + ".jpg", "image/jpeg", jpeg(40, 40, Color.GREEN), null);
        }
        PublishTopicActivity screen = openMenuItem(2);
        tapCell(screen, 0);
        // Nine pictures give ten cells: nine thumbnails plus the add cell at position 9, which
        // refuses a tenth pick and starts no picker.
        pick(screen, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(10, grid.getAdapter().getCount());
        tapCell(screen, 9);
        assertEquals("最多只能上传9张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void refusesEmoji() throws Exception {
        signIn("小明");
        PublishTopicActivity screen = openMenuItem(2);
        // The emoji is a surrogate pair. The field rejects the whole input and stays empty rather
        // than keeping the plain text.
        type(screen, R.id.content_edit, "好看\uD83D\uDE00");
        assertEquals("不支持输入表情", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.content_edit)).getText().toString());
    }

    /** A clip on the device whose first frame the decoder gives as a picture of the size. */
    private File addClip(String name, int width, int height, long durationMs) throws Exception {
        // The file content is arbitrary. The frame registered at time 0 for its path is what the
        // metadata retriever gives back as the cover.
        File clip = addMedia(name, "video/mp4", ("clip " + name).getBytes("UTF-8"), durationMs);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.YELLOW);
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 0, frame);
        return clip;
    }

    @Test
    public void publishesALocalVideo() throws Exception {
        signIn("小明");
        File clip = addClip("clip.mp4", 320, 240, 8000);
        PublishLocalVideoActivity screen = openMenuItem(3);
        tapCell(screen, 0);
        pick(screen, 0);
        GridView grid = screen.findViewById(R.id.gridview);
        // Two cells are the chosen video and the camera cell.
        assertEquals(2, grid.getAdapter().getCount());
        type(screen, R.id.title_edit, "我的小视频");
        // The settle lets the cover extraction finish before publish is tapped.
        settle(300);
        publish(screen);
        waitFor(screen::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        Map<String, Object> topic = server.forum.topics.get(0);
        assertEquals("2", topic.get("bbstype"));
        assertEquals("我的小视频", topic.get("title"));
        // The video is uploaded byte for byte. The cover's size is sent as string fields.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served(topic.get("video")));
        byte[] cover = served(topic.get("firstframe"));
        assertEquals(320, BitmapFactory.decodeByteArray(cover, 0, cover.length).getWidth());
        assertEquals("320", topic.get("firstwidth"));
        assertEquals("240", topic.get("firstheight"));
        assertListedInFeed("我的小视频");
    }

    @Test
    public void aLocalVideoNeedsATitleAndAVideo() throws Exception {
        signIn("小明");
        addClip("clip.mp4", 320, 240, 8000);
        PublishLocalVideoActivity screen = openMenuItem(3);
        publish(screen);
        assertEquals("加个标题哟！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.title_edit, "没有视频");
        publish(screen);
        assertEquals("请上传视频", ShadowToast.getTextOfLatestToast());
        tapCell(screen, 0);
        pick(screen, 0);
        // With one video chosen, tapping the next cell is refused with a toast.
        tapCell(screen, 1);
        assertEquals("最多只能上传1个视频", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertTrue(server.forum.topics.isEmpty());
    }

    @Test
    public void aMissingLocalVideoLeavesTheCameraCellToPickAgain() throws Exception {
        signIn("小明");
        addClip("clip.mp4", 320, 240, 8000);
        // The deleted clip stays in the device's media list, so the picker still offers it.
        // Picking it is refused with the toast below.
        assertTrue(addClip("gone.mp4", 320, 240, 8000).delete());
        PublishLocalVideoActivity screen = openMenuItem(3);
        tapCell(screen, 0);
        pick(screen, 0);
        assertEquals("无效的视频请重新选择！", ShadowToast.getTextOfLatestToast());
        GridView grid = screen.findViewById(R.id.gridview);
        grid.requestLayout();
        // A manual measure and layout bring the grid's children up to date after the refusal, so
        // the following tap finds the camera cell at position 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        assertEquals(1, grid.getAdapter().getCount());
        tapCell(screen, 0);
        // Position 1 holds the clip that still exists, and picking it adds the video cell next to
        // the camera cell.
        pick(screen, 1);
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** Records on the menu's record screen and goes on to the publish screen it ends in. */
    private PublishVideoActivity record() throws Exception {
        TCVideoRecordActivity recorder = openMenuItem(1);
        Button button = find(recorder.getWindow().getDecorView(), Button.class);
        assertEquals("录制", button.getText().toString());
        // The one button starts recording and turns to 完成. The second click finishes the recorder,
        // which starts the publish screen.
        button.performClick();
        assertEquals("完成", button.getText().toString());
        button.performClick();
        assertTrue(recorder.isFinishing());
        return next(recorder);
    }

    @Test
    public void recordsAndPublishesAVideo() throws Exception {
        signIn("小明");
        PublishVideoActivity screen = record();
        type(screen, R.id.title_edit, "刚录的");
        settle(300);
        publish(screen);
        waitFor(screen::isFinishing);
        Map<String, Object> topic = server.forum.topics.get(0);
        assertEquals("2", topic.get("bbstype"));
        byte[] video = served(topic.get("video"));
        assertTrue(video.length > 0);
        byte[] cover = served(topic.get("firstframe"));
        // The test expects the recorded video's cover to be stored as 480×640.
        assertEquals(480, BitmapFactory.decodeByteArray(cover, 0, cover.length).getWidth());
        assertEquals("480", topic.get("firstwidth"));
        assertEquals("640", topic.get("firstheight"));
        assertListedInFeed("刚录的");
    }

    @Test
    public void aRecordedVideoNeedsATitleAndItsPinCanBeDroppedAfterARefusal() throws Exception {
        signIn("小明");
        PublishVideoActivity screen = record();
        publish(screen);
        assertEquals("加个标题哟！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.title_edit, "想置顶");
        CheckBox top5 = screen.findViewById(R.id.agreement_ck);
        top5.setChecked(true);
        publish(screen);
        // The balance of a fresh sign-in is refused for the pin. Unchecking it lets the same
        // screen publish without one.
        waitFor(() -> "粉币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.forum.topics.isEmpty());

        top5.setChecked(false);
        publish(screen);
        waitFor(screen::isFinishing);
        assertFalse(server.forum.isPinned(server.forum.topics.get(0)));
    }

    @Test
    public void aVideoWithoutACoverClosesThePublishScreen() throws Exception {
        signIn("小明");
        // Without the extras a recording passes, the screen finishes at once.
        PublishVideoActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class));
        assertTrue(screen.isFinishing());
    }

    /** Never started in the app: a picker of local videos of 3 to 60 seconds. */
    @Test
    public void choosesALocalVideoOfThreeToSixtySeconds() throws Exception {
        // Of 2999, 60999 and 61000 ms, only 60999 falls in the accepted range. It is labelled
        // 01:00, so the label drops the part of a second beyond 60.
        addClip("short.mp4", 64, 48, 2999);
        File kept = addClip("kept.mp4", 64, 48, 60999);
        addClip("long.mp4", 64, 48, 61000);
        ChoiceVideoActivity chooser = launch(new Intent(RuntimeEnvironment.getApplication(), ChoiceVideoActivity.class));
        RecyclerView list = chooser.findViewById(R.id.video_list_recycl);
        waitFor(() -> {
            ForumTest.layout(list);
            return visibleTexts(list).contains(kept.getAbsolutePath());
        });
        List<String> texts = visibleTexts(list);
        assertTrue(texts.contains("01:00"));
        assertFalse(texts.toString().contains("short.mp4"));
        assertFalse(texts.toString().contains("long.mp4"));
        File covers = new File(com.dalsafen.tuoxiangl.utils.video.SystemUtils.getExternalThumbCachePath(chooser));
        // One thumbnail is cached, for the one listed clip.
        waitFor(() -> covers.list().length == 1);
        // Every cursor the media store handed out must be closed once the list is built.
        for (android.database.Cursor cursor : TestMedia.cursors) {
            assertTrue(cursor.isClosed());
        }

        ForumTest.row(list, kept.getAbsolutePath()).performClick();
        // Tapping the row finishes the chooser with result code 123 and returns the video's path
        // and its cached cover's path.
        assertEquals(123, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(kept.getAbsolutePath(), result.getStringExtra("videoPath"));
        assertEquals(covers.listFiles()[0].getAbsolutePath(), result.getStringExtra("coverPath"));
        assertTrue(chooser.isFinishing());
    }
}
