package com.velnetor.normallib.wallet.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velnetor.normallib.JrmfClient;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.fragment.LoadingDialogFragment;
import com.velnetor.normallib.base.http.OkHttpWork;
import com.velnetor.normallib.base.manager.CusActivityManager;
import com.velnetor.normallib.base.view.TitleBar;

/**
 * A wallet screen: its layout, then initView, initListener and initData(launch extras). The user
 * is the one the host handed to JrmfClient. Requests are tagged with the screen and dropped when
 * it closes or its loading dialog is backed out of.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        LoadingDialogFragment.LoadingCancelListener {

    protected FragmentActivity context;
    protected TitleBar titleBar;
    protected String userId;
    protected String thirdToken;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    protected abstract void initData(Bundle extras);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered so other screens can reach this one through CusActivityManager.findActivity.
        CusActivityManager.getInstance().addActivity(this);
        // Read before initData, so a subclass can replace them from its extras.
        userId = JrmfClient.getUserId();
        thirdToken = JrmfClient.getThirdToken();
        setContentView(getLayoutId());
        // initView comes first because initListener and initData use the views it finds.
        initView();
        initListener();
        // getExtras() is null for a screen started with no extras.
        initData(getIntent().getExtras());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCancelLoading() {
        OkHttpWork.getInstance().cancel(this);
    }

    /** Tells the user what to do before going on (the server's reason a step can't be taken). */
    protected void showReplenishDialog(String msg) {
        DialogDisplay.getInstance().showTipsDialog(this, msg, "我知道了");
    }

    @Override
    protected void onDestroy() {
        OkHttpWork.getInstance().cancel(this);
        CusActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
