/*
 * Puts twelve video topics and one plain topic on the server, opens the forum's video tab and
 * checks that its grid shows only videos. A tap on a video passes the loaded list, the tapped
 * position and the page number to LoopVideoActivity. The test then launches that intent and
 * checks, page by page, that the shown video plays, the one left stops, and reaching the last
 * loaded video fetches the feed's next page.
 */
package com.dalsafen.tuoxiangl;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.ui.activity.topic.LoopVideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 视频 tab's grid of videos, and LoopVideoActivity that plays them one a page.
 */
public class VideoGridTest extends AppTest {

    /**
     * Filled newest first, since each video is added at index 0, so videos.get(i) is the path
     * expected at position i of the grid and the pager.
     */
    private final List<String> videos = new ArrayList<>();

    private static VideoView videoOf(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page on screen is the child whose left edge equals the pager's scroll position;
            // the assertion is thrown when no child lines up.
            if (page.getLeft() == pager.getScrollX()) {
                return (VideoView) page.findViewById(R.id.loop_video_view);
            }
        }
        throw new AssertionError("no page shows");
    }

    private static ShadowVideoView playing(ViewPager pager) {
        return shadowOf(videoOf(pager));
    }

    @Test
    public void theGridShowsTheVideosAndEachPlaysInTurn() throws Exception {
        signIn("读者");
        String author = (String) server.createUser("小明").get("id");
        for (int i = 1; i <= 12; i++) {
            videos.add(0, (String) ForumTest.addVideo(server, author, "视频" + i).get("video"));
        }
        server.forum.addTopic(author, "0", "不是视频");
        MainActivity main = ForumTest.openForum();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        settle(50);
        final RecyclerView grid = (RecyclerView) ForumTest.page(main).findViewById(R.id.recycler_view_video);
        // The first page holds ten of the twelve videos, and the plain topic is left out.
        waitFor(() -> ForumTest.rows(grid) == 10);
        settle(50);
        ForumTest.row(grid, "视频10").findViewById(R.id.one_img_type_rel).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("position", -1));
        assertEquals(0, intent.getIntExtra("page_nmu", -1));
        assertEquals(10, ((List<TopicBeen>) intent.getSerializableExtra("topicBeenList")).size());

        LoopVideoActivity loop = launch(intent);
        final ViewPager pager = (ViewPager) loop.findViewById(R.id.loop_view_pager);
        settle(50);
        assertEquals(videos.get(2), playing(pager).getVideoPath());
        assertEquals(ShadowVideoView.START, playing(pager).getCurrentVideoState());

        VideoView third = videoOf(pager);
        pager.setCurrentItem(3, false);
        settle(50);
        assertEquals(videos.get(3), playing(pager).getVideoPath());
        assertEquals(ShadowVideoView.START, playing(pager).getCurrentVideoState());
        // The video of the page left behind must be stopped, not only the new one started.
        assertEquals(ShadowVideoView.STOP, shadowOf(third).getCurrentVideoState());

        // The last one loaded asks for the feed's next page.
        pager.setCurrentItem(9, false);
        // Reaching position 9, the last of the ten loaded, makes the adapter grow to all twelve.
        waitFor(() -> pager.getAdapter().getCount() == 12);
        pager.setCurrentItem(11, false);
        settle(50);
        // Position 11 is the oldest video, 视频1, which only became available once the next page
        // loaded.
        assertEquals(videos.get(11), playing(pager).getVideoPath());
    }
}
