/*
 * Checks the 消息 tab of MainActivity: its five pages, the IM's session and contact lists, the 互动
 * list of likes and comments on the user's own topics, and the 公告 announcements, plus the notices
 * screen reached from 我的. Tests seed the server and the IM, open the tab with openMessages, show a
 * page with page, and wait on list or imList before reading rows with row. tab and page go through
 * the MessageFragment because other tabs reuse the same view ids. Taps are checked through the
 * intent Robolectric records, and some started screens are then launched to see that they load.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.ui.activity.LoginActivity;
import com.dalsafen.tuoxiangl.ui.activity.MyWebViewActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.HomePageActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.NoticeActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicDetailsActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicVideoDetailsActivity;
import com.dalsafen.tuoxiangl.ui.fragment.MessageFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 消息 tab: the IM's sessions and contacts, the interactions on the user's topics and the
 * announcements.
 */
public class MessagesTest extends AppTest {

    /** A user signed in on the device and in the IM (whose sessions and friends start empty). */
    private Map<String, Object> signInWithIm(String nickname) throws Exception {
        Map<String, Object> user = signIn(nickname);
        // A one-element array, so the anonymous callback can set the flag that the waitFor below
        // polls.
        final boolean[] done = {false};
        NimUIKit.login(new LoginInfo((String) user.get("id"), (String) user.get("token")), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                done[0] = true;
            }

            // onFailed and onException leave done false, so a failed IM login means waitFor never
            // sees true.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        waitFor(() -> done[0]);
        return user;
    }

    /** MainActivity with the 消息 tab open. */
    private static MainActivity openMessages() throws Exception {
        // setup drives the activity to resumed before the 消息 button is tapped. settle then gives
        // the switch time to show the tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_message).performClick();
        settle(100);
        return main;
    }

