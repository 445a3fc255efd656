/*
 * Robolectric tests of a topic's details screen against the test server that AppTest holds:
 * reading a topic, paging and sorting its comment tabs, writing comments and replies, owner
 * actions, video playback, like/collect/follow/share and reporting. Each test first seeds the
 * server's maps, then drives views by id, and waits on toasts, row counts or titles wherever a
 * result arrives later. Most assertions check both the screen and the server's maps, so the two
 * must change in step. The static helpers (opening from the feed, a tab's comment list, row
 * counts, finding a row or an action-sheet item) reuse ForumTest's feed helpers and are shared
 * across these tests.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalsafen.tuoxiangl.ui.activity.ShowImagesActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicDetailsActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicVideoDetailsActivity;
import com.dalsafen.tuoxiangl.widget.photoview.PhotoView;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A topic's details, reached from its row in the 发现 feed: the topic, its comment tabs, writing a
 * comment, like, collect, follow and share.
 */
public class DetailsTest extends AppTest {

    /** Opens the feed and taps the topic's row. */
    static <T extends Activity> T openFromFeed(String title) throws Exception {
        MainActivity main = ForumTest.openForum();
        final RecyclerView feed = ForumTest.feed(main);
        // Rows can only be searched once the first page has arrived and the list has been laid
        // out, hence the wait and then the layout.
        waitFor(() -> ForumTest.rows(feed) > 0);
        ForumTest.layout(feed);
        // row() throws an AssertionError if no laid-out child shows the title, so the topic must
        // be among the rows in view.
        ForumTest.row(feed, title).performClick();
        return next(main);
    }

    /** The comment list of the details' tab at the index. */
    static RecyclerView comments(Activity details, int tab) {
        ViewPager pager = (ViewPager) details.findViewById(R.id.view_pager);
        // The tab's page must already have a view; getView() returns null before that and the
        // lookup then fails with a NullPointerException.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return (RecyclerView) page.findViewById(R.id.comment_recycler_view);
    }

    /**
     * The cast fails with a ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Map<String, Object> topic(AppTest test, String authorId, String title) {
        // Adds a topic of type "0"; tests that need images or a video call addTopic themselves
        // with type "1" or "2".
        return test.server.forum.addTopic(authorId, "0", title);
    }

    @Test
    public void readsATopicWithItsEmojiAndImagesAndRecordsTheVisit() throws Exception {
        // The reader's id is kept to check at the end that opening the topic recorded a visit.
        String me = (String) signIn("读者").get("id");
        Map<String, Object> topic = server.forum.addTopic((String) server.createUser("小明").get("id"), "1", "周末去哪");
        // Content and place are set on the server's map after creation; the screen reads them when
        // it loads.
        topic.put("content", "去爬山\\ue056");
        topic.put("localplace", "杭州");
        for (int i = 0; i < 3; i++) {
            server.forum.addImage(topic, server.saveFile("p" + i + ".png", ForumTest.PNG));
        }

        final TopicDetailsActivity details = openFromFeed("周末去哪");
        // The title is awaited because the details arrive after the screen opens; the other fields
        // are checked only after it.
        waitFor(() -> "周末去哪".equals(text(details, R.id.topic_title_tv)));
        assertEquals("小明", text(details, R.id.user_name_tv));
        assertEquals("杭州", text(details, R.id.location_tv));
        TextView content = (TextView) details.findViewById(R.id.topic_content_tv);
        assertEquals("去爬山\\ue056", content.getText().toString());
        // getText keeps the raw escape characters, while exactly one ImageSpan covers them, so the
        // escape is drawn as one picture.
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
        assertEquals("0", text(details, R.id.like_num_tv));
        assertEquals("+ 关注", text(details, R.id.follow_tv));
        assertEquals(3, ((ListView) details.findViewById(R.id.img_listview)).getAdapter().getCount());
        // The visit history is expected to be a list holding exactly this topic's id.
        assertEquals(java.util.Collections.singletonList(topic.get("id")), server.topic.historyOf(me));

        ListView images = (ListView) details.findViewById(R.id.img_listview);
        // Position 1 is the second of three images, so the viewer opens on "2/3"; moving the pager
        // to item 2 then shows "3/3".
        images.performItemClick(null, 1, 1);
        ShowImagesActivity viewer = next(details);
        assertEquals("2/3", text(viewer, R.id.pager_no_tv));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.images_pager);
        pager.setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.pager_no_tv));

        // A double tap zooms the image in.
        settle(100);
        // The page in view is the child whose left edge equals the pager's scroll offset; if none
        // lines up, photo stays null and the first dispatch throws.
        PhotoView photo = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                photo = (PhotoView) pager.getChildAt(i);
            }
        }
        // Four events make two taps at (200, 300): down at t and up at t+50 share down time t, and
        // down at t+120 and up at t+170 share down time t+120.
        long t = android.os.SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 50, t + 120, t + 170}) {
            int action = at == t || at == t + 120 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            photo.dispatchTouchEvent(MotionEvent.obtain(at == t || at == t + 50 ? t : t + 120, at, action, 200, 300, 0));
        }
        // The zoom is expected to land on PhotoView.MID_SCALE, compared within 0.01.
        assertEquals(PhotoView.MID_SCALE, photo.getScale(), 0.01f);
    }

    /** The rows of a list with a header and footer, these left out. */
    static int rows(RecyclerView list) {
        HeaderAndFooterRecyclerView hf = (HeaderAndFooterRecyclerView) list;
        // For example, 12 adapter items with a header and a footer give 12 − 1 − 1 = 10. A header
        // or a footer counts as at most one item here, whatever it holds; the cast throws for a
        // list that is not a HeaderAndFooterRecyclerView.
        return list.getAdapter().getItemCount() - (hf.getHeaderViewCount() > 0 ? 1 : 0) - (hf.getFooterViewCount() > 0 ? 1 : 0);
    }

