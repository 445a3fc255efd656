/*
 * Plays the videos of the rows on screen and stops the rest. A settled scroll, or an adapter
 * change, runs playAvailableVideos. For a change the run is posted, and at most one is left
 * pending. That method measures how much of each visible AAH_CustomViewHolder's video area lies
 * inside the list and compares it with visiblePercent. The setters feed those runs, so they belong
 * before the list is used. preDownload fetches files on its own thread, and a later run plays a
 * video from its file once the file exists.
 */
package com.dalsafen.tuoxiangl.widget.autoplayvides;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A list whose video rows play by themselves: when the list comes to rest (and after its rows
 * change), the rows showing at least visiblePercent of their video play, or only the first of them
 * with playOnlyFirstVideo; the others stop. With downloadVideos, preDownload saves the videos
 * under downloadPath, and a saved video plays from its file. checkForMp4 keeps to ".mp4" urls.
 */
public class AAH_CustomRecyclerView extends RecyclerView {

    /**
     * Handed to each row's initVideoView when it starts playing.
     */
    private Activity activity;
    private boolean playOnlyFirstVideo;
    private boolean checkForMp4 = true;
    private boolean downloadVideos;
    private String downloadPath;
    /**
     * With the default 100, a video plays only when its whole area lies inside the list.
     */
    private int visiblePercent = 100;

    /**
     * Kept as one instance so removeCallbacks can drop a run that is still pending.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            playAvailableVideos();
        }
    };

    public AAH_CustomRecyclerView(Context context) {
        this(context, null);
    }

    public AAH_CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs only once the list has stopped, not while it is dragged or flung.
                if (newState == SCROLL_STATE_IDLE) {
                    playAvailableVideos();
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPlayOnlyFirstVideo(boolean playOnlyFirstVideo) {
        this.playOnlyFirstVideo = playOnlyFirstVideo;
    }

    public void setCheckForMp4(boolean checkForMp4) {
        this.checkForMp4 = checkForMp4;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDownloadVideos(boolean downloadVideos) {
        this.downloadVideos = downloadVideos;
    }

    public void setVisiblePercent(int visiblePercent) {
        this.visiblePercent = visiblePercent;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Removing first collapses a burst of changes into one run, and posting runs
                    // it later on the main thread rather than inside the notification.
                    removeCallbacks(playRunnable);
                    post(playRunnable);
                }
            });
        }
    }

    private boolean accepts(String url) {
        // The suffix test ignores case, so "v/B.MP4" passes while "v/b.mp4?x=1" fails.
        return url != null && (!checkForMp4 || url.toLowerCase().endsWith(".mp4"));
    }

    private File fileOf(String url) {
        return new File(downloadPath, url.substring(url.lastIndexOf('/') + 1));
    }

    /** Saves the videos not saved yet, one after another, away from the main thread. */
    public void preDownload(List<String> urls) {
        // Does nothing unless downloading is on and a path is set.
        if (!downloadVideos || downloadPath == null) {
            return;
        }
        // The filter runs on the calling thread; urls whose file already exists are skipped.
        final List<String> wanted = new ArrayList<>();
        for (String url : urls) {
            if (accepts(url) && !fileOf(url).exists()) {
                wanted.add(url);
            }
        }
        // One thread fetches the wanted urls one at a time, in list order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : wanted) {
                    download(url);
                }
            }
        }).start();
    }

    private void download(String url) {
        File file = fileOf(url);
        // Data goes to a ".part" file that is renamed only after a full read, so the exists()
        // checks never see a partial video under the final name.
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // On any failure the partial file is removed, and a later preDownload will try that
            // url again.
            part.delete();
            return;
        }
        part.renameTo(file);
    }

    public void playAvailableVideos() {
        // Visible positions come from LinearLayoutManager, so other layout managers get no
        // autoplay.
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // An empty list reports -1 for both, and the loop then runs zero times.
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // Records whether a row was chosen in this pass, so with playOnlyFirstVideo only the
        // topmost qualifying row plays.
        boolean played = false;
        for (int position = Math.max(first, 0); position <= last; position++) {
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            if (!(holder instanceof AAH_CustomViewHolder)) {
                continue;
            }
            AAH_CustomViewHolder row = (AAH_CustomViewHolder) holder;
            if (row.getAah_vi() == null || !accepts(row.getVideoUrl())) {
                continue;
            }
            // With visiblePercent 60, a row showing 50% fails here and is paused if it is playing.
            if (!(playOnlyFirstVideo && played) && visiblePercents(row) >= visiblePercent) {
                played = true;
                // A row that is already playing keeps playing and is not reopened.
                if (row.isPaused()) {
                    String url = row.getVideoUrl();
                    // A saved file is used instead of the url when downloads are on.
                    boolean saved = downloadVideos && downloadPath != null && fileOf(url).exists();
                    row.initVideoView(saved ? fileOf(url).getAbsolutePath() : url, activity);
                    row.playVideo();
                }
            } else if (!row.isPaused()) {
                row.pauseVideo();
            }
        }
    }

    /**
     * Maps the video view's bounds into list coordinates and keeps the part between 0 and the
     * list's height. For example, with a 400px-tall video at top -100 in a 1000px list: min(300,
     * 1000) - max(-100, 0) = 300, and 300 * 100 / 400 = 75.
     */
    private int visiblePercents(AAH_CustomViewHolder row) {
        Rect rect = new Rect(0, 0, row.getAah_vi().getWidth(), row.getAah_vi().getHeight());
        // A view not laid out yet counts as 0% and avoids division by zero.
        if (rect.height() <= 0) {
            return 0;
        }
        offsetDescendantRectToMyCoords(row.getAah_vi(), rect);
        int visible = Math.min(rect.bottom, getHeight()) - Math.max(rect.top, 0);
        // A video wholly off screen gives a negative span, clamped to 0; integer division rounds
        // down.
        return Math.max(visible, 0) * 100 / rect.height();
    }

    /** Stops every video of the rows shown. */
    public void stopVideos() {
        // Only attached children are reached; AAH_VideosAdapter pauses rows as they are recycled.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof AAH_CustomViewHolder && ((AAH_CustomViewHolder) holder).getAah_vi() != null) {
                ((AAH_CustomViewHolder) holder).pauseVideo();
            }
        }
    }
}
