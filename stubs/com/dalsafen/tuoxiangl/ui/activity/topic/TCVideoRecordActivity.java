/*
 * Stand-in for the short-video SDK's recording screen (TCVideoRecordActivity; the SDK is not
 * served and the camera is a device). The stand-in camera sees a blank (black) frame: 录制 starts
 * a recording and 完成 ends it. The recording, a Motion-JPEG stream of one frame a second (at
 * least one), and its first frame as the cover are saved in the app's video caches, and
 * PublishVideoActivity is started with their paths as "path" and "coverpath".
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.utils.video.FilePaths;
import com.dalsafen.tuoxiangl.utils.video.GetUUid;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class TCVideoRecordActivity extends Activity {

    private static final int FRAME_WIDTH = 480;
    private static final int FRAME_HEIGHT = 640;

    private Button recordButton;
    private long startTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(30, 30, 30, 30);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        recordButton = new Button(this);
        recordButton.setText("录制");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startTime < 0) {
                    startTime = SystemClock.elapsedRealtime();
                    recordButton.setText("完成");
                } else {
                    finishRecording();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = 60;
        root.addView(recordButton, params);
        setContentView(root);
    }

    private void finishRecording() {
        long seconds = Math.max(1, (SystemClock.elapsedRealtime() - startTime) / 1000);
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        String uuid = GetUUid.getUUID();
        String coverPath = FilePaths.getThumbSaveFilePath(this, uuid + ".jpg");
        String videoPath = FilePaths.getArtWorkSaveFilePath(this, uuid + ".mjpg");
        try {
            FileOutputStream cover = new FileOutputStream(coverPath);
            try {
                jpeg.writeTo(cover);
            } finally {
                cover.close();
            }
            FileOutputStream video = new FileOutputStream(videoPath);
            try {
                for (int i = 0; i < seconds; i++) {
                    jpeg.writeTo(video);
                }
            } finally {
                video.close();
            }
        } catch (Exception e) {
            ToastUtils.show(this, "录制失败");
            startTime = -1;
            recordButton.setText("录制");
            return;
        }
        Intent intent = new Intent(this, PublishVideoActivity.class);
        intent.putExtra("path", videoPath);
        intent.putExtra("coverpath", coverPath);
        startActivity(intent);
        finish();
    }
}
