/*
 * Shows the account's fund-flow records on three swipeable pages (all, incoming and outgoing),
 * each a HistoryFragment built with type 0, 1 or 2. Tab clicks and swipes both go through the
 * ViewPager. onPageSelected stores currentPage, refreshes that page and highlights its tab, while
 * onPageScrolled slides an underline one tab wide. A title-bar toggle, visible only when the
 * stored freezeExist flag is true, switches freezeMode between normal (0) and frozen (1) records
 * and reloads the visible page in the new mode.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.http.OkHttpWork;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.base.utils.ScreenUtil;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.adapter.HistoryPagerAdapter;
import com.velnetor.normallib.wallet.deposit.HistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：资金流水明细
 */
public class TradeHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TitleBar historyTitleBar;
    private ViewPager viewPager;
    private LinearLayout allTabLayout;
    private LinearLayout inTabLayout;
    private LinearLayout outTabLayout;
    private TextView allTab;
    private TextView inTab;
    private TextView outTab;
    private ImageView freezeToggle;

    private HistoryFragment allFragment;
    private HistoryFragment inFragment;
    private HistoryFragment outFragment;

    /**
     * The list order sets both the page index and the type passed to each fragment, so index 1 is
     * always the incoming page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private HistoryPagerAdapter pagerAdapter;

    private ImageView tabLine;// Tab下方的线。

    /**
     * Starts at 0 and changes only in onPageSelected; the freeze toggle uses it to pick the page
     * to reload.
     */
    private int currentPage;
    /**
     * Stays 0 until initTabLineWidth runs; onPageScrolled multiplies by it to place the underline.
     */
    private int tabWidth;
    // 0：普通明细，1：冻结明细
    private int freezeMode = 0;

    public static void start(Activity context) {
        Intent intent = new Intent(context, TradeHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_trade_history;
    }

    @Override
    public void initView() {
        historyTitleBar = (TitleBar) findViewById(R.id.titleBar);
        allTab = (TextView) findViewById(R.id.tv_all);
        inTab = (TextView) findViewById(R.id.tv_in);
        outTab = (TextView) findViewById(R.id.tv_out);
        tabLine = (ImageView) findViewById(R.id.id_tab_line_iv);

        allTabLayout = (LinearLayout) findViewById(R.id.ll_all);
        inTabLayout = (LinearLayout) findViewById(R.id.ll_in);
        outTabLayout = (LinearLayout) findViewById(R.id.ll_out);
        freezeToggle = (ImageView) findViewById(R.id.titleBar_tv_right);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initListener() {
        historyTitleBar.getIvBack().setOnClickListener(this);
        allTabLayout.setOnClickListener(this);
        inTabLayout.setOnClickListener(this);
        outTabLayout.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        freezeToggle.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {
        historyTitleBar.setTitle(getString(R.string.jrmf_w_detail_title));
        //初始化 是否显示 解冻/冻结按钮
        if (SPManager.getInstance().getBoolean(this, "freezeExist", false)) {
            freezeToggle.setVisibility(View.VISIBLE);
        } else {
            freezeToggle.setVisibility(View.GONE);
        }
        // freezeMode is still 0 here, so all three pages start with normal records.
        allFragment = HistoryFragment.newInstance(userId, thirdToken, 0, freezeMode);
        inFragment = HistoryFragment.newInstance(userId, thirdToken, 1, freezeMode);
        outFragment = HistoryFragment.newInstance(userId, thirdToken, 2, freezeMode);

        fragments.add(allFragment);
        fragments.add(inFragment);
        fragments.add(outFragment);

        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Must run after the three fragments are added, because it divides the screen width by
        // fragments.size().
        initTabLineWidth();
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_all) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.ll_in) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.ll_out) {
            viewPager.setCurrentItem(2);
        } else if (id == R.id.titleBar_tv_right && !NoDoubleClickUtils.isDoubleClick() && pagerAdapter != null) {
            // Pending requests for this activity are cancelled before the mode flips, so old-mode
            // results do not mix into the refresh below.
            OkHttpWork.getInstance().cancel(this);
            if (freezeMode == 0) {
                freezeMode = 1;
                historyTitleBar.setTitle(getString(R.string.jrmf_w_detail_title_freeze));
            } else {
                freezeMode = 0;
                historyTitleBar.setTitle(getString(R.string.jrmf_w_detail_title));
            }
            // Only the visible page reloads now; the other pages pick up the new freezeMode when
            // onPageSelected next refreshes them.
            HistoryFragment fragment = (HistoryFragment) pagerAdapter.getItem(currentPage);
            fragment.refresh(this, currentPage, freezeMode);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // On a 1080px screen tabWidth is 360; at position 1 with 540px of swipe offset the margin
        // is 360 + 540/3 = 540. Dividing by the page count scales a full-screen swipe down to one
        // tab's width.
        lp.leftMargin = tabWidth * position + (positionOffsetPixels / fragments.size());
        tabLine.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change refreshes the newly shown fragment, so swiping back to a page reloads
        // it.
        currentPage = position;
        HistoryFragment fragment = (HistoryFragment) pagerAdapter.getItem(currentPage);
        fragment.refresh(this, currentPage, freezeMode);
        // All three tabs go grey first, so only the selected tab keeps the highlight colour.
        resetTextView();
        if (position == 0) {
            allTab.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
        } else if (position == 1) {
            inTab.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
        } else if (position == 2) {
            outTab.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
        }
    }

    /**
     * 设置线的宽度
     */
    private void initTabLineWidth() {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // Integer division: 1080/3 gives 360, and 1000/3 gives 333, which leaves a 1px remainder.
        tabWidth = lp.width = screenWidth / fragments.size();
        tabLine.setLayoutParams(lp);
    }

    /**
     * 恢复tab颜色
     */
    private void resetTextView() {
        allTab.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
        inTab.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
        outTab.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
    }

}
