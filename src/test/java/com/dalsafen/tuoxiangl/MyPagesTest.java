/*
 * Checks the screens that rows of the 我的 tab open: collected topics, history, own topics and
 * pinning, the profile editor and the support page. fromMe starts MainActivity through openMe,
 * taps a row found with onTab and returns the screen it started. openMe keeps the controller in
 * app, so a test can pause and resume MainActivity after leaving a screen. Data is seeded on the
 * server and on the map signIn returns. Results are read back from both once the screen's toast
 * has been awaited.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.ComplaintActivity;
import com.dalsafen.tuoxiangl.ui.activity.EditUserInfoActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyCollectToipcListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyHistoryToipcListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyPublishToipcListActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static com.dalsafen.tuoxiangl.ForumTest.layout;
import static com.dalsafen.tuoxiangl.ForumTest.row;
import static com.dalsafen.tuoxiangl.UserPagesTest.find;
import static com.dalsafen.tuoxiangl.UserPagesTest.retriesFailedLoads;
import static com.dalsafen.tuoxiangl.UserPagesTest.rows;
import static com.dalsafen.tuoxiangl.UserPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the Me tab's rows open: collections, history, the profile, contact support.
 */
public class MyPagesTest extends AppTest {

    /**
     * Set by each openMe call. editsTheNicknameAndGender resumes it to see the 我的 tab refresh.
     */
    private ActivityController<MainActivity> app;

    /** The app started, on the 我的 tab. */
    MainActivity openMe() throws Exception {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().findViewById(R.id.tab_me).performClick();
        settle(100);
        return app.get();
    }