    /** The texts of a comment list's rows, the footer left out. */
    static List<String> rowTexts(RecyclerView list) throws Exception {
        // Laying out first makes the children match the adapter's current data.
        ForumTest.layout(list);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without comment_content_tv, such as the footer, are skipped; only laid-out
            // children are read, so rows scrolled out of view are missing.
            View name = list.getChildAt(i).findViewById(R.id.comment_content_tv);
            if (name != null) {
                texts.add(((TextView) name).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void listsCommentsPagedByAuthorAndSortedAndTakesANewOne() throws Exception {
        String me = (String) signIn("读者").get("id");
        String author = (String) server.createUser("小明").get("id");
        String other = (String) server.createUser("小红").get("id");
        Map<String, Object> topic = topic(this, author, "好话题");
        // Floors 4, 8 and 12 (i % 4 == 0) are by the author and the other nine by 小红, so the
        // author-only tab should hold three.
        for (int i = 1; i <= 12; i++) {
            server.topic.addFloor(topic, i % 4 == 0 ? author : other, "评论" + i);
        }

        final TopicDetailsActivity details = openFromFeed("好话题");
        final RecyclerView all = comments(details, 0);
        // The first page holds 10 of the 12 floors; scrolling to the last item and laying out
        // makes the list load the second page, bringing it to 12.
        waitFor(() -> rows(all) == 10);
        settle(100);
        assertEquals("评论1", rowTexts(all).get(0));
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        ForumTest.layout(all);
        waitFor(() -> rows(all) == 12);

        // Tab 1 keeps only the author's floors, in floor order.
        final RecyclerView louzhu = comments(details, 1);
        waitFor(() -> rows(louzhu) == 3);
        assertEquals(java.util.Arrays.asList("评论4", "评论8", "评论12"), rowTexts(louzhu));

        // Tab 2 is sorted: tapping it again turns the order.
        TabLayout tabs = (TabLayout) details.findViewById(R.id.tab_layout);
        // The first select opens tab 2; selecting it again while it is open flips the order, the
        // label turns to 倒序 and the newest floor, 评论12, comes first.
        tabs.getTabAt(2).select();
        final RecyclerView sorted = comments(details, 2);
        waitFor(() -> rows(sorted) == 10);
        tabs.getTabAt(2).select();
        assertEquals("倒序", tabs.getTabAt(2).getText().toString());
        waitFor(() -> "评论12".equals(rowTexts(sorted).get(0)));

        // Text and an emoji from the emoji keyboard; its last key deletes a whole emoji.
        EditText edit = (EditText) details.findViewById(R.id.comment_edit);
        edit.setText("我也想去");
        // The cursor goes to the end so the emoji keys append after the words.
        edit.setSelection(edit.length());
        details.findViewById(R.id.btn_chat_emo).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_emo).getVisibility());
        // Measuring and laying out the window at its own size lets the emoji pager make its first
        // page, which is then taken as a GridView.
        View decor = details.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        android.widget.GridView emoji = (android.widget.GridView) ((ViewPager) details.findViewById(R.id.pager_emo)).getChildAt(0);
        // Two emoji keys, then the last key: the last key removes a whole emoji, so the text keeps
        // the words and one emoji, covered by one ImageSpan.
        emoji.performItemClick(null, 1, 1);
        emoji.performItemClick(null, 0, 0);
        emoji.performItemClick(null, emoji.getCount() - 1, 0);
        assertEquals("我也想去\\ue057", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        details.findViewById(R.id.comment_publish_tv).performClick();
        waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", edit.getText().toString());
        // 12 seeded floors plus the new one make 13; the new floor sits at index 12 with louceng
        // "13", and the topic's commentnum becomes "13".
        List<Map<String, Object>> floors = server.topic.floorsOf((String) topic.get("id"));
        assertEquals(13, floors.size());
        assertEquals(me, floors.get(12).get("userid"));
        assertEquals("我也想去\\ue057", floors.get(12).get("content"));
        assertEquals(View.GONE, details.findViewById(R.id.layout_emo).getVisibility());
        assertEquals("13", floors.get(12).get("louceng"));
        assertEquals("13", topic.get("commentnum"));
        // The lists load again from their first page, the sorted one in its order: the long one
        // holds each comment once.
        waitFor(() -> "我也想去\\ue057".equals(rowTexts(sorted).get(0)));
        // The full list starts again from its first page of 10; scrolling to the start and then
        // the end, with a layout on each check, makes it load the rest.
        waitFor(() -> rows(all) == 10);
        all.scrollToPosition(0);
        ForumTest.layout(all);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        waitFor(() -> {
            ForumTest.layout(all);
            return rows(all) >= 13;
        });
        // The settle gives any further page load time to land, so the exact count of 13 shows each
        // comment is held once.
        settle(300);
        assertEquals(13, rows(all));
    }

    /** Each reply line under a floor shows its emoji as a picture, however many replies it has. */
    @Test
    public void theReplyLinesShowTheirEmoji() throws Exception {
        signIn("读者");
        String red = (String) server.createUser("小红").get("id");
        Map<String, Object> topic = topic(this, red, "好话题");
        // Floor 楼2 gets two answers and 楼3 three, so both reply lines are checked with and without
        // more answers than lines.
        for (int replies = 2; replies <= 3; replies++) {
            Map<String, Object> floor = server.topic.addFloor(topic, red, "楼" + replies);
            for (int i = 0; i < replies; i++) {
                // The answers carry an empty target id, so the lines read as plain answers, not
                // replies to someone.
                server.topic.addAnswer(floor, red, "", "好\\ue056");
            }
        }
        final RecyclerView all = comments(openFromFeed("好话题"), 0);
        waitFor(() -> rows(all) == 2);
        for (String floor : new String[]{"楼2", "楼3"}) {
            // Only the first two reply lines exist as views; the third answer of 楼3 is not checked
            // here.
            for (int id : new int[]{R.id.other_1_tv, R.id.other_2_tv}) {
                CharSequence line = ((TextView) commentRow(all, floor).findViewById(id)).getText();
                assertEquals("小红： 好\\ue056", line.toString());
                assertTrue(line instanceof Spanned && ((Spanned) line).getSpans(0, line.length(), ImageSpan.class).length == 1);
            }
        }
    }

    /** The comment lists of the screen made again (as after a rotation), and of a tab whose view is made again. */
    @Test
    public void theCommentTabsLoadWhenMadeAgain() throws Exception {
        signIn("读者");
        String author = (String) server.createUser("小明").get("id");
        Map<String, Object> topic = topic(this, author, "好话题");
        server.topic.addFloor(topic, author, "楼主的评论");
        server.topic.addFloor(topic, (String) server.createUser("小红").get("id"), "别人的评论");
        // The screen is opened directly with only the topic_id extra, not from the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("topic_id", (String) topic.get("id"));
        org.robolectric.android.controller.ActivityController<TopicDetailsActivity> screen =
                org.robolectric.Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup();
        // The activity and its fragments are made again, and then tab 1's view alone is destroyed
        // and made again.
        screen.recreate();
        final android.support.v4.app.FragmentManager fm = screen.get().getSupportFragmentManager();
        ForumTest.remakeView(ForumTest.pageAt(fm, 1));
        waitFor(() -> {
            List<Integer> counts = new java.util.ArrayList<>();
            for (int tab = 0; tab < 3; tab++) {
                counts.add(rows((RecyclerView) ForumTest.pageAt(fm, tab).getView().findViewById(R.id.comment_recycler_view)));
            }
            // Expected counts: tab 0 holds both floors (2), tab 1 only the author's (1), and tab
            // 2, sorted, both (2).
            return java.util.Arrays.asList(2, 1, 2).equals(counts);
        });
    }

    /** A page of comments that fails to load says so, and a tap on that loads the same page. */
    @Test
    public void aFailedPageOfCommentsLoadsOnATap() throws Exception {
        signIn("读者");
        String other = (String) server.createUser("小红").get("id");
        Map<String, Object> topic = topic(this, other, "好话题");
        for (int i = 1; i <= 12; i++) {
            server.topic.addFloor(topic, other, "评论" + i);
        }
        // Twelve floors give 10 rows on the first page; the retried second page brings the total
        // to 12.
        ForumTest.loadsAFailedPageOnATap(this, comments(openFromFeed("好话题"), 0), 12);
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        signIn("读者");
        Map<String, Object> topic = topic(this, (String) server.createUser("小明").get("id"), "好话题");
        final TopicDetailsActivity details = openFromFeed("好话题");
        waitFor(() -> "好话题".equals(text(details, R.id.topic_title_tv)));
        ((EditText) details.findViewById(R.id.comment_edit)).setText("   ");
        // The text is only spaces, which counts as empty.
        details.findViewById(R.id.comment_publish_tv).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The settle gives any request time to reach the server before checking that no floor was
        // stored.
        settle(200);
        assertTrue(server.topic.floorsOf((String) topic.get("id")).isEmpty());
        // The no-data image is found through the tab list's root view and shows because the topic
        // has no comments.
        assertEquals(View.VISIBLE, comments(details, 0).getRootView().findViewById(R.id.no_data_img).getVisibility());
    }
    /** The row of a comment list that shows the comment. */
    static View commentRow(RecyclerView list, String content) throws Exception {
        // Laying out first makes the children reflect the adapter's data before they are searched.
        ForumTest.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.comment_content_tv);
            if (text != null && content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Failing here stops the test when no laid-out row shows the text.
        throw new AssertionError("no row shows " + content);
    }

    /** Taps the item of the action sheet shown last. */
    static void sheetItem(String item) {
        // Only the most recently shown dialog is searched.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Items are matched by text, not id; the first matching TextView in tree order is clicked.
        for (View view : touchables(sheet.getWindow().getDecorView())) {
            if (view instanceof TextView && item.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no sheet item " + item);
    }

    static List<View> touchables(View view) {
        // Every view of the subtree is returned, touchable or not: the root first, then each
        // child's subtree depth-first in child order.
        List<View> views = new java.util.ArrayList<>();
        views.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                views.addAll(touchables(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    @Test
    public void theAuthorLikesDeletesAndClosesComments() throws Exception {
        // The reader signs in as the author, so the topic below is the reader's own.
        String me = (String) signIn("楼主").get("id");
        String other = (String) server.createUser("小红").get("id");
        Map<String, Object> topic = topic(this, me, "我的话题");
        Map<String, Object> first = server.topic.addFloor(topic, other, "第一条");
        server.topic.addFloor(topic, other, "第二条");

        TopicDetailsActivity details = openFromFeed("我的话题");
        final RecyclerView all = comments(details, 0);
        waitFor(() -> rows(all) == 2);
        View row = commentRow(all, "第一条");
        row.findViewById(R.id.like_lin).performClick();
        waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again after the toast because the list may have rebound its views.
        assertEquals("1", ((TextView) commentRow(all, "第一条").findViewById(R.id.like_tv)).getText().toString());
        assertTrue(server.topic.floorLikes.get(first.get("id")).contains(me));

        commentRow(all, "第一条").findViewById(R.id.more_img).performClick();
        // The sheet item toggles: after 禁言 the same sheet offers 取消禁言, and the floor's jinyan goes
        // "1" then back to "0".
        sheetItem("禁言");
        waitFor(() -> "禁言成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", first.get("jinyan"));
        commentRow(all, "第一条").findViewById(R.id.more_img).performClick();
        sheetItem("取消禁言");
        waitFor(() -> "取消禁言成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", first.get("jinyan"));

        commentRow(all, "第二条").findViewById(R.id.more_img).performClick();
        sheetItem("删除");
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the second floor leaves one row on screen, one floor on the server and
        // commentnum "1".
        assertEquals(1, rows(all));
        assertEquals(1, server.topic.floorsOf((String) topic.get("id")).size());
        assertEquals("1", topic.get("commentnum"));
    }

    /**
     * Others see no owner actions; opened as a notice opens it (with the reader's own id), they
     * show, and the server refuses them.
     */
    @Test
    public void theOwnersActionsAreRefusedToOthers() throws Exception {
        String me = (String) signIn("读者").get("id");
        String author = (String) server.createUser("小明").get("id");
        Map<String, Object> topic = topic(this, author, "别人的话题");
        Map<String, Object> floor = server.topic.addFloor(topic, author, "楼主的评论");

        TopicDetailsActivity details = openFromFeed("别人的话题");
        final RecyclerView all = comments(details, 0);
        waitFor(() -> rows(all) == 1);
        // A reader who is not the author sees no more_img on the author's floor.
        assertEquals(View.GONE, commentRow(all, "楼主的评论").findViewById(R.id.more_img).getVisibility());

        Intent notice = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class);
        notice.putExtra("topic_id", (String) topic.get("id"));
        // Setting the user_id extra to the reader's own id makes the screen show the owner's menu.
        notice.putExtra("user_id", me);
        TopicDetailsActivity fromNotice = launch(notice);
        final RecyclerView list = comments(fromNotice, 0);
        waitFor(() -> rows(list) == 1);
        commentRow(list, "楼主的评论").findViewById(R.id.more_img).performClick();
        sheetItem("删除");
        // The server refuses both actions with these toasts, and nothing changes: one row, one
        // floor, jinyan still "0".
        waitFor(() -> "只有楼主可以删除评论".equals(ShadowToast.getTextOfLatestToast()));
        commentRow(list, "楼主的评论").findViewById(R.id.more_img).performClick();
        sheetItem("禁言");
        waitFor(() -> "只有楼主可以禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));
        assertEquals(1, server.topic.floorsOf((String) topic.get("id")).size());
        assertEquals("0", floor.get("jinyan"));
    }
    @Test
    public void repliesInAFloorToSomeoneDeletesOneAndClosesTheFloor() throws Exception {
        String me = (String) signIn("楼主").get("id");
        String red = (String) server.createUser("小红").get("id");
        String blue = (String) server.createUser("小蓝").get("id");
        Map<String, Object> topic = topic(this, me, "我的话题");
        Map<String, Object> floor = server.topic.addFloor(topic, red, "沙发");
        // One floor with three answers: 小蓝 untargeted, 小红 to 小蓝, and 小蓝 to 小红.
        server.topic.addAnswer(floor, blue, "", "回复一");
        server.topic.addAnswer(floor, red, blue, "回复二");
        server.topic.addAnswer(floor, blue, red, "回复三");

        TopicDetailsActivity details = openFromFeed("我的话题");
        final RecyclerView all = comments(details, 0);
        waitFor(() -> rows(all) == 1);
        View row = commentRow(all, "沙发");
        // The summary counts all three answers, and the first reply line shows the first answer as
        // "name： content".
        assertEquals("查看全部3条评论", ((TextView) row.findViewById(R.id.see_more_comment_tv)).getText().toString());
        assertEquals("小蓝： 回复一", ((TextView) row.findViewById(R.id.other_1_tv)).getText().toString());

        row.findViewById(R.id.item_comment_lin).performClick();
        Activity floorList = next(details);
        // The floor list's title comes from the floor number, 1.
        assertEquals("1楼", text(floorList, R.id.title_floor_tv));
        final RecyclerView replies = (RecyclerView) floorList.findViewById(R.id.floor_recycler_view);
        // rows() leaves out the header that shows the floor text, so replies start at child 1:
        // child 2 is the second reply.
        waitFor(() -> rows(replies) == 3);
        ForumTest.layout(replies);
        assertTrue(visibleTexts(replies).contains("沙发"));
        assertTrue(((TextView) replies.getChildAt(2).findViewById(R.id.floor_content_tv)).getText().toString()
                .startsWith("小红： 回复 小蓝 : 回复二"));

        // A tap on the third reply answers its writer.
        replies.getChildAt(3).findViewById(R.id.floor_content_tv).performClick();
        // The hint names the writer of the tapped reply, 小蓝.
        EditText edit = (EditText) floorList.findViewById(R.id.comment_edit);
        assertEquals("回复 小蓝：", edit.getHint().toString());
        edit.setText("谢谢");
        floorList.findViewById(R.id.comment_publish_tv).performClick();
        waitFor(() -> "回复成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rows(replies) == 4);
        // The new answer is at index 3, written by the author to 小蓝; commentnum "5" counts one
        // floor plus four answers.
        List<Map<String, Object>> answers = server.topic.answersOf((String) floor.get("id"));
        assertEquals(me, answers.get(3).get("answeruserid"));
        assertEquals(blue, answers.get(3).get("targetsuserid"));
        assertEquals("5", topic.get("commentnum"));

        ForumTest.layout(replies);
        // Laying out again refreshes the children; child 1 is the first reply, 回复一, so after
        // deleting it the first answer is 回复二.
        replies.getChildAt(1).findViewById(R.id.more_img).performClick();
        sheetItem("删除");
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rows(replies) == 3);
        assertEquals("回复二", server.topic.answersOf((String) floor.get("id")).get(0).get("content"));

        ForumTest.layout(replies);
        replies.getChildAt(1).findViewById(R.id.more_img).performClick();
        // 禁言 from a reply's sheet closes the whole floor: its jinyan becomes "1", a new reply is
        // refused, and the answer count stays at 3.
        sheetItem("禁言");
        waitFor(() -> "禁言成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", floor.get("jinyan"));
        edit.setText("还能回复吗");
        floorList.findViewById(R.id.comment_publish_tv).performClick();
        waitFor(() -> "该评论已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.topic.answersOf((String) floor.get("id")).size());
    }
    @Test
    public void playsAVideoTopicCountsThePlayAndGoesFullScreen() throws Exception {
        signIn("读者");
        Map<String, Object> topic = server.forum.addTopic((String) server.createUser("小明").get("id"), "2", "看视频");
        String url = server.saveFile("v.mp4", new byte[16]);
        topic.put("video", url);
        topic.put("firstwidth", "720");
        topic.put("firstheight", "360");

        final TopicVideoDetailsActivity details = openFromFeed("看视频");
        waitFor(() -> "看视频".equals(text(details, R.id.topic_title_tv)));
        // The video box height is expected to be 360, with the first frame set to 720 by 360.
        assertEquals(360, details.findViewById(R.id.rl_video).getLayoutParams().height);
        // Tapping start sets the path to the saved file's url, plays, hides the start overlay and
        // counts one play both on screen and on the server.
        details.findViewById(R.id.start_play_rel).performClick();
        VideoView player = (VideoView) details.findViewById(R.id.video_class_play_view);
        ShadowVideoView video = shadowOf(player);
        assertEquals(url, video.getVideoPath());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, details.findViewById(R.id.start_play_rel).getVisibility());
        waitFor(() -> "1次播放".equals(text(details, R.id.play_num_tv)));
        assertEquals("1", topic.get("view_count"));

        // The duration is set on the shadow and onPrepared is called by hand, since nothing
        // prepares the player in the test.
        video.setDuration(65000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, details.findViewById(R.id.loading_img).getVisibility());
        SeekBar seekBar = (SeekBar) details.findViewById(R.id.seekbar);
        assertEquals(65000, seekBar.getMax());
        // A user seek to 30000 ms moves the player; the label reads 30 s as 00:30 and the 65000 ms
        // duration as 01:05.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        assertEquals(30000, player.getCurrentPosition());
        assertEquals("00:30/01:05", text(details, R.id.progress_time));

        // play_btn toggles between pause and play.
        details.findViewById(R.id.play_btn).performClick();
        assertFalse(player.isPlaying());
        details.findViewById(R.id.play_btn).performClick();
        assertTrue(player.isPlaying());

        // Full screen hides the details and the comment bar and shows an overlay with its own like
        // button and the author's nickname.
        details.findViewById(R.id.full_img).performClick();
        assertEquals(View.GONE, details.findViewById(R.id.details_coordinator).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.include_comment).getVisibility());
        assertTrue(details.findViewById(R.id.like_imgx).isShown());
        assertEquals("@小明", text(details, R.id.nickname_text));
        // tv_comment brings back the comment bar and hides the overlay's like button.
        details.findViewById(R.id.tv_comment).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.include_comment).getVisibility());
        assertFalse(details.findViewById(R.id.like_imgx).isShown());
    }
    @Test
    public void likesCollectsFollowsTheAuthorAndShares() throws Exception {
        String me = (String) signIn("读者").get("id");
        String author = (String) server.createUser("小明").get("id");
        Map<String, Object> topic = topic(this, author, "好话题");
        String id = (String) topic.get("id");
        final TopicDetailsActivity details = openFromFeed("好话题");
        waitFor(() -> "好话题".equals(text(details, R.id.topic_title_tv)));

        // like_img likes, and a tap on the count, like_num_tv, then unlikes, taking the count from
        // 1 back to 0.
        details.findViewById(R.id.like_img).performClick();
        waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(details, R.id.like_num_tv));
        assertTrue(server.forum.likers(id).contains(me));
        details.findViewById(R.id.like_num_tv).performClick();
        waitFor(() -> "取消点赞！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(details, R.id.like_num_tv));

        details.findViewById(R.id.collect_tv).performClick();
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Collecting relabels the button and stores the topic id in the reader's collects.
        assertEquals("已收藏", text(details, R.id.collect_tv));
        assertTrue(server.topic.collectsOf(me).contains(id));

        details.findViewById(R.id.follow_tv).performClick();
        // Following relabels the button and adds the author to the reader's following list.
        waitFor(() -> "已关注！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", text(details, R.id.follow_tv));
        assertTrue(server.forum.following(me).contains(author));

        details.findViewById(R.id.share_num_tv).performClick();
        // The first item of the share dialog is chosen; the share count becomes "1" on screen and
        // on the server, and the toast names server.account.shareFenbi.
        android.app.AlertDialog share = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(share).clickOnItem(0);
        waitFor(() -> "1".equals(text(details, R.id.share_num_tv)));
        assertEquals("1", topic.get("sharenum"));
        waitFor(() -> ("分享成功，获得" + server.account.shareFenbi + "粉币").equals(ShadowToast.getTextOfLatestToast()));
    }
    @Test
    public void reportsTheTopicWithAReasonAndAPicture() throws Exception {
        String me = (String) signIn("读者").get("id");
        Map<String, Object> topic = topic(this, (String) server.createUser("小明").get("id"), "广告贴");
        // A red 40x40 JPEG is added as media for the picker to offer at index 0.
        addMedia("proof.jpg", "image/jpeg", PublishTest.jpeg(40, 40, android.graphics.Color.RED), null);
        final TopicDetailsActivity details = openFromFeed("广告贴");
        waitFor(() -> "广告贴".equals(text(details, R.id.topic_title_tv)));
        details.findViewById(R.id.report_tv).performClick();
        Activity report = next(details);
        assertEquals("举报", text(report, R.id.title_floor_tv));

        // Sending with no reason is refused with a toast.
        report.findViewById(R.id.more_img).performClick();
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) report.findViewById(R.id.radi_1)).setChecked(true);
        // Checking radi_1 fills the reason text with that option's words.
        assertEquals("涉嫌广告，传销等内容", text(report, R.id.report_content_edit));
        report.findViewById(R.id.pic_img).performClick();
        PublishTest.pick(report, 0);
        report.findViewById(R.id.more_img).performClick();
        waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful report the report screen finishes.
        assertTrue(report.isFinishing());
        Map<String, Object> sent = server.topic.reports.get(0);
        assertEquals(me, sent.get("userid"));
        assertEquals(topic.get("id"), sent.get("objectid"));
        assertEquals("涉嫌广告，传销等内容", sent.get("cause"));
        String pics = (String) sent.get("pics");
        // "/files/" is 7 characters long, so the substring from its index plus 7 is the file key,
        // which must be among the server's saved files.
        assertTrue(server.files.containsKey(pics.substring(pics.indexOf("/files/") + 7)));
    }
}
