package com.velnetor.normallib.wallet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velnetor.normallib.rp.adapter.FragmentAdapter;

import java.util.List;

/** Pages over a fixed list of fragments: the red packets' FragmentAdapter, under the wallet's name. */
public class HistoryPagerAdapter extends FragmentAdapter {

    /**
     * Behaves exactly as FragmentAdapter does; only the type differs.
     */
    public HistoryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
