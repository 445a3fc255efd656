package com.dalsafen.tuoxiangl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalsafen.tuoxiangl.ui.base.BaseActivity;

/**
 * The main screen: four tabs (首页, 发现, 消息, 我的), each a fragment that is added on its first
 * selection and then hidden and shown, so that the fragments see onHiddenChanged.
 */
public class MainActivity extends BaseActivity {

    /**
     * The order of tabIds sets the index that createTab and the fragments slots use, so index 0 is
     * the tab shown at start.
     */
    private final int[] tabIds = {R.id.tab_home, R.id.tab_tieba, R.id.tab_message, R.id.tab_me};
    private final Fragment[] fragments = new Fragment[tabIds.length];
    /**
     * Stays -1 until the first selectTab, so that call has nothing to hide.
     */
    private int current = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_main);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        // Runs after the layout and listeners are in place, because selectTab looks up the tab
        // views.
        selectTab(0);
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    /**
     * The fragment of each tab; null for an index that is no tab.
     */
    protected Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new com.dalsafen.tuoxiangl.ui.fragment.HomeFragment();
            case 1:
                return new com.dalsafen.tuoxiangl.ui.fragment.TieBaFragment();
            case 2:
                return new com.dalsafen.tuoxiangl.ui.fragment.MessageFragment();
            case 3:
                return new com.dalsafen.tuoxiangl.ui.fragment.MeFragment();
            default:
                return null;
        }
    }

    public void selectTab(int index) {
        // Tapping the tab already shown does nothing, so its fragment is never added a second
        // time.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            // A null from createTab leaves the slot empty, and nothing is added.
            if (fragments[index] != null) {
                transaction.add(R.id.main_container, fragments[index]);
            }
        } else {
            transaction.show(fragments[index]);
        }
        // This does not throw when the switch comes after the state is saved, but the switch may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
        // current is updated only after the transaction, so the hide above acts on the previous
        // tab.
        current = index;
        // 首页 sets no colour of its own, so the bar is reset here.
        if (index == 0) {
            setStatusBarColor(R.color.white);
        }
    }
}
