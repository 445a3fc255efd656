/*
 * Base fragment with a page-size default, a plain activity launcher and a Glide image helper;
 * onClick is an empty hook that subclasses override when they register this fragment as a click
 * listener.
 */
package com.dalsafen.tuoxiangl.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected int pageSize = 10;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void loadNext(Class<?> cls) {
        // Needs the fragment to be attached, since getActivity() supplies the Intent's context.
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Same as the activity helper, but path must be a String. The call is ignored when activity is
     * null or off the main thread, and errors are swallowed.
     */
    protected void showImg(Activity activity, String path, ImageView imgView,int defId) {

        try{
            if (activity != null && Util.isOnMainThread()) {
                RequestOptions options = new RequestOptions()
                        .placeholder(defId)// 加载成功之前占位图
                        .dontAnimate();
                Glide.with(activity)
                        .load(path)
                        .apply(options)
                .into(imgView);
            }}catch (Exception e){
        }
}

}
