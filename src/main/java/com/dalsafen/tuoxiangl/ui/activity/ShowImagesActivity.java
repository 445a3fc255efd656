package com.dalsafen.tuoxiangl.ui.activity;

import android.os.Bundle;

import com.dalsafen.tuoxiangl.ui.base.BaseActivity;

import java.util.List;

/**
 * Shows images full screen, one a page. Bundle: bundle_imageNames (the urls, a Serializable
 * ArrayList of String) and bundle_pagerno (the page to start on).
 * <p>
 * Skeleton: the pager of zoomable images comes with "Topic details".
 */
public class ShowImagesActivity extends BaseActivity {

    private List<String> imageNames;
    private int pagerNo;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        imageNames = (List<String>) bundle.getSerializable("bundle_imageNames");
        pagerNo = bundle.getInt("bundle_pagerno");
    }
}
