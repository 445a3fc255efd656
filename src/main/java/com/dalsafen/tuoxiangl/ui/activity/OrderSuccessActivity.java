/*
 * Shows a payment status screen whose submit button opens MyOrderActivity with currentItem set to
 * 0.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;

public class OrderSuccessActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        ButterKnife.bind(this);
        initMyView();
    }

    /**
     * Sets the status bar color and the page title through inherited helpers after the layout is
     * bound.
     */
    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle("支付状态");
    }

    /**
     * Handles only submit_tv: passes currentItem 0 in the extras Bundle. This activity stays on
     * the back stack because it never calls finish.
     */
    @OnClick({R.id.submit_tv})
    public void myOnclickListener(View view) {
        switch (view.getId()) {
            case R.id.submit_tv:
                Intent intent = new Intent(this,MyOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currentItem",0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