    /** The 消息 tab's view (other tabs have views of the same ids). */
    private static View tab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                return fragment.getView();
            }
        }
        // A test that reaches tab with no MessageFragment fails here with a plain message instead
        // of a null.
        throw new AssertionError("no 消息 tab");
    }

    /** The tab's page at the index, shown. */
    private static View page(MainActivity main, int index) throws Exception {
        ViewPager pager = (ViewPager) tab(main).findViewById(R.id.vp);
        // The page is selected first so the pager has created it. getItem must then hand back that
        // same fragment for its view to be the one on screen.
        pager.setCurrentItem(index);
        settle(50);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The XRecyclerView of a page, once it shows the given number of rows. */
    private static RecyclerView list(MainActivity main, int index, final int rows) throws Exception {
        final RecyclerView list = (RecyclerView) page(main, index).findViewById(R.id.recyclerview);
        // The adapter's count includes the header and footer that row sets aside, so it is the row
        // count plus 2. For example, waiting for 2 rows means waiting for a count of 4.
        ShopTest.await(() -> list.getAdapter().getItemCount() - 2 == rows);
        // Laying the list out creates its child views, which row and visibleTexts read.
        ForumTest.layout(list);
        return list;
    }

    /** The row showing the text (header and footer aside). */
    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + visibleTexts(list));
    }

    /** The IM list a page hosts. */
    private static ListView imList(MainActivity main, int index) throws Exception {
        // The IM list sits somewhere inside the page's layout, so it is found by search. settle
        // lets it fill before it is read.
        ListView list = find(page(main, index));
        settle(50);
        return list;
    }

    private static ListView find(View view) {
        // Pre-order depth-first: a view that is a ListView is returned before its children are
        // looked at. null comes back when the subtree holds none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void showsFivePagesAndTheirEmptyLists() throws Exception {
        signInWithIm("小明");
        MainActivity main = openMessages();
        assertEquals("通知", ((TextView) tab(main).findViewById(R.id.title_tv)).getText().toString());
        TabLayout tabs = (TabLayout) tab(main).findViewById(R.id.tl);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("会话", "通讯录", "私信", "互动", "公告"), titles);
        assertTrue(visibleTexts(page(main, 0)).contains("还没有会话"));
        assertTrue(visibleTexts(page(main, 1)).contains("还没有好友"));
        // 0 rows means an adapter count of exactly 2: only the header and footer.
        assertEquals(0, list(main, 3, 0).getAdapter().getItemCount() - 2);
        assertEquals(0, list(main, 4, 0).getAdapter().getItemCount() - 2);
    }

    @Test
    public void aSessionOrAFriendOpensTheChat() throws Exception {
        signInWithIm("小明");
        // 10002 writes first and 10003 second. The session list is expected newest first, so 10003
        // heads it and row 1 is 10002.
        NIMClient.getService(MsgService.class).receive("10002", "在吗");
        NIMClient.getService(MsgService.class).receive("10003", "你好");
        NIMClient.getService(FriendService.class).befriend("10004");
        MainActivity main = openMessages();

        ListView sessions = imList(main, 0);
        assertEquals(Arrays.asList("10003", "你好", "10002", "在吗"), visibleTexts(sessions));
        shadowOf(sessions).performItemClick(1);
        Activity chat = next(main);
        assertEquals("10002", chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        ListView friends = imList(main, 1);
        assertEquals(Arrays.asList("10004"), visibleTexts(friends));
        // The only friend, 10004, sits at row 0.
        shadowOf(friends).performItemClick(0);
        assertEquals("10004", next(main).getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    /** A floor of the topic by the user, as a comment leaves it. */
    private Map<String, Object> comment(Map<String, Object> topic, Map<String, Object> by, String id, String content) {
        Map<String, Object> floor = new LinkedHashMap<>();
        floor.put("id", id);
        floor.put("bbsid", topic.get("id"));
        floor.put("userid", by.get("id"));
        floor.put("content", content);
        // The id is appended to the minute, so id "1" gives a time ending 10:01. The id must be
        // one digit for the time to keep its form.
        floor.put("addtime", "2019-04-05 10:0" + id);
        floor.put("louceng", "1");
        floor.put("jinyan", "0");
        // The floor goes straight into the server's floors for the topic, with no request from the
        // app.
        server.topic.floorsOf((String) topic.get("id")).add(floor);
        return floor;
    }

    @Test
    public void anInteractionOpensTheTopic() throws Exception {
        Map<String, Object> me = signInWithIm("小明");
        Map<String, Object> other = server.createUser("小红");
        Map<String, Object> topic = server.forum.addTopic((String) me.get("id"), "0", "今天的话题");
        server.forum.likers((String) topic.get("id")).add((String) other.get("id"));
        comment(topic, other, "1", "写得好");
        comment(topic, me, "2", "谢谢");
        server.forum.addTopic((String) other.get("id"), "0", "别人的话题");

        MainActivity main = openMessages();
        RecyclerView list = list(main, 3, 2);
        assertEquals(Arrays.asList("小红评论了你的帖子「今天的话题」：写得好", "2019-04-05 10:01", "小红赞了你的帖子「今天的话题」"),
                visibleTexts(list));

        row(list, "小红赞了你的帖子「今天的话题」").performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The like row opens the topic with its id and its author's id, which is mine, not the
        // liker's.
        assertEquals(topic.get("id"), details.getStringExtra("topic_id"));
        assertEquals(me.get("id"), details.getStringExtra("user_id"));
        final TopicDetailsActivity topicScreen = launch(details);
        // Launching the details shows the extras are enough for that screen to load the title.
        waitFor(() -> "今天的话题".equals(DetailsTest.text(topicScreen, R.id.topic_title_tv)));

        // The avatar in the same row opens the liker's home page instead.
        row(list, "小红赞了你的帖子「今天的话题」").findViewById(R.id.iv_avatar).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(other.get("id"), page.getStringExtra("user_id"));
    }

    @Test
    public void aVideoTopicsInteractionOpensTheVideoDetails() throws Exception {
        Map<String, Object> me = signInWithIm("小明");
        Map<String, Object> other = server.createUser("小红");
        // Type "2" makes the topic a video, so its interaction opens TopicVideoDetailsActivity.
        // The sizes, stored as the strings 720 and 1280, must arrive as int extras.
        Map<String, Object> video = server.forum.addTopic((String) me.get("id"), "2", "我的视频");
        video.put("video", server.saveFile("v.mp4", new byte[]{1}));
        video.put("firstwidth", "720");
        video.put("firstheight", "1280");
        server.forum.likers((String) video.get("id")).add((String) other.get("id"));

        MainActivity main = openMessages();
        RecyclerView list = list(main, 3, 1);
        row(list, "小红赞了你的帖子「我的视频」").performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicVideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(video.get("id"), details.getStringExtra("topic_id"));
        assertEquals(video.get("video"), details.getStringExtra("video_url"));
        assertEquals(720, details.getIntExtra("firstwidth", 0));
        assertEquals(1280, details.getIntExtra("firstheight", 0));
        final TopicVideoDetailsActivity videoScreen = launch(details);
        waitFor(() -> "我的视频".equals(DetailsTest.text(videoScreen, R.id.title_tv)));
    }

    @Test
    public void anAnnouncementWithAPageOpensIt() throws Exception {
        signInWithIm("小明");
        // The announcement with a page is added second and expected first, so the list is newest
        // first.
        server.message.addAnnouncement("新版上线", "");
        server.message.addAnnouncement("粉丝节活动", "http://example.com/fans.html");
        MainActivity main = openMessages();
        RecyclerView list = list(main, 4, 2);
        assertEquals("粉丝节活动", visibleTexts(list).get(0));

        // The first announcement, added without a page, starts nothing. The second starts
        // MyWebViewActivity, titled with its name and loading its page.
        row(list, "新版上线").performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        row(list, "粉丝节活动").performClick();
        MyWebViewActivity web = next(main);
        assertEquals("粉丝节活动", web.getIntent().getExtras().getString("title_name"));
        assertEquals("http://example.com/fans.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void announcementsLoadTenAtATime() throws Exception {
        signInWithIm("小明");
        // Twelve announcements at ten a page: the first load shows 10, and scrolling to the end
        // brings the count to 12.
        for (int i = 1; i <= 12; i++) {
            server.message.addAnnouncement("公告" + i, "");
        }
        MainActivity main = openMessages();
        final RecyclerView list = list(main, 4, 10);
        OrderRecordsTest.scrollToEnd(list);
        ShopTest.await(() -> list.getAdapter().getItemCount() - 2 == 12);
        OrderRecordsTest.scrollToEnd(list);
        List<String> texts = visibleTexts(list);
        // Newest first, so 公告1 is the last row. One more text follows it on screen, hence size -
        // 2.
        assertEquals("公告1", texts.get(texts.size() - 2));
    }

    /** On 互动 and 公告 a load that fails ends, and the page it asked for comes on the next try. */
    @Test
    public void aFailedLoadIsTriedAgain() throws Exception {
        Map<String, Object> me = signInWithIm("小明");
        String topic = (String) server.forum.addTopic((String) me.get("id"), "0", "话题").get("id");
        // Twelve of each is more than the ten a page that announcementsLoadTenAtATime shows, so
        // the lists have a further page to ask for.
        for (int i = 1; i <= 12; i++) {
            server.message.addAnnouncement("公告" + i, "");
            server.forum.likers(topic).add((String) server.createUser("粉" + i).get("id"));
        }
        // The server is made unreachable before the tab opens, so the first loads of both pages
        // fail.
        serverReachable(false);
        MainActivity main = openMessages();
        // Idling the main looper and then settling let the failed first loads finish before each
        // list is handed on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        settle(300);
        for (int index = 3; index <= 4; index++) {
            // For page 3 (互动) and page 4 (公告), the list is passed with this test to the shared
            // helper from OrderRecordsTest.
            OrderRecordsTest.loadsAFailedPageOnTheNextScroll(this, (XRecyclerView) page(main, index).findViewById(R.id.recyclerview));
        }
    }

    /** Once the activity is re-created, each 消息 tab it holds shows its own pages. */
    @Test
    public void pagesShowAfterARecreate() throws Exception {
        signInWithIm("小明");
        server.message.addAnnouncement("新版上线", "");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.tab_message).performClick();
        settle(100);
        // recreate builds a new MainActivity. Every MessageFragment its manager then holds must
        // show the announcement on page 4.
        MainActivity main = screen.recreate().get();
        main.findViewById(R.id.tab_message).performClick();
        settle(100);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                final View tab = fragment.getView();
                ((ViewPager) tab.findViewById(R.id.vp)).setCurrentItem(4);
                ShopTest.await(() -> visibleTexts(tab).contains("新版上线"));
            }
        }
    }

    @Test
    public void loggedOutTheTabOpensTheLogInFirst() throws Exception {
        MainActivity main = openMessages();
        // Logged out, opening the tab starts LoginActivity at once. Showing page 3 then gives the
        // 请先登录 toast.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page(main, 3);
        ShopTest.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theNoticesOpenFromMe() throws Exception {
        Map<String, Object> me = signIn("小明");
        Map<String, Object> other = server.createUser("小红");
        // Three notices. The test expects two rows, the first and mine, and not the one addressed
        // to the other user.
        server.message.addNotice("", "系统升级通知", "http://example.com/up.html");
        server.message.addNotice((String) me.get("id"), "你的订单已完成", "");
        server.message.addNotice((String) other.get("id"), "别人的通知", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        settle(100);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The same shown-tab search as MeTest.find, written inline to tap notice_rel on 我的.
            if (!fragment.isHidden() && fragment.getView() != null && fragment.getView().findViewById(R.id.notice_rel) != null) {
                fragment.getView().findViewById(R.id.notice_rel).performClick();
            }
        }
        NoticeActivity notices = next(main);
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.recyclerview);
        ShopTest.await(() -> list.getAdapter().getItemCount() - 2 == 2);
        ForumTest.layout(list);
        List<String> texts = visibleTexts(list);
        assertTrue(texts.contains("你的订单已完成"));
        assertTrue(!texts.contains("别人的通知"));

        // The notice without a page starts nothing. The one with a page opens it in
        // MyWebViewActivity.
        row(list, "你的订单已完成").performClick();
        assertEquals(null, shadowOf(notices).getNextStartedActivity());
        row(list, "系统升级通知").performClick();
        MyWebViewActivity web = next(notices);
        assertEquals("http://example.com/up.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
