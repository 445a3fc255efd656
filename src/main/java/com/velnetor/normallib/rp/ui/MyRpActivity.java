/*
 * Shows received and sent red packets on two tabs, each a MyRpFragment in fl_container. Each
 * fragment is built with an index (0 for received, 1 for sent) and with the userId and thirdToken
 * taken from the launch extras. switchFragment hides the current fragment and adds or shows the
 * target, and currentFragment records which is visible so updateTabs can highlight the matching
 * tab. When the activity is recreated, initData takes back the fragments the fragment manager
 * restored and adds nothing new if one of them is visible, so tabs are not duplicated.
 */
package com.velnetor.normallib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.rp.fragment.MyRpFragment;

public class MyRpActivity extends BaseActivity {
    private LinearLayout inTab;
    private LinearLayout outTab;
    private TextView inTabText;
    private TextView outTabText;
    private ImageView leftTabLine;
    private ImageView rightTabLine;


    /**
     * The received fragment is made in initData; the sent one is made only when its tab is first
     * tapped, unless one was restored.
     */
    private MyRpFragment inFragment; //收到的红包
    private MyRpFragment outFragment; //发出的红包
    /**
     * The visible fragment, which switchFragment hides before showing another.
     */
    private Fragment currentFragment;
    private String userId, thirdToken;

    /**
     * The user id and token are passed as extras under the same keys that initData reads them
     * back with.
     */
    public static void launch(Activity activity, String userId, String thirdToken) {
        Intent intent = new Intent(activity, MyRpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_my_rp;
    }

    @Override
    public void initView() {
        inTab = (LinearLayout) findViewById(R.id.ll_in);
        outTab = (LinearLayout) findViewById(R.id.ll_out);
        inTabText = (TextView) findViewById(R.id.tv_in);
        outTabText = (TextView) findViewById(R.id.tv_out);
        leftTabLine = (ImageView) findViewById(R.id.id_tab_left_line);
        rightTabLine = (ImageView) findViewById(R.id.id_tab_right_line);

    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        inTab.setOnClickListener(this);
        outTab.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {
        actionBarView.setTitle("我的红包");
        // The token and user id are read from the extras before any fragment is built.
        if (extras != null) {
            thirdToken = extras.getString("thirdToken");
            userId = extras.getString("userId");
        }

        // After recreation the fragment manager has brought back the tabs' fragments: they are
        // taken up again, with the tab that was shown.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof MyRpFragment) {
                // The index argument set in createFragment tells the tabs apart: 0 goes to
                // inFragment, and any other value goes to outFragment.
                if (restored.getArguments().getInt("index") == 0) {
                    inFragment = (MyRpFragment) restored;
                } else {
                    outFragment = (MyRpFragment) restored;
                }
                // Only the visible restored fragment becomes current, and the tab highlight
                // follows it.
                if (!restored.isHidden()) {
                    currentFragment = restored;
                    updateTabs(restored == inFragment ? 0 : 1);
                }
            }
        }
        // If a visible fragment was restored, nothing is added; otherwise a fresh received
        // fragment is created and added.
        if (currentFragment != null) {
            return;
        }
        inFragment = createFragment(0);
        addFragment(inFragment);
    }

    @Override
    public void onClick(int i) {
        if (i == R.id.ll_in) {
            // A fragment that already exists, whether restored or made earlier, is reused rather
            // than rebuilt.
            if (inFragment == null) {
                inFragment = createFragment(0);
            }
            switchFragment(inFragment);
            updateTabs(0);
        } else if (i == R.id.ll_out) {
            if (outFragment == null) {
                outFragment = createFragment(1);
            }
            switchFragment(outFragment);
            updateTabs(1);
        } else if (i == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Index 0 highlights the left tab (title-bar color and left underline); any other value
     * highlights the right tab.
     */
    private void updateTabs(int selectedIndex) {
        if (selectedIndex == 0) {
            inTabText.setTextColor(getResources().getColor(R.color.jrmf_rp_title_bar));
            outTabText.setTextColor(getResources().getColor(R.color.color_959595));

            leftTabLine.setVisibility(View.VISIBLE);
            rightTabLine.setVisibility(View.INVISIBLE);
        } else {
            inTabText.setTextColor(getResources().getColor(R.color.color_959595));
            outTabText.setTextColor(getResources().getColor(R.color.jrmf_rp_title_bar));

            leftTabLine.setVisibility(View.INVISIBLE);
            rightTabLine.setVisibility(View.VISIBLE);
        }
    }

    private MyRpFragment createFragment(int selectedIndex) {
        MyRpFragment rpFragment = new MyRpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", selectedIndex);
        bundle.putString("thirdToken", thirdToken);
        bundle.putString("userId", userId);
        rpFragment.setArguments(bundle);
        return rpFragment;
    }


    /**
     * Called only from initData with the received fragment, so it always highlights tab 0.
     */
    private void addFragment(Fragment mFragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mFragment).commit();
        currentFragment = mFragment;
        updateTabs(0);
    }

    private void switchFragment(Fragment mFragment) {
        // Tapping the tab that is already shown does nothing.
        if (currentFragment != mFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The current fragment is hidden first; the target is then added the first time, and
            // shown if it was added before.
            if (!mFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.fl_container, mFragment).commit();
            } else {
                transaction.hide(currentFragment).show(mFragment).commit();
            }
            currentFragment = mFragment;
        }
    }
}
