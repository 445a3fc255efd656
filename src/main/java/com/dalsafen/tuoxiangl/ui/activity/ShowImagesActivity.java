/*
 * Builds a ViewPager whose pages are created on demand as PhotoViews filled through showImg and
 * removed again when the pager drops them. Both the starting page and the counter come from
 * bundle_pagerno, and a page-change listener keeps the counter in step while swiping.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.widget.photoview.PhotoView;

import java.util.List;

/**
 * Shows images full screen, one a page, each zoomable. Bundle: bundle_imageNames (the urls, a
 * Serializable ArrayList of String) and bundle_pagerno (the page to start on). The count reads
 * "n/total".
 */
public class ShowImagesActivity extends BaseActivity {

    private List<String> imageNames;
    private int pagerNo;
    private TextView pagerNoTv;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        imageNames = (List<String>) bundle.getSerializable("bundle_imageNames");
        // An absent bundle_pagerno reads as 0, which opens the first image.
        pagerNo = bundle.getInt("bundle_pagerno");
        setContentView(R.layout.activity_show_images);
        isShowTitleBar(false);
        setStatusBarColor(R.color.show_images_bg);
        pagerNoTv = findView(R.id.pager_no_tv);
        ViewPager viewPager = findView(R.id.images_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageNames.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own PhotoView, so a view matches only itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(ShowImagesActivity.this);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // img_loading_bg shows until the url has loaded.
                showImg(ShowImagesActivity.this, imageNames.get(position), photoView, R.drawable.img_loading_bg);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPagerNo(position);
            }
        });
        viewPager.setCurrentItem(pagerNo);
        // The counter is also set directly because setCurrentItem reports no page change when the
        // start page is already current, as with page 0.
        showPagerNo(pagerNo);
    }

    private void showPagerNo(int position) {
        // The position is zero-based, so page 0 of 5 images reads "1/5".
        pagerNoTv.setText((position + 1) + "/" + imageNames.size());
    }
}
