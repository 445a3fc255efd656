/*
 * Opens an author's home page from the author's avatar in the forum feed and checks its counts,
 * the follow button, the fans, follows and gift lists it leads to, sending a gift, and the retry
 * of loads that failed. Each test puts users, topics, follows and gifts on the server before
 * opening any screen, and builds on ForumTest's openForum, feed, row and layout.
 * retriesFailedLoads is a scenario shared by four list screens, driven by switching the server's
 * reachability between page loads.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.ui.activity.topic.GiftListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.HomePageActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyFansUserListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyFollowUserListActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.dalsafen.tuoxiangl.ForumTest.feed;
import static com.dalsafen.tuoxiangl.ForumTest.layout;
import static com.dalsafen.tuoxiangl.ForumTest.openForum;
import static com.dalsafen.tuoxiangl.ForumTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A user's home page, reached from the author of a feed row, and the fans, follows and gifts it
 * leads to.
 */
public class UserPagesTest extends AppTest {

    /** The home page of the author of the feed's only topic, opened from its avatar. */
    static HomePageActivity authorsPage(String title) throws Exception {
        MainActivity main = openForum();
        final RecyclerView feed = feed(main);
        // The feed loads after the forum opens, so the row is not looked up until at least one row
        // exists.
        waitFor(() -> rows(feed) > 0);
        row(feed, title).findViewById(R.id.user_header_img).performClick();
        HomePageActivity page = next(main);
        final TextView name = (TextView) page.findViewById(R.id.home_page_title_tv);
        // The page fills its title from the server, and a non-empty name shows the profile has
        // loaded.
        waitFor(() -> name.getText().length() > 0);
        return page;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAuthorsHomePageFromTheFeed() throws Exception {
        signIn("读者");
        Map<String, Object> author = server.createUser("小明");
        String id = (String) author.get("id");
        author.put("introduction", "爱生活");
        author.put("gender", "女");
        author.put("isvip", "1");
        server.forum.addTopic(id, "0", "第一篇");
        Map<String, Object> liked = server.forum.addTopic(id, "0", "第二篇");
        String fan = (String) server.createUser("粉丝").get("id");
        server.forum.following(fan).add(id);
        // The fan follows the author and likes the second topic, so the author has one follower
        // and follows nobody, which gives "1 粉丝" and "0 关注".
        server.forum.likers((String) liked.get("id")).add(fan);

        final HomePageActivity page = authorsPage("第二篇");
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.home_page_recycler_view);
        // The item count includes the list's extra items as well as the two topics, hence at least
        // three.
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        // Laying the list out binds its rows, so their texts can be read.
        layout(list);
        assertEquals("小明", text(page, R.id.home_page_title_tv));
        assertEquals("简介：爱生活", text(page, R.id.home_page_intro_tv));
        assertEquals("1 粉丝", text(page, R.id.fans_num_tv));
        assertEquals("0 关注", text(page, R.id.follow_num_tv));
        assertEquals("1", text(page, R.id.integral_tv));
        assertEquals("（0）", text(page, R.id.gift_num_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_logo_img).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.gender_img).getVisibility());
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("第一篇", "第二篇")));

        page.findViewById(R.id.talk_tv).performClick();
        Activity chat = next(page);
        // The chat screen is started with the author's id as its account.
        assertEquals(id, chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void followsThenUnfollowsTheAuthor() throws Exception {
        String me = (String) signIn("读者").get("id");
        String author = (String) server.createUser("小明").get("id");
        server.forum.addTopic(author, "0", "好话题");
        HomePageActivity page = authorsPage("好话题");
        TextView follow = (TextView) page.findViewById(R.id.follow_tv);

        // The same button toggles the follow, and each press is checked on the screen, in the
        // toast and in the server's following and fans records.
        follow.performClick();
        waitFor(() -> "已关注！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", follow.getText().toString());
        assertTrue(server.forum.following(me).contains(author));
        assertEquals(Collections.singletonList(me), server.userPage.fans(author));

        follow.performClick();
        waitFor(() -> "取消关注！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+ 关注", follow.getText().toString());
        assertFalse(server.forum.following(me).contains(author));
        assertTrue(server.userPage.fans(author).isEmpty());
    }

    /** Each row's state: both follow each other, the reader follows them, or neither. */
    @Test
    public void listsTheFansAndFollowsWithTheReadersStanding() throws Exception {
        String me = (String) signIn("读者").get("id");
        String author = (String) server.createUser("小明").get("id");
        server.forum.addTopic(author, "0", "好话题");
        String both = (String) server.createUser("阿一").get("id");
        String mine = (String) server.createUser("阿二").get("id");
        String none = (String) server.createUser("阿三").get("id");
        // All three follow the author, so the fans list has three rows; below, the reader follows
        // 阿一 and 阿二 and only 阿一 follows back, while the author follows 阿一 and 阿二 for a follows
        // list of two.
        for (String fan : new String[]{both, mine, none}) {
            server.forum.following(fan).add(author);
        }
        server.forum.following(me).add(both);
        server.forum.following(both).add(me);
        server.forum.following(me).add(mine);
        server.forum.following(author).add(both);
        server.forum.following(author).add(mine);
        HomePageActivity page = authorsPage("好话题");

        page.findViewById(R.id.fans_num_tv).performClick();
        MyFansUserListActivity fans = next(page);
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 3);
        layout(list);
        assertEquals("互相关注", stateOf(list, "阿一"));
        assertEquals("已关注", stateOf(list, "阿二"));
        // The leading space in " + 关注" is part of the expected text.
        assertEquals(" + 关注", stateOf(list, "阿三"));
        row(list, "阿三").performClick();
        HomePageActivity third = next(fans);
        assertEquals(none, third.getIntent().getStringExtra("user_id"));

        page.findViewById(R.id.follow_num_tv).performClick();
        MyFollowUserListActivity follows = next(page);
        RecyclerView followed = (RecyclerView) follows.findViewById(R.id.recycler_view);
        waitFor(() -> rows(followed) == 2);
        layout(followed);
        // 阿二's follow was set up after 阿一's, and the check requires 阿二 to be listed first.
        assertTrue(visibleTexts(followed).indexOf("阿二") < visibleTexts(followed).indexOf("阿一"));
        assertEquals("已关注", stateOf(followed, "阿二"));
        row(followed, "阿一").performClick();
        assertEquals(both, ((HomePageActivity) next(follows)).getIntent().getStringExtra("user_id"));
    }

    /**
     * The list screen opened while the server is out of reach: it stops refreshing and says the
     * load failed; a tap on that, the server back, loads from the first page. A later page that
     * fails is loaded by the next tap, so scrolling on shows all total rows.
     */
    static void retriesFailedLoads(AppTest test, Intent intent, int listId, int refreshId, int total) throws Exception {
        // With the server unreachable, the first load fails and the footer offers a retry.
        test.serverReachable(false);
        Activity screen = launch(intent);
        final RecyclerView list = (RecyclerView) screen.findViewById(listId);
        waitFor(() -> "加载失败，点击重试".equals(ForumTest.footerText(list)));
        final TextView footer = (TextView) list.findViewById(R.id.tv_text);
        View refresh = screen.findViewById(refreshId);
        // For the home page refreshId is View.NO_ID, and the null check lets a screen without a
        // refresh layout pass.
        assertFalse(refresh != null && ((SwipeRefreshLayout) refresh).isRefreshing());
        test.serverReachable(true);
        footer.performClick();
        // The first page holds at most 10 rows, so for 25 the wait ends at 10.
        waitFor(() -> rows(list) >= Math.min(10, total));
        settle(300);
        // With 25 rows and pages of 10, 10 < 25, so a later page is made to fail on purpose.
        if (rows(list) < total) {
            test.serverReachable(false);
            waitFor(() -> {
                // Scrolling to the last item on each poll is what makes the list ask for its next
                // page.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                ForumTest.layout(list);
                return "加载失败，点击重试".equals(footer.getText().toString());
            });
            test.serverReachable(true);
            footer.performClick();
        }
        // Further scrolling loads the remaining pages, rows 11 to 20 and then 21 to 25, until
        // every row shows.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            ForumTest.layout(list);
            return rows(list) == total;
        });
    }

    @Test
    public void theAuthorsListsRetryALoadThatFailed() throws Exception {
        signIn("读者");
        String author = (String) server.createUser("小明").get("id");
        // Twenty-five topics, mutual follows and gifts give each of the four lists 25 rows, which
        // take three pages of 10.
        for (int i = 1; i <= 25; i++) {
            server.forum.addTopic(author, "0", "话题" + i);
            String fan = (String) server.createUser("粉丝" + i).get("id");
            server.forum.following(fan).add(author);
            server.forum.following(author).add(fan);
            Map<String, Object> gift = new HashMap<>();
            gift.put("touserid", author);
            gift.put("giveusername", "粉丝" + i);
            server.topic.given.add(gift);
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        retriesFailedLoads(this, new Intent(app, HomePageActivity.class).putExtra("user_id", author),
                R.id.home_page_recycler_view, View.NO_ID, 25);
        retriesFailedLoads(this, new Intent(app, GiftListActivity.class).putExtra("userid", author),
                R.id.recycler_view, R.id.refresh_layout, 25);
        retriesFailedLoads(this, new Intent(app, MyFansUserListActivity.class).putExtra("userid", author),
                R.id.recycler_view, R.id.refresh_layout, 25);
        retriesFailedLoads(this, new Intent(app, MyFollowUserListActivity.class).putExtra("userid", author),
                R.id.recycler_view, R.id.refresh_layout, 25);
    }

    /** The rows of a list, without its header and footer. */
    static int rows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Items whose view type is Integer.MIN_VALUE or MIN_VALUE + 1 count as header or
            // footer; every other type counts as a row.
            if (list.getAdapter().getItemViewType(i) > Integer.MIN_VALUE + 1) {
                rows++;
            }
        }
        return rows;
    }

    static String stateOf(RecyclerView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.state_tv)).getText().toString();
    }

    @Test
    public void sendsAGiftThenSeesItAmongTheGiftsReceived() throws Exception {
        Map<String, Object> me = signIn("读者");
        // A balance of 100 that drops to 90 after one gift means the first gift costs 10, matching
        // "礼金价值：10" in the gift list.
        me.put("fenbi", 100);
        String author = (String) server.createUser("小明").get("id");
        server.forum.addTopic(author, "0", "好话题");
        HomePageActivity page = authorsPage("好话题");

        page.findViewById(R.id.send_gift_tv).performClick();
        // The dialog fragment is committed asynchronously, so time must pass before it can be
        // found by its tag.
        settle(100);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog");
        final GridView grid = (GridView) dialog.getView().findViewById(R.id.gift_grid);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        dialog.getView().findViewById(R.id.send_gift_btn).performClick();
        waitFor(() -> "赠送成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(90, me.get("fenbi"));

        page.findViewById(R.id.gigt_rel).performClick();
        GiftListActivity gifts = next(page);
        RecyclerView list = (RecyclerView) gifts.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 1);
        layout(list);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("读者", "送出礼物数X 1", "礼金价值：10")));
    }

    /** The first visible view that shows the text, under root. */
    static View find(View root, String text) {
        // Only a shown TextView with exactly this text matches; the search is depth-first with
        // children before siblings, and null is returned if nothing matches.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