    /** A view of the tab shown (the hidden tabs have views of the same ids). */
    static View onTab(MainActivity main, int id) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!tab.isHidden() && tab.getView() != null && tab.getView().findViewById(id) != null) {
                return tab.getView().findViewById(id);
            }
        }
        // Unlike MeTest.find, a missing view fails here with an AssertionError.
        throw new AssertionError("no such view on the tab shown");
    }

    /** The screen a row of the 我的 tab opens. */
    <T extends Activity> T fromMe(int row) throws Exception {
        MainActivity main = openMe();
        onTab(main, row).performClick();
        // The started screen is returned as whatever Activity type the caller assigns it to.
        return next(main);
    }

    @Test
    public void listsTheCollectedTopicsLatestFirst() throws Exception {
        String me = (String) signIn("读者").get("id");
        String author = (String) server.createUser("小明").get("id");
        String first = (String) server.forum.addTopic(author, "0", "先收藏的").get("id");
        server.forum.addTopic(author, "0", "没收藏的");
        String second = (String) server.forum.addTopic(author, "0", "后收藏的").get("id");
        // first is collected before second. The list is expected latest collected first, with the
        // uncollected topic absent.
        server.topic.collectsOf(me).add(first);
        server.topic.collectsOf(me).add(second);

        MyCollectToipcListActivity screen = fromMe(R.id.my_collect_rel);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 2);
        layout(list);
        assertTrue(visibleTexts(list).indexOf("后收藏的") < visibleTexts(list).indexOf("先收藏的"));
        assertFalse(visibleTexts(list).contains("没收藏的"));

        // Liking from the list adds the reader to the topic's likers. The avatar opens the
        // author's page with user_id.
        row(list, "先收藏的").findViewById(R.id.like_lin).performClick();
        waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.forum.likers(first).contains(me));
        row(list, "先收藏的").findViewById(R.id.user_header_img).performClick();
        assertEquals(author, next(screen).getIntent().getStringExtra("user_id"));
    }

    @Test
    public void clearsTheHistory() throws Exception {
        String me = (String) signIn("读者").get("id");
        String author = (String) server.createUser("小明").get("id");
        String older = (String) server.forum.addTopic(author, "0", "先看的").get("id");
        String newer = (String) server.forum.addTopic(author, "0", "后看的").get("id");
        // newer is stored before older, and the list is expected to keep that order, with newer on
        // top.
        server.topic.historyOf(me).add(newer);
        server.topic.historyOf(me).add(older);

        MyHistoryToipcListActivity screen = fromMe(R.id.my_hostory_rel);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view_history);
        waitFor(() -> rows(list) == 2);
        layout(list);
        assertTrue(visibleTexts(list).indexOf("后看的") < visibleTexts(list).indexOf("先看的"));

        // Clearing must empty the server's history, leave no rows and show the no-data image.
        screen.findViewById(R.id.clean_data_tv).performClick();
        waitFor(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        final View noData = screen.findViewById(R.id.no_data_img);
        waitFor(() -> rows(list) == 0 && noData.getVisibility() == View.VISIBLE);
        assertTrue(server.topic.historyOf(me).isEmpty());
    }

    @Test
    public void clearingAnEmptyHistoryLeavesItEmpty() throws Exception {
        String me = (String) signIn("读者").get("id");
        MyHistoryToipcListActivity screen = fromMe(R.id.my_hostory_rel);
        final View noData = screen.findViewById(R.id.no_data_img);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);

        // Clearing an already empty history still reports success and changes nothing.
        screen.findViewById(R.id.clean_data_tv).performClick();
        waitFor(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        settle(300);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(0, rows((RecyclerView) screen.findViewById(R.id.recycler_view_history)));
        assertTrue(server.topic.historyOf(me).isEmpty());
    }

    @Test
    public void theCollectionsAndHistoryRetryALoadThatFailed() throws Exception {
        String me = (String) signIn("读者").get("id");
        String author = (String) server.createUser("小明").get("id");
        // 25 collected topics, the first 10 of them also in history. These totals are what
        // retriesFailedLoads expects each list to reach.
        for (int i = 1; i <= 25; i++) {
            String topic = (String) server.forum.addTopic(author, "0", "话题" + i).get("id");
            server.topic.collectsOf(me).add(topic);
            if (i <= 10) {
                server.topic.historyOf(me).add(topic);
            }
        }
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        retriesFailedLoads(this, new Intent(app, MyCollectToipcListActivity.class),
                R.id.recycler_view, R.id.refresh_layout, 25);
        retriesFailedLoads(this, new Intent(app, MyHistoryToipcListActivity.class),
                R.id.recycler_view_history, R.id.refresh_layout_history, 10);
    }

    @Test
    public void pinsOwnTopicForItsPrice() throws Exception {
        Map<String, Object> me = signIn("读者");
        String id = (String) me.get("id");
        Map<String, Object> topic = server.forum.addTopic(id, "0", "我的话题");
        server.forum.addTopic((String) server.createUser("小明").get("id"), "0", "别人的话题");
        // Ten coins against a price of 20: the pin must be refused with the top-up toast and leave
        // the topic unpinned.
        me.put("fenbi", 10);
        MyPublishToipcListActivity screen = fromMe(R.id.my_bbs_lin);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 1);
        layout(list);
        assertFalse(visibleTexts(list).contains("别人的话题"));

        row(list, "我的话题").findViewById(R.id.to_top_tv_5).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping to_top_tv_5 shows the price and duration in the dialog title. The positive
        // button confirms.
        assertEquals("20粉币成为互动头条，有效时间5分钟", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "粉币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.forum.isPinned(topic));

        // With 100 coins the pin goes through. 100 − 20 leaves 80, both on the server and in the
        // stored balance, and toptype becomes "2".
        me.put("fenbi", 100);
        row(list, "我的话题").findViewById(R.id.to_top_tv_5).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "置顶成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The list refreshes after the pin. The label and the hidden pin button are checked only
        // once refreshing has stopped.
        waitFor(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout)).isRefreshing());
        layout(list);
        assertTrue(visibleTexts(list).contains("【互动头条】"));
        assertEquals(View.GONE, row(list, "我的话题").findViewById(R.id.to_top_tv).getVisibility());
        assertEquals("2", topic.get("toptype"));
        assertEquals(80, me.get("fenbi"));
        assertEquals("80", CommonSettingProvider.getFenBi(screen));
    }

    /** The profile as the server has it, once the screen has loaded it. */
    EditUserInfoActivity openProfile() throws Exception {
        final EditUserInfoActivity screen = fromMe(R.id.edit_user_info_rel);
        // A filled gender field is the sign that the profile has loaded. Callers must give the
        // user a gender first, or this wait never ends.
        waitFor(() -> text(screen, R.id.user_six_tv).length() > 0);
        return screen;
    }

    static void save(EditUserInfoActivity screen) throws Exception {
        // right_btn_tv saves. The 保存成功 toast is the sign that the server answered.
        screen.findViewById(R.id.right_btn_tv).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editsTheNicknameAndGender() throws Exception {
        Map<String, Object> me = signIn("读者");
        me.put("gender", "女");
        me.put("introduction", "旧签名");
        EditUserInfoActivity screen = openProfile();
        assertEquals("读者", text(screen, R.id.nick_name_tv));
        assertEquals("旧签名", text(screen, R.id.sign_tv));
        assertEquals("女", text(screen, R.id.user_six_tv));

        ((EditText) screen.findViewById(R.id.nick_name_tv)).setText("新名字");
        // The gender field opens a sheet. Tapping 男 in the sheet's decor view sets the field
        // before saving.
        screen.findViewById(R.id.user_six_tv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), "男").performClick();
        assertEquals("男", text(screen, R.id.user_six_tv));
        save(screen);
        assertEquals("新名字", me.get("nickname"));
        assertEquals("男", me.get("gender"));
        // The signature was not touched and must keep its old value. No dialog may still be
        // showing after the save.
        assertEquals("旧签名", me.get("introduction"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((View) screen.findViewById(R.id.title_floor_tv).getParent()).findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
        // Pausing and resuming MainActivity is expected to reload the card with the new name.
        app.pause().resume();
        waitFor(() -> "新名字".equals(((TextView) onTab(app.get(), R.id.username_tv)).getText().toString()));
    }

    @Test
    public void changesTheAvatar() throws Exception {
        Map<String, Object> me = signIn("读者");
        me.put("gender", "男");
        byte[] picture = PublishTest.jpeg(60, 60, Color.RED);
        // One 60×60 red JPEG is put in the media store, for the picker to offer at index 0.
        addMedia("me.jpg", "image/jpeg", picture, null);
        EditUserInfoActivity screen = openProfile();
        screen.findViewById(R.id.user_header_img).performClick();
        PublishTest.pick(screen, 0);
        save(screen);
        String avatar = String.valueOf(me.get("avatar"));
        // The avatar address holds "/files/" followed by the stored file's key. "/files/" is 7
        // characters, so the substring is that key, and its bytes must equal the picked picture.
        assertTrue(Arrays.equals(picture, server.files.get(avatar.substring(avatar.indexOf("/files/") + 7))));
    }

    /** A field left as it was goes back as it was: the gender loaded, not left out or cleared. */
    @Test
    public void savesAnUnchangedGenderAsLoaded() throws Exception {
        Map<String, Object> me = signIn("读者");
        me.put("gender", "女");
        EditUserInfoActivity screen = openProfile();
        ((EditText) screen.findViewById(R.id.sign_tv)).setText("新签名");
        save(screen);
        assertEquals("新签名", me.get("introduction"));
        assertEquals("女", me.get("gender"));
        assertEquals("读者", me.get("nickname"));
        // The last logged call must be changeuserinfo and must name gender. An unchanged gender is
        // therefore sent, not left out.
        String call = server.log.get(server.log.size() - 1);
        assertTrue(call, call.startsWith("changeuserinfo") && call.contains("gender"));
    }

    /** A save the server refuses, or whose save or upload gets no answer, is told and the dialog goes. */
    @Test
    public void aFailedSaveIsToldAndTheDialogGoes() throws Exception {
        Map<String, Object> me = signIn("读者");
        me.put("gender", "男");
        addMedia("me.jpg", "image/jpeg", PublishTest.jpeg(60, 60, Color.RED), null);
        EditUserInfoActivity screen = openProfile();
        // Removing the user from the server makes the save fail with 请先登录.
        server.users.remove(me.get("id"));
        screen.findViewById(R.id.right_btn_tv).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server unreachable, a save without a new avatar fails with 保存失败.
        serverReachable(false);
        screen.findViewById(R.id.right_btn_tv).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.user_header_img).performClick();
        PublishTest.pick(screen, 0);
        // The toast is reset because the previous case left the same text, which would end the
        // wait at once.
        ShadowToast.reset();
        screen.findViewById(R.id.right_btn_tv).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dialsSupportAndChatsWithTheLatestSender() throws Exception {
        String me = (String) signIn("读者").get("id");
        String support = (String) server.createUser("客服").get("id");
        // A letter from support to the reader makes support the latest sender. The test waits for
        // add_qq_rel to become visible once letters have loaded.
        server.forum.addLetter(support, me, "有事请找我");
        final ComplaintActivity screen = fromMe(R.id.complaint_rel);
        waitFor(() -> screen.findViewById(R.id.add_qq_rel).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.call_rel).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call row starts a dial intent with the support number.
        assertEquals("tel:4000000000", dial.getDataString());

        settle(50);
        screen.findViewById(R.id.add_qq_rel).performClick();
        // The chat opens with the latest sender's account.
        assertEquals(support, next(screen).getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void withNoLettersOnlyTheNumberIsOffered() throws Exception {
        signIn("读者");
        ComplaintActivity screen = fromMe(R.id.complaint_rel);
        // With no letters, the screen must still be open after settling. It must hide the chat row
        // and still offer the call.
        settle(1000);
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.add_qq_rel).getVisibility());
        screen.findViewById(R.id.call_rel).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
