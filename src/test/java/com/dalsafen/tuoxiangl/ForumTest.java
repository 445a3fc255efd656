/*
 * Robolectric tests of the topic feeds on MainActivity's forum tab, run against the test server
 * AppTest holds: order, paging, empty and failed loads, likes, deletion, links to the author,
 * video playback, screens made again and the publish menu. Static helpers open the tab, find the
 * current page's list, count rows without the footer, lay a list out, find rows and pages by
 * fragment tag, and remake fragment views; DetailsTest uses several of them. A list has no
 * children to search until it has been laid out, so tests settle and lay out before reading rows.
 * loadsAFailedPageOnATap is a shared scenario run against several lists with their own expected
 * totals.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.event.PublishFinishEvent;
import com.dalsafen.tuoxiangl.ui.activity.LoginActivity;
import com.dalsafen.tuoxiangl.ui.fragment.ToipcListFragment;
import com.dalsafen.tuoxiangl.ui.fragment.ToipcListFragment2;
import com.dalsafen.tuoxiangl.ui.fragment.ToipcListFragment3;
import com.dalsafen.tuoxiangl.widget.menu.ActionMenu;
import com.dalsafen.tuoxiangl.widget.visibility.calculator.TextureVideoView;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 发现 tab's 动态 feed: topics the server holds, paged, pinned first.
 */
public class ForumTest extends AppTest {

    /**
     * These bytes are saved as the content of the image and first-frame files the tests add.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /** MainActivity with the 发现 tab open, on the page it starts on. */
    static MainActivity openForum() throws Exception {
        // setup() creates, starts and resumes the activity; the tab is then clicked and given 100
        // ms.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_tieba).performClick();
        settle(100);
        return main;
    }

    static View page(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // The current pager item's fragment view; it is null if that fragment has no view yet.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static RecyclerView feed(MainActivity main) {
        return (RecyclerView) page(main).findViewById(R.id.recycler_view);
    }

