/*
 * Tests the main screen's page at pager index 3, which lists the users who follow the reader and
 * whom the reader follows. Each test signs a user in, seeds follows and letters on the server,
 * opens the forum through ForumTest helpers and runs the main looper until rows appear. The
 * "talk.to.me" broadcast is what makes the page load again. The last two tests destroy the screen
 * or the fragment before a delayed reply or a broadcast arrives; they make no assertions and pass
 * as long as nothing throws.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.ui.fragment.PrivateLetterFragment;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The 发现 tab's 私信 page: the users who follow the reader and whom the reader follows.
 */
public class ChatPartnersTest extends AppTest {

    @Test
    public void listsMutualFansWithTheirLettersAndOpensAChat() throws Exception {
        String me = (String) signIn("读者").get("id");
        String friend = (String) server.createUser("小明").get("id");
        String other = (String) server.createUser("小红").get("id");
        String fan = (String) server.createUser("粉丝").get("id");
        // The reader follows both friend and other and is followed back by each; fan follows the
        // reader one way only, so exactly two rows are expected.
        server.forum.following(me).add(friend);
        server.forum.following(me).add(other);
        server.forum.following(friend).add(me);
        server.forum.following(other).add(me);
        server.forum.following(fan).add(me);
        // The letter friend sent to the reader shows with a count of 1; the letter the reader sent
        // to other shows with its count hidden.
        server.forum.addLetter(friend, me, "你好");
        server.forum.addLetter(me, other, "在吗");

        MainActivity main = ForumTest.openForum();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        final RecyclerView list = ForumTest.feed(main);
        waitFor(() -> ForumTest.rows(list) == 2);
        // A short settle after the row count matches lets the main thread run what follows the
        // load before the texts are read.
        settle(50);
        List<String> texts = visibleTexts(list);
        assertFalse(texts.contains("粉丝"));
        View friendRow = ForumTest.row(list, "小明");
        assertEquals("你好", ((TextView) friendRow.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("1", ((TextView) friendRow.findViewById(R.id.count_tv)).getText().toString());
        View otherRow = ForumTest.row(list, "小红");
        assertEquals("在吗", ((TextView) otherRow.findViewById(R.id.content_tv)).getText().toString());
        assertEquals(View.GONE, otherRow.findViewById(R.id.count_tv).getVisibility());

        // Tapping the row's item_private_lin must start P2PMessageActivity with friend's id as
        // EXTRA_ACCOUNT.
        friendRow.findViewById(R.id.item_private_lin).performClick();
        Activity chat = next(main);
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals(friend, chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    /** A chat message's broadcast reloads the list. */
    @Test
    public void reloadsOnANewMessage() throws Exception {
        String me = (String) signIn("读者").get("id");
        String friend = (String) server.createUser("小明").get("id");
        server.forum.following(me).add(friend);
        server.forum.following(friend).add(me);
        MainActivity main = ForumTest.openForum();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        final RecyclerView list = ForumTest.feed(main);
        waitFor(() -> ForumTest.rows(list) == 1);

        // The letter is added after the first load, so it can only appear if the broadcast makes
        // the page fetch again.
        server.forum.addLetter(friend, me, "新消息");
        main.sendBroadcast(new Intent("talk.to.me"));
        waitFor(() -> visibleTexts(list).contains("新消息"));
        assertTrue(visibleTexts(list).contains("1"));
    }

    /** A failed page comes on a tap of the footer; a failed reload ends its spinner. */
    @Test
    public void aFailedLoadEndsAndIsTriedAgain() throws Exception {
        String me = (String) signIn("读者").get("id");
        // Twelve mutual follows give the shared helper its 12 expected rows.
        for (int i = 0; i < 12; i++) {
            String friend = (String) server.createUser("友" + i).get("id");
            server.forum.following(me).add(friend);
            server.forum.following(friend).add(me);
        }
        MainActivity main = ForumTest.openForum();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        ForumTest.loadsAFailedPageOnATap(this, ForumTest.feed(main), 12);

        // With the server unreachable, the reload that the broadcast starts fails, and the test
        // waits until the swipe-refresh spinner stops.
        serverReachable(false);
        main.sendBroadcast(new Intent("talk.to.me"));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) ForumTest.page(main).findViewById(R.id.refresh_layout);
        waitFor(() -> !refresh.isRefreshing());
    }

    /** Once the screen is gone, neither a late reply (请先登录) nor a chat message reaches the page. */
    @Test
    public void aGoneScreensPageHearsNothingMore() throws Exception {
        // The latch holds back the reply to Tieba/bbsuserlist until the screen is destroyed, so it
        // arrives late, as a 请先登录 error.
        CountDownLatch gone = new CountDownLatch(1);
        server.route("Tieba/bbsuserlist", body -> {
            gone.await();
            return BackendServer.error("请先登录");
        });
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // No user is signed in here; tapping the tieba tab starts the held request, and the settle
        // gives it time to reach the server.
        screen.get().findViewById(R.id.tab_tieba).performClick();
        settle(300);
        screen.pause().stop().destroy();
        gone.countDown();
        // Both the late reply and this broadcast come after destroy; the test only checks that
        // settling through them does not throw.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("talk.to.me"));
        settle(500);
    }

    /** The letters page (PrivateLetterFragment): a failed reload ends; once gone, no message reaches it. */
    @Test
    public void theLettersPageEndsAFailedReloadAndHearsNothingOnceGone() throws Exception {
        signIn("读者");
        // A bare FragmentActivity hosts the fragment alone, without MainActivity around it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PrivateLetterFragment()).commitNow();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) host.get().findViewById(R.id.refresh_layout);
        settle(500);
        serverReachable(false);
        host.get().sendBroadcast(new Intent("talk.to.me"));
        waitFor(() -> !refresh.isRefreshing());
        // After the host is destroyed, a further broadcast must pass through settle without
        // throwing.
        host.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("talk.to.me"));
        settle(300);
    }
}
