/*
 * Hosts the withdrawal screen as a ViewPager of GetDepositFragment pages, with a two-tab header
 * and a sliding underline. The launch extra decides the pages: in mode 1 there are two (deposit at
 * index 0, fee at index 1); otherwise only the fee page exists and the tab row stays hidden.
 * initData depends on the views looked up in initView, and it builds the page list before sizing
 * the underline, because the underline width is divided by the page count. Scrolling moves the
 * underline through onPageScrolled, and selecting a page recolours the tab labels. loadInfo and
 * updateBranchInfo let outside code push refreshes into the fragments.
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
import com.velnetor.normallib.base.utils.ScreenUtil;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.adapter.HistoryPagerAdapter;
import com.velnetor.normallib.wallet.deposit.GetDepositFragment;
import com.velnetor.normallib.wallet.model.BranchInfo;
import com.velnetor.normallib.wallet.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class GetDepositActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout depositTabLayout;
    private TextView depositTabText;
    private LinearLayout feeTabLayout;
    private TextView feeTabText;

    private LinearLayout tabSwitchLayout;
    private ImageView tabLineImage;
    private int tabLineWidth; //初始化滚动条宽度

    private MyViewPager depositViewPager;

    private HistoryPagerAdapter pagerAdapter;
    private List<Fragment> pageFragments = new ArrayList<Fragment>();
    private GetDepositFragment feeFragment;
    private GetDepositFragment depositFragment;

    /**
     * Copied from the launch extra in initData. Bundle.getInt yields 0 when the key is absent,
     * which gives the single-page layout.
     */
    private int quickRedeemMode = 0;


    /**
     * Launch extra "isSupportQuickRedeem"; only the value 1 adds the deposit page and shows the tab
     * row.
     */
    public static void start(Activity activity, int isSupportQuickRedeem) {
        Intent intent = new Intent(activity, GetDepositActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("isSupportQuickRedeem", isSupportQuickRedeem);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_getdeposit;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        depositTabLayout = (LinearLayout) findViewById(R.id.ll_deposit);
        feeTabLayout = (LinearLayout) findViewById(R.id.ll_deposit_fee);

        tabSwitchLayout = (LinearLayout) findViewById(R.id.id_switch_tab_ll);
        depositTabText = (TextView) findViewById(R.id.tv_deposit);
        feeTabText = (TextView) findViewById(R.id.tv_deposit_fee);
        tabLineImage = (ImageView) findViewById(R.id.id_tab_line_iv);

        depositViewPager = (MyViewPager) findViewById(R.id.viewPager);

    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        depositTabLayout.setOnClickListener(this);
        feeTabLayout.setOnClickListener(this);
        depositViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("提现");

        // Both fragments are always created, even when the deposit page is not paged, so loadInfo()
        // and updateBranchInfo() always have a target.
        feeFragment = GetDepositFragment.newInstance(0, userId, thirdToken);
        depositFragment = GetDepositFragment.newInstance(1, userId, thirdToken);

        // Hidden by default, so any mode other than 1 shows no tab row.
        tabSwitchLayout.setVisibility(View.GONE);
        quickRedeemMode = extras.getInt("isSupportQuickRedeem");
        if (quickRedeemMode == 1) {
            // In mode 1 the deposit fragment is page 0 and the fee fragment is page 1. Otherwise
            // the fee fragment is the only page.
            pageFragments.add(depositFragment);
            tabSwitchLayout.setVisibility(View.VISIBLE);
        }
        pageFragments.add(feeFragment);

        // The adapter receives pageFragments only after both adds, so its pages follow that order.
        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), pageFragments);
        depositViewPager.setAdapter(pagerAdapter);
        // Runs after the list is filled. pageFragments always holds at least the fee page, so the
        // divisor is never zero.
        updateTabLineWidth();
        // Colours the labels for page 0 directly instead of waiting for the listener to report the
        // starting page.
        onPageSelected(0);
        depositViewPager.setCurrentItem(0);

    }

    public void loadInfo(){
        feeFragment.loadInfo();
        depositFragment.loadInfo();
    }

    /**
     * Only the deposit fragment receives branch data, whether or not it is on a page.
     */
    public void updateBranchInfo(BranchInfo branchInfo) {
        depositFragment.setBranchInfo(branchInfo);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.ll_deposit) {
            depositViewPager.setCurrentItem(0);
        } else if (vId == R.id.ll_deposit_fee) {
            // Index 1 exists only in mode 1, and this tab is only visible in that mode.
            depositViewPager.setCurrentItem(1);
        }
    }

    private void updateTabLineWidth() {
        // 获取屏幕宽度
        int screenWidth = ScreenUtil.getScreenWidth(context);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLineImage.getLayoutParams();

        // Uses integer division: a 1080 px screen gives 540 with two pages and the full 1080 with
        // one page.
        tabLineWidth = screenWidth / pageFragments.size();

        lp.width = tabLineWidth;
        tabLineImage.setLayoutParams(lp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLineImage.getLayoutParams();
        // Moves the line one tab width for each whole page, plus a share of the swipe offset. With
        // two pages and tabLineWidth 540, position 0 and 540 px of offset give 0 + 540 / 2 = 270,
        // which is halfway between the tabs.
        lp.leftMargin = tabLineWidth * position + positionOffsetPixels / pageFragments.size();

        tabLineImage.setLayoutParams(lp);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {

        // Index 0 highlights the deposit label, and every other index highlights the fee label.
        // The two colours swap between the title-bar colour and grey.
        if (i == 0) {
            depositTabText.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
            feeTabText.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
        } else {
            depositTabText.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
            feeTabText.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
        }
    }

}
