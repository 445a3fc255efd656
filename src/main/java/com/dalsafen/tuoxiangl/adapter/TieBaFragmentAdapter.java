/*
 * Supplies the four tab pages of a ViewPager: the followed topic list, the full topic list, a
 * video list and a HufenFragment, each with a Chinese tab title. The fragments are created once in
 * the constructor, and getItem, getCount and getPageTitle all read them by the same index.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalsafen.tuoxiangl.constant.DefaultValue;
import com.dalsafen.tuoxiangl.ui.fragment.HufenFragment;
import com.dalsafen.tuoxiangl.ui.fragment.ToipcListFragment3;
import com.dalsafen.tuoxiangl.ui.fragment.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class TieBaFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Titles pair with fragmentList by index, so both must keep the same order and the same length
     * of four.
     */
    private static final String[] titles = {"关注","动态", "视频",  "私信"};

    private final List<Fragment> fragmentList = new ArrayList<>();

    public TieBaFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
        fragmentList.add(new ToipcListFragment3(DefaultValue.BBS_LIST_TYPE_FOCUS));

        fragmentList.add(new ToipcListFragment3(DefaultValue.BBS_LIST_TYPE_ALL));
        fragmentList.add(new VideoListFragment(DefaultValue.BBS_LIST_TYPE_VIDEO));
        fragmentList.add(new HufenFragment());
    }

    public void update() {
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a position outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
