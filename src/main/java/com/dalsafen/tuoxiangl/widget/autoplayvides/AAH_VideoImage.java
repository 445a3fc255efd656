package com.dalsafen.tuoxiangl.widget.autoplayvides;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalsafen.tuoxiangl.widget.visibility.calculator.TextureVideoView;

/**
 * The video area of an autoplay row: a player under an image that shows until the video starts.
 * Tagged "aah_vi", so a row's holder finds it.
 */
public class AAH_VideoImage extends FrameLayout {

    private final TextureVideoView videoView;
    private final ImageView imageView;

    public AAH_VideoImage(Context context) {
        this(context, null);
    }

    public AAH_VideoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AAH_CustomViewHolder finds this view by this tag. Without it, the row has no video.
        setTag("aah_vi");
        videoView = new TextureVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is added after the video, so it is drawn over it and hides it until
        // videoStarted sets it GONE.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureVideoView getCustomVideoView() {
        return videoView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
