/*
 * Shows transaction history in three tabs (all, incoming, outgoing). Each tab is a ViewPager page
 * holding a TradeHistoryFragment, built in initData from the user id and token that start passes
 * in. Tapping a tab header selects its page. While paging, onPageScrolled slides an underline
 * image and onPageSelected recolours the headers. The underline width is the screen width split
 * evenly among the pages, and updateTabLineWidth sets it in initData.
 */
package com.velnetor.normallib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.utils.ScreenUtil;
import com.velnetor.normallib.rp.adapter.FragmentAdapter;
import com.velnetor.normallib.rp.fragment.TradeHistoryFragment;
import com.velnetor.normallib.rp.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 交易记录页面
 */
public class TradeHistoryActivity extends BaseActivity implements ViewPager
        .OnPageChangeListener {

    private LinearLayout allLayout;
    private LinearLayout  inLayout;
    private LinearLayout  outLayout;
    private ViewPager     viewPager;
    private TextView      allText;
    private TextView      inText;
    private TextView      outText;
    private ImageView     tabLine;
    private TradeHistoryFragment allFragment;
    private TradeHistoryFragment inFragment;
    private TradeHistoryFragment outFragment;
    private FragmentAdapter pagerAdapter;
    /**
     * Width in pixels of one tab and of the underline; it stays 0 until updateTabLineWidth runs,
     * which would keep the underline at margin 0.
     */
    private int           tabWidth;
    /**
     * List order sets the page index: 0 all, 1 incoming, 2 outgoing, matching the tab headers and
     * the indexes in onClick.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Activity activity, String userId, String thirdToken) {
        Intent intent = new Intent(activity, TradeHistoryActivity.class);
        // initData reads these same two keys.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_trade_history;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        allText = (TextView) findViewById(R.id.tv_all);
        inText = (TextView) findViewById(R.id.tv_in);
        outText = (TextView) findViewById(R.id.tv_out);
        tabLine = (ImageView) findViewById(R.id.id_tab_line_iv);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        inLayout = (LinearLayout) findViewById(R.id.ll_in);
        outLayout = (LinearLayout) findViewById(R.id.ll_out);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        allLayout.setOnClickListener(this);
        inLayout.setOnClickListener(this);
        outLayout.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        String userId = bundle.getString("userId");
        String thirdToken = bundle.getString("thirdToken");
        // The third argument (0, 1, 2) selects the record type and equals the fragment's page
        // index.
        allFragment = TradeHistoryFragment.newInstance(userId, thirdToken, 0);
        inFragment = TradeHistoryFragment.newInstance(userId, thirdToken, 1);
        outFragment = TradeHistoryFragment.newInstance(userId, thirdToken, 2);
        fragments.add(allFragment);
        fragments.add(inFragment);
        fragments.add(outFragment);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // This must follow the three adds because the width is divided by fragments.size().
        updateTabLineWidth();
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_all) {
            // Page indexes follow the order in fragments: 0 all, 1 incoming, 2 outgoing.
            viewPager.setCurrentItem(0);
        } else if (id == R.id.ll_in) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.ll_out) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The line follows the finger: one tab width per page.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // The margin is the scroll position times one tab width, e.g. position 1, offset 0.5,
        // tabWidth 360 gives 540 px, halfway between the second and third tab.
        layoutParams.leftMargin = (int) ((position + positionOffset) * tabWidth);
        tabLine.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Array order must match page order. The selected tab gets the title bar colour and the
        // others get grey.
        TextView[] tabs = {allText, inText, outText};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.jrmf_rp_title_bar : R.color.color_959595));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 更新下划线宽度
     */
    private void updateTabLineWidth() {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                tabLine.getLayoutParams();
        // Integer division drops any remainder, e.g. 1080 / 3 = 360 and 1081 / 3 is also 360.
        tabWidth = screenWidth / fragments.size();
        layoutParams.width = tabWidth;
        tabLine.setLayoutParams(layoutParams);
    }

}
