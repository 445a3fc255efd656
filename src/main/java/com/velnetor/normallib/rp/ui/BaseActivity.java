package com.velnetor.normallib.rp.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velnetor.normallib.JrmfClient;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.LoadingDialogFragment;
import com.velnetor.normallib.base.http.OkHttpWork;
import com.velnetor.normallib.base.manager.CusActivityManager;
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.rp.widget.ActionBarView;

/**
 * A red-packet screen: its layout, the action bar bound from R.id.actionbar, then initView,
 * initListener and initData(extras), in that order. The user comes in the extras "userId" and
 * "thirdToken" (and "userName", "userIcon") of the screen the host opens; the screens it opens in
 * turn, which get no such extras, keep him. Without extras the user is JrmfClient's.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        LoadingDialogFragment.LoadingCancelListener {

    public FragmentActivity context;
    public ActionBarView actionBarView;

    /**
     * Static so that the screens opened from the host's screen, which get no user extras, still
     * have the user.
     */
    protected static String userid, thirdToken;
    protected String username, usericon;
    /** The most one red packet (or a group's total) may hold, yuan. */
    protected float maxLimitMoney = 200;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initListener() {
    }

    protected void initData(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        CusActivityManager.getInstance().addActivity(this);
        Bundle extras = getIntent().getExtras();
        // The extras come before JrmfClient; with neither, the previous screen's user stays.
        if (extras != null && extras.getString("userId") != null) {
            userid = extras.getString("userId");
            thirdToken = extras.getString("thirdToken");
        } else if (JrmfClient.getUserId() != null) {
            userid = JrmfClient.getUserId();
            thirdToken = JrmfClient.getThirdToken();
        }
        if (extras != null && extras.getString("userName") != null) {
            username = extras.getString("userName");
            usericon = extras.getString("userIcon");
        }
        // The layout must be set before the bar and views can be found.
        setContentView(getLayoutId());
        View bar = findViewById(R.id.actionbar);
        // actionBarView stays null when R.id.actionbar is missing or is not an ActionBarView;
        // subclasses that use it need one in their layout.
        if (bar instanceof ActionBarView) {
            actionBarView = (ActionBarView) bar;
        }
        initView();
        initListener();
        initData(extras);
    }

    /**
     * Final: subclasses handle clicks by id in onClick(int).
     */
    @Override
    public final void onClick(View v) {
        onClick(v.getId());
    }

    public void onClick(int viewId) {
    }

    /** A button that can or can't be pressed, looking it. */
    public void setClickable(View btn, boolean enabled) {
        btn.setClickable(enabled);
        btn.setEnabled(enabled);
        if (btn.getBackground() != null) {
            // mutate keeps the alpha change off other views that share this drawable; 100 of 255
            // is about 40% opacity.
            btn.getBackground().mutate().setAlpha(enabled ? 255 : 100);
        }
    }

    /** Keeps the user's id on the device for the library's later screens. */
    protected void saveUserId() {
        SPManager.getInstance().putString(this, "userId", userid);
    }

    @Override
    public void onCancelLoading() {
        OkHttpWork.getInstance().cancel(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels this screen's requests before it goes away, as cancelling the loading dialog
        // does.
        OkHttpWork.getInstance().cancel(this);
        CusActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
