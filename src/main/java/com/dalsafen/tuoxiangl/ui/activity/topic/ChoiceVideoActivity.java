/*
 * Scans the device's external video store on a background thread, keeps readable clips lasting
 * just over 2 and up to 60 seconds, and shows them in a four-column grid, 40 at a time. The scan
 * thread reports to the main-thread handler as message 111 (videos found) or 112 (none). The
 * handler keeps the full result in allVideoList and copies page-sized slices into entityVideoList,
 * the list the adapter shows. Loading more increments page and posts 114 to append the next slice.
 * After each slice, a second thread generates missing covers and posts 113 to redraw the grid.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.NativeVideoListAdapter;
import com.dalsafen.tuoxiangl.been.EntityVideo;
import com.dalsafen.tuoxiangl.utils.video.FileHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChoiceVideoActivity extends Activity implements View.OnClickListener {
    /**
     * Shown from initMyView until the scan result arrives as message 111 or 112.
     */
    private ProgressDialog dialog;
    XRecyclerView xRecyclerView;
    List<EntityVideo> entityVideoList;
    private NativeVideoListAdapter nativeVideoListAdapter;
    /**
     * Set once the slice shown reaches the end of allVideoList; onLoadMore then stops asking for
     * pages.
     */
    private boolean noMore;

    /**
     * Every video the scan kept; entityVideoList holds only the slices shown so far.
     */
    List<EntityVideo> allVideoList = new ArrayList<>();
    private int pageSize = 40;//每页显示条数
    /**
     * Index of the last slice shown; onLoadMore increments it before posting 114, so slice n
     * covers positions n*pageSize up to (n+1)*pageSize.
     */
    private int page =0;//页码

    /**
     * Created with the activity on the main thread, so messages posted by the scan and cover
     * threads are handled here, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    dialog.dismiss();
                    xRecyclerView.refreshComplete();
                    // entityVideoList backs the adapter, so it is emptied before the first slice
                    // is copied in.
                    entityVideoList.clear();
                    List<EntityVideo> entityVideos = (List<EntityVideo>) msg.obj;
                    if(entityVideos!=null){
                        allVideoList.addAll(entityVideos);
                    }
                    // Example with 95 videos and page 0: 95 > 40, so positions 0 to 40 are shown;
                    // with 30 videos everything is shown at once and noMore is set.
                    if(allVideoList.size()>pageSize){
                        entityVideoList.addAll(allVideoList.subList(page*pageSize,(page+1)*pageSize));
                    }else{
                        noMore = true;
                        entityVideoList.addAll(allVideoList);
                    }
                    nativeVideoListAdapter.refreshData(entityVideoList);
                    getCoverInfo();
                    break;
                case 112:
                    dialog.dismiss();
                    xRecyclerView.refreshComplete();
                    entityVideoList.clear();
                    nativeVideoListAdapter.refreshData(entityVideoList);
                    break;
                case 113://刷新；
                    // getCoverInfo writes covers into the same EntityVideo objects the adapter
                    // holds, so redrawing is enough to show them.
                    nativeVideoListAdapter.refreshData(entityVideoList);
                    break;
                case 114://加载更多；
                    // page was already incremented in onLoadMore. With 95 videos, page 1 gives 95
                    // > 80 and appends 40 to 80; page 2 gives 95 > 120 false, appends 80 to 95 and
                    // sets noMore.
                    if (allVideoList.size() > (page + 1) * pageSize) {
                        entityVideoList.addAll(allVideoList.subList(page * pageSize, (page + 1) * pageSize));
                    } else {
                        noMore = true;
                        entityVideoList.addAll(allVideoList.subList(page * pageSize, allVideoList.size()));
                    }
                    nativeVideoListAdapter.refreshData(entityVideoList);
                    // Covers the whole list so far, but entries that already have a thumbnail path
                    // are skipped by getCoverInfo.
                    getCoverInfo();
                    xRecyclerView.loadMoreComplete();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_video_list);
        initMyView();
        initData();
    }

    private void initMyView() {
        findViewById(R.id.back_img).setOnClickListener(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("视频搜索中...");
        dialog.show();
        setTitle("本地视频");
        xRecyclerView = (XRecyclerView) findViewById(R.id.video_list_recycl);
        // Four columns; RecyclerItemDecoration adds 5 px spacing around the cells.
        xRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        xRecyclerView.addItemDecoration(new RecyclerItemDecoration(5));
        xRecyclerView.setLoadingMoreEnabled(true);
    }

    private void initData() {
        entityVideoList = new ArrayList<>();
        nativeVideoListAdapter = new NativeVideoListAdapter(this, entityVideoList);
        xRecyclerView.setAdapter(nativeVideoListAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does not rescan; it only ends the refresh indicator after 10 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       xRecyclerView.refreshComplete();
                    }
                }, 10);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When pages remain, the next slice index is set here and the handler
                        // appends that slice as message 114; otherwise the footer is simply
                        // closed.
                        if (!noMore) {
                            page = page + 1;
                            Message message = new Message();
                            message.what = 114;
                            handler.sendMessage(message);
                        } else {
                            xRecyclerView.loadMoreComplete();
                        }
                    }
                }, 10);
            }
        });
        xRecyclerView.refresh();
        getData();
    }


    /**
     * 获取视频列表
     */
    private void getData() {
        // MediaStore queries and file checks run off the main thread; the result is posted as 111
        // with the list, or as 112 when it is null or empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EntityVideo> entityVideos = getList(ChoiceVideoActivity.this);
                if (entityVideos != null && entityVideos.size() > 0) {
                    Message message = new Message();
                    message.what = 111;
                    message.obj = entityVideos;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 112;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Queries every external video row, then one thumbnail row per video by VIDEO_ID; the
     * thumbnail path stays unset when none exists and is filled later by getCoverInfo.
     */
    public List<EntityVideo> getList(Context context) {
        List<EntityVideo> sysVideoList = new ArrayList<EntityVideo>();
        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] mediaColumns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    EntityVideo info = new EntityVideo();
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    Cursor thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                    if (thumbCursor != null) {
                        if (thumbCursor.moveToFirst()) {
                            info.setThumbPath(thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                        }
                        thumbCursor.close();
                    }
                    info.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    // skip files that cannot be read or are empty
                    File file = new File(info.getPath());
                    boolean canRead = file.canRead();
                    long length = file.length();
                    if (!canRead || length == 0) {
                        // Inside a do-while, continue jumps to the moveToNext condition, so a
                        // skipped row still advances the cursor.
                        continue;
                    }
                    info.setDuration((long) cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    // Duration is compared in whole seconds: 2999 ms gives 2 and is dropped, 3000
                    // ms gives 3 and is kept, 60999 ms gives 60 and is kept, 61000 ms gives 61 and
                    // is dropped.
                    if (info.getDuration() / 1000 <= 60 && info.getDuration() / 1000 > 2) {
                        sysVideoList.add(info);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return sysVideoList;
    }


    /**
     * Shared by every cover thread started by getCoverInfo and reset to 0 after each fourth cover.
     */
    int createCoverCount = 0;//生成到第几个
    private void getCoverInfo() {
        // A copy: message 114 adds the next page to entityVideoList while this thread runs.
        final List<EntityVideo> videos = new ArrayList<>(entityVideoList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (videos.size() > 0) {
                    for (EntityVideo info : videos) {
                        // Only entries without a thumbnail from MediaStore or an earlier pass are
                        // processed, so repeated calls skip covers already made.
                        if (TextUtils.isEmpty(info.getThumbPath())&&info.getPath() != null) {
                            if(FileHelper.isFileExists(info.getPath())){
                                // An empty returned path counts as failure and leaves the entry
                                // and the counter unchanged.
                                String coverPath = FileHelper.createVideoCover(ChoiceVideoActivity.this, info.getPath());
                                if (!TextUtils.isEmpty(coverPath)) {
                                    info.setThumbPath(coverPath);
                                    createCoverCount++;
                                }
                            }
                        }
                        // Each fourth generated cover posts 113, so the grid redraws in batches
                        // rather than once per cover.
                        if (createCoverCount == 4) {
                            Message message = new Message();
                            message.what = 113;
                            handler.sendMessage(message);
                            createCoverCount = 0;
                        }
                    }
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }
    /**
     * Gives each cell space on the left, right and bottom, and on top only at layout position 0.
     * With space 5, neighbouring cells sit 10 px apart horizontally.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public RecyclerItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }
}
