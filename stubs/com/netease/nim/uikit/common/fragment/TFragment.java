/*
 * Stand-in for NetEase NIM UIKit's TFragment (the IM SDK is not served): a support Fragment that
 * knows the container it is added to, as BaseActivity.addFragments asks.
 */
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

public abstract class TFragment extends Fragment {

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
