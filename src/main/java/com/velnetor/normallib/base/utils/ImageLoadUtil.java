/*
 * A single shared loader that hands an image url to Glide for an ImageView.
 */
package com.velnetor.normallib.base.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoadUtil {

    private static final ImageLoadUtil INSTANCE = new ImageLoadUtil();

    public static ImageLoadUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView view, String url) {
        // A null view or an empty url is skipped, leaving whatever the view already shows.
        if (view != null && StringUtil.isNotEmpty(url)) {
            Glide.with(view).load(url).into(view);
        }
    }
}