    /** The rows of a list with the footer left out (its view type is the lowest there is). */
    static int rows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Item types MIN_VALUE and MIN_VALUE + 1 are left out: for example, types {0, 0,
            // MIN_VALUE + 1} count as 2 rows.
            if (list.getAdapter().getItemViewType(i) > Integer.MIN_VALUE + 1) {
                rows++;
            }
        }
        return rows;
    }

    /** Lays the list out as a frame would. */
    static void layout(RecyclerView list) throws Exception {
        // The settle lets pending work finish first; measuring and laying out at the list's
        // current size and bounds makes it bind its children.
        settle(50);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void showsTheFeedPinnedFirst() throws Exception {
        signIn("读者");
        Map<String, Object> author = server.createUser("小明");
        String id = (String) author.get("id");
        Map<String, Object> pinned = server.forum.addTopic(id, "0", "置顶的话题");
        // pin(topic, "1") puts the topic first in the feed even though it is the oldest.
        server.forum.pin(pinned, "1");
        Map<String, Object> pictures = server.forum.addTopic(id, "1", "三张图");
        for (int i = 0; i < 3; i++) {
            server.forum.addImage(pictures, server.saveFile("p" + i + ".png", PNG));
        }
        server.forum.addTopic(id, "0", "最新的话题");

        MainActivity main = openForum();
        final RecyclerView feed = feed(main);
        waitFor(() -> rows(feed) == 3);
        settle(50);
        // The second visible text is the feed's header label; after the pinned topic, the newest
        // topic 最新的话题 comes before the older 三张图.
        List<String> texts = visibleTexts(feed);
        assertEquals("【互动头条】", texts.get(1));
        assertTrue(texts.indexOf("置顶的话题") < texts.indexOf("最新的话题"));
        assertTrue(texts.indexOf("最新的话题") < texts.indexOf("三张图"));
    }

    /** The footer's text, or "" while it shows none. */
    static String footerText(RecyclerView list) {
        TextView text = (TextView) list.findViewById(R.id.tv_text);
        // Empty when the footer view is absent or not shown.
        return text != null && text.isShown() ? text.getText().toString() : "";
    }

    /** 小明, the author of topics 话题1 to 话题count. */
    void authorOfTopics(int count) {
        String id = (String) server.createUser("小明").get("id");
        for (int i = 1; i <= count; i++) {
            // Topics are added in order, so 话题1 is the oldest and comes last.
            server.forum.addTopic(id, "0", "话题" + i);
        }
    }

    @Test
    public void loadsPageAfterPageToTheEnd() throws Exception {
        signIn("读者");
        authorOfTopics(25);
        MainActivity main = openForum();
        final RecyclerView feed = feed(main);
        waitFor(() -> rows(feed) == 10);
        assertEquals("", footerText(feed));
        // With 25 topics the first page gives 10; each scroll to the end gives 20, then 25, and a
        // third scroll stays at 25. Each step also waits for refreshing to stop before the next
        // scroll.
        for (final int expected : new int[]{20, 25, 25}) {
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            waitFor(() -> rows(feed) == expected && !((android.support.v4.widget.SwipeRefreshLayout) page(main).findViewById(R.id.refresh_layout)).isRefreshing());
            settle(100);
        }
        waitFor(() -> "没有更多了".equals(footerText(feed)));
        // The oldest topic 话题1 is expected on screen once the end is reached.
        assertTrue(visibleTexts(feed).contains("话题1"));
    }

    @Test
    public void anEmptyFeedShowsTheNoDataImage() throws Exception {
        signIn("读者");
        MainActivity main = openForum();
        final View noData = page(main).findViewById(R.id.no_data_img);
        // An empty feed shows the no-data image, no rows and no footer text.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(feed(main)));
        assertEquals("", footerText(feed(main)));
    }

    @Test
    public void aFailedLoadSaysSoAndStopsRefreshing() throws Exception {
        signIn("读者");
        // With the server stopped before opening, the footer offers a retry, refreshing stops and
        // the no-data image stays hidden, so a failure is not shown as empty.
        server.stop();
        MainActivity main = openForum();
        final RecyclerView feed = feed(main);
        waitFor(() -> "加载失败，点击重试".equals(footerText(feed)));
        assertTrue(!((android.support.v4.widget.SwipeRefreshLayout) page(main).findViewById(R.id.refresh_layout)).isRefreshing());
        assertEquals(View.GONE, page(main).findViewById(R.id.no_data_img).getVisibility());
    }

    /** The row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only laid-out children are searched; an AssertionError is thrown if none shows the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void likesAndUnlikesATopic() throws Exception {
        String me = (String) signIn("读者").get("id");
        Map<String, Object> topic = server.forum.addTopic((String) server.createUser("小明").get("id"), "0", "好话题");
        MainActivity main = openForum();
        final RecyclerView feed = feed(main);
        waitFor(() -> rows(feed) == 1);
        row(feed, "好话题").findViewById(R.id.like_lin).performClick();
        waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again after the settle because the list rebinds it with the new
        // count.
        settle(50);
        assertEquals("1", ((TextView) row(feed, "好话题").findViewById(R.id.like_tv)).getText().toString());
        assertTrue(server.forum.likers((String) topic.get("id")).contains(me));

        row(feed, "好话题").findViewById(R.id.like_lin).performClick();
        waitFor(() -> "取消点赞！".equals(ShadowToast.getTextOfLatestToast()));
        settle(50);
        assertEquals("0", ((TextView) row(feed, "好话题").findViewById(R.id.like_tv)).getText().toString());
        assertTrue(server.forum.likers((String) topic.get("id")).isEmpty());
    }

    /** Only the reader's own topics offer delete; the others offer a chat with their author. */
    @Test
    public void deletesOwnTopicAfterConfirming() throws Exception {
        String me = (String) signIn("读者").get("id");
        server.forum.addTopic((String) server.createUser("小明").get("id"), "0", "别人的话题");
        Map<String, Object> mine = server.forum.addTopic(me, "0", "我的话题");
        MainActivity main = openForum();
        final RecyclerView feed = feed(main);
        waitFor(() -> rows(feed) == 2);
        View others = row(feed, "别人的话题");
        // On another's topic, delete is hidden and the chat button shows; on the reader's own, the
        // chat button is hidden.
        assertEquals(View.GONE, others.findViewById(R.id.delete_img).getVisibility());
        assertEquals(View.VISIBLE, others.findViewById(R.id.tv_hufen).getVisibility());
        View own = row(feed, "我的话题");
        assertEquals(View.GONE, own.findViewById(R.id.tv_hufen).getVisibility());

        own.findViewById(R.id.delete_img).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要删除吗？", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Confirming removes the topic both from the list and from the server, where topic() then
        // returns null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(feed) == 1);
        settle(50);
        assertTrue(visibleTexts(feed).contains("别人的话题"));
        assertEquals(null, server.forum.topic((String) mine.get("id")));
    }

    @Test
    public void opensTheAuthorsPageAndAChatWithTheAuthor() throws Exception {
        signIn("读者");
        String author = (String) server.createUser("小明").get("id");
        server.forum.addTopic(author, "0", "好话题");
        MainActivity main = openForum();
        final RecyclerView feed = feed(main);
        waitFor(() -> rows(feed) == 1);

        // The author's avatar starts HomePageActivity with the author's id as user_id; the class
        // is compared by name.
        row(feed, "好话题").findViewById(R.id.user_header_img).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dalsafen.tuoxiangl.ui.activity.topic.HomePageActivity", home.getComponent().getClassName());
        assertEquals(author, home.getStringExtra("user_id"));

        // The chat button opens a P2P chat whose account is the author's id.
        row(feed, "好话题").findViewById(R.id.tv_hufen).performClick();
        Activity chat = next(main);
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals(author, chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    /** A video topic of the author, its first frame 720x1280. */
    static Map<String, Object> addVideo(BackendServer server, String author, String title) {
        // Type "2" with a 4096-byte clip, a first frame and a 720x1280 size stored as strings.
        Map<String, Object> topic = server.forum.addTopic(author, "2", title);
        topic.put("video", server.saveFile(title + ".mp4", new byte[4096]));
        topic.put("firstframe", server.saveFile(title + ".png", PNG));
        topic.put("firstwidth", "720");
        topic.put("firstheight", "1280");
        return topic;
    }

    /** Once the list comes to rest, the video row in view plays its downloaded clip, muted. */
    @Test
    public void theVideoInViewPlaysMutedOnceTheListRests() throws Exception {
        // Every media source reports a duration of 1000 ms and no preparation delay, so playback
        // can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        signIn("读者");
        addVideo(server, (String) server.createUser("小明").get("id"), "视频话题");
        MainActivity main = openForum();
        final RecyclerView feed = feed(main);
        waitFor(() -> rows(feed) == 1);
        final TextureVideoView video = (TextureVideoView) row(feed, "视频话题").findViewById(R.id.video_view);
        final View progress = row(feed, "视频话题").findViewById(R.id.video_progress);
        // The download is done once the progress view hides; the video still does not play while
        // the list has not moved.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertFalse(video.isPlaying());

        // A small scroll and a stop bring the list to rest, which starts the row's video, muted.
        feed.smoothScrollBy(0, 10);
        feed.stopScroll();
        waitFor(video::isPlaying);
        assertTrue(video.isMute());
    }

    @Test
    public void theFollowedFeedShowsTheFollowedAuthorsOnly() throws Exception {
        String me = (String) signIn("读者").get("id");
        String followed = (String) server.createUser("小明").get("id");
        // Following is set up by adding to the server's list directly.
        server.forum.following(me).add(followed);
        server.forum.addTopic(followed, "0", "关注的人的话题");
        server.forum.addTopic((String) server.createUser("小红").get("id"), "0", "别人的话题");
        MainActivity main = openForum();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0);
        // After switching the pager to item 0, the followed feed, only the followed author's topic
        // is listed.
        settle(50);
        final RecyclerView feed = feed(main);
        waitFor(() -> rows(feed) == 1);
        settle(50);
        assertTrue(visibleTexts(feed).contains("关注的人的话题"));
    }

    /** The fragment a pager of the screen shows at the position, in whichever manager holds it. */
    static Fragment pageAt(FragmentManager fm, int position) {
        for (Fragment f : fm.getFragments()) {
            // For position 1 the tag is "android:switcher:" + the view_pager id + ":1", the tag
            // FragmentPagerAdapter gives its pages. Child managers are searched depth-first, and
            // null is returned if no fragment matches.
            Fragment page = ("android:switcher:" + R.id.view_pager + ":" + position).equals(f.getTag()) ? f : pageAt(f.getChildFragmentManager(), position);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** Destroys the fragment's view and makes it again, as a pager does with a page it leaves. */
    static void remakeView(Fragment f) {
        // commitNow applies each transaction at once: detaching destroys the view and attaching
        // makes it again.
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
    }

    /** The 关注 and 视频 pages keep their feeds when the screen is made again (a rotation) and when their views are. */
    @Test
    public void thePagesKeepTheirFeedsWhenMadeAgain() throws Exception {
        String me = (String) signIn("读者").get("id");
        String followed = (String) server.createUser("小明").get("id");
        server.forum.following(me).add(followed);
        server.forum.addTopic(followed, "0", "关注的人的话题");
        addVideo(server, (String) server.createUser("小红").get("id"), "视频话题");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.tab_tieba).performClick();
        settle(100);
        // The screen is made again after the tab is opened, and then pages 0 and 2 have their
        // views remade.
        screen.recreate();
        final FragmentManager fm = screen.get().getSupportFragmentManager();
        for (int position : new int[]{0, 2}) {
            remakeView(pageAt(fm, position));
        }
        // The two pages use different list ids: recycler_view on page 0 and recycler_view_video on
        // page 2.
        waitFor(() -> rows((RecyclerView) pageAt(fm, 0).getView().findViewById(R.id.recycler_view)) == 1
                && rows((RecyclerView) pageAt(fm, 2).getView().findViewById(R.id.recycler_view_video)) == 1);
        assertTrue(visibleTexts(pageAt(fm, 0).getView()).contains("关注的人的话题"));
        assertTrue(visibleTexts(pageAt(fm, 2).getView()).contains("视频话题"));
    }

    /** Hosts the list on the main screen, where the other tabs go. */
    static <T extends Fragment> T host(MainActivity main, T list) {
        // The fragment is added at once into main_container, so its view exists when host returns.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, list).commitNow();
        return list;
    }

    /** A page that fails to load says so, and a tap on that loads the same page. */
    @Test
    public void aFailedPageLoadsOnATap() throws Exception {
        signIn("读者");
        authorOfTopics(25);
        // Each list fragment, both made with 0, gets its own new MainActivity.
        for (Fragment list : new Fragment[]{new ToipcListFragment(0), new ToipcListFragment3(0)}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            remakeView(host(main, list));
            // With 25 topics the retried second page brings the list to 20, two pages of 10.
            loadsAFailedPageOnATap(this, (RecyclerView) list.getView().findViewById(R.id.recycler_view), 20);
        }
    }

    /**
     * The list shows its first ten rows; the next page fails on a scroll to the end, the footer
     * says so, and a tap on it loads that page, the list then holding total rows.
     */
    static void loadsAFailedPageOnATap(AppTest test, final RecyclerView list, final int total) throws Exception {
        waitFor(() -> rows(list) == 10);
        // The server is unreachable only around the next-page load, then reachable again before
        // the tap.
        test.serverReachable(false);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Laying out after the scroll brings the list to its end, which makes it ask for the next
        // page.
        layout(list);
        waitFor(() -> "加载失败，点击重试".equals(footerText(list)));
        test.serverReachable(true);
        // A tap on the footer text retries the same page.
        list.findViewById(R.id.tv_text).performClick();
        waitFor(() -> rows(list) == total);
    }

    /** The list that plays its videos as they come into view: a failed load says so and stops refreshing; one page loads at a time. */
    @Test
    public void theVideoFeedLoadsAPageAtATime() throws Exception {
        signIn("读者");
        authorOfTopics(25);
        // Unreachable from the start, the first load fails with a toast and refreshing stops.
        serverReachable(false);
        ToipcListFragment2 list = host(Robolectric.buildActivity(MainActivity.class).setup().get(), new ToipcListFragment2(0));
        remakeView(list);
        final android.support.v4.widget.SwipeRefreshLayout refresh = (android.support.v4.widget.SwipeRefreshLayout) list.getView().findViewById(R.id.refresh_layout);
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()) && !refresh.isRefreshing());
        serverReachable(true);
        // With the server back, onRefresh is called by hand and gives the first 10 items.
        list.onRefresh();
        final RecyclerView feed = (RecyclerView) list.getView().findViewById(R.id.recycler_view);
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
        // Two onLoadMore calls in a row; the exact 20 after the settle checks that the second
        // call, made while the first is pending, loads no third page.
        list.onLoadMore();
        list.onLoadMore();
        waitFor(() -> feed.getAdapter().getItemCount() >= 20);
        settle(300);
        assertEquals(20, feed.getAdapter().getItemCount());
    }

    /** The menu's actions in the order TieBaFragment numbers them. */
    @Test
    public void thePublishMenuOpensTheThreePublishScreens() throws Exception {
        signIn("读者");
        MainActivity main = openForum();
        ActionMenu menu = (ActionMenu) main.findViewById(R.id.actionMenuBottom);
        String[] screens = {"TCVideoRecordActivity", "PublishTopicActivity", "PublishLocalVideoActivity"};
        // Child 0 opens the menu, and children 1 to 3 start screens[item - 1] in turn.
        for (int item = 1; item <= 3; item++) {
            menu.getChildAt(0).performClick();
            assertTrue(menu.getChildAt(item).isShown());
            menu.getChildAt(item).performClick();
            assertEquals("com.dalsafen.tuoxiangl.ui.activity.topic." + screens[item - 1],
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theFeedReloadsWhenATopicIsPublished() throws Exception {
        String me = (String) signIn("读者").get("id");
        MainActivity main = openForum();
        final RecyclerView feed = feed(main);
        waitFor(() -> page(main).findViewById(R.id.no_data_img).getVisibility() == View.VISIBLE);
        server.forum.addTopic(me, "0", "刚发布的话题");
        // Posting PublishFinishEvent on the default EventBus makes the feed reload, showing the
        // new topic and hiding the no-data image.
        EventBus.getDefault().post(new PublishFinishEvent());
        waitFor(() -> rows(feed) == 1);
        assertEquals(View.GONE, page(main).findViewById(R.id.no_data_img).getVisibility());
    }

    @Test
    public void theTabAsksToLogInWhenLoggedOut() throws Exception {
        // With no sign-in, opening the tab first starts LoginActivity.
        MainActivity main = openForum();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
