/*
 * Hosts two swipeable tabs, purchase records and 粉币 records, in a ViewPager tied to a TabLayout.
 * The tab shown first is chosen by the int extra "currentItem".
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.FragmentAdapter;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.ui.fragment.JiFenListFragment;
import com.dalsafen.tuoxiangl.ui.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * My orders: the purchase records and the 粉币 records; the extra "currentItem" picks the page.
 */
public class MyOrderActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setStatusBarColor(R.color.title_bar);
        setTitle("我的订单");

        // Fragments and titles are paired by index, so both lists must keep the same order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new OrderListFragment());
        fragments.add(new JiFenListFragment());
        List<String> titles = new ArrayList<>();
        titles.add("购买记录");
        titles.add("粉币记录");
        ViewPager vp = (ViewPager) findViewById(R.id.order_vp);
        vp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.order_tl)).setupWithViewPager(vp);
        Bundle extras = getIntent().getExtras();
        // With no extras, or no "currentItem" key, the first tab opens; a value of 1 opens the 粉币
        // records.
        vp.setCurrentItem(extras == null ? 0 : extras.getInt("currentItem", 0));
    }
}
