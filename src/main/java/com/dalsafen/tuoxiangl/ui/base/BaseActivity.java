/*
 * Base screen for activities. It turns on left-edge swipe-back and window animations in onCreate.
 * setContentView(int) then wraps the inflated layout under a HeadBar, runs the init/findViews hook
 * and, in full-screen mode, makes the status bar translucent and tints it white. Subclasses steer
 * this through the overridable flags isShowHeaderBar, setFullScreenMode and
 * enabledWindowAnimations, and use the title, toast, keyboard, navigation, Glide image and
 * fragment helpers. State set in setContentView (mContext, titleBar, win, tintManager) is read by
 * later helpers, so those helpers need it to have run first.
 */
package com.dalsafen.tuoxiangl.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.utils.SystemBarTintManager;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.swipebacklayout.HeadBar;
import com.dalsafen.tuoxiangl.widget.swipebacklayout.SwipeBackLayout;
import com.dalsafen.tuoxiangl.widget.swipebacklayout.app.SwipeBackActivity;
import com.netease.nim.uikit.common.fragment.TFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Created only when setFullScreenMode returns true; otherwise it stays null and
     * setStatusBarColor throws.
     */
    protected SystemBarTintManager tintManager;
    /**
     * Null when isShowHeaderBar returns false, so isShowTitleBar and the title helpers then throw.
     */
    protected HeadBar titleBar;
    /**
     * Assigned in setContentView(int); replace uses it for resource lookups.
     */
    private Context mContext;
    /**
     * Paging defaults for subclasses: 10 items per page, with page numbers starting at 1.
     */
    protected int pageSize = 10;
    protected int pageNum = 1;
    /**
     * Set in setTranslucentStatus, so only on SDK 19 and up in full-screen mode; setStatusBarColor
     * reads it on SDK 21 and up.
     */
    protected Window win;
    /**
     * Read once in onCreate; override it to return false and window animations are cleared.
     */
    public boolean enabledWindowAnimations() {
        return true;
    }

    final int statusBarColorId = R.color.white;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 左边缘滑动返回
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        if (enabledWindowAnimations()) {
            // Sets the activity animation style on the window attributes; the else branch passes 0
            // to clear any animation.
            getWindow().getAttributes().windowAnimations = R.style.activityAnimation;
        } else {
            getWindow().setWindowAnimations(0);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // Skips the call when the soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, and when
        // nothing holds focus, since the window token comes from the focused view.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public Pattern buildPattern() {
        return Pattern.compile("\\\\ue[a-z0-9]{3}",
                Pattern.CASE_INSENSITIVE);
    }

    /**
     * Replaces each emoji code in text with an ImageSpan of the drawable named by the code without
     * its backslash. On any exception, for example mContext still null before setContentView(int),
     * the plain text is returned unchanged.
     */
    public CharSequence replace(String text) {
        try {
            SpannableString spannableString = new SpannableString(text);
            Pattern pattern = buildPattern();
            Matcher matcher = pattern.matcher(text);
            int start = 0;
            while (matcher.find()) {
                String faceText = matcher.group();
                String key = faceText.substring(1);
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(),
                        mContext.getResources().getIdentifier(key, "drawable",
                                mContext.getPackageName()), options);
                ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                int startIndex = text.indexOf(faceText, start);
                int endIndex = startIndex + faceText.length();
                if (startIndex >= 0)
                    spannableString.setSpan(imageSpan, startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search begins at the last character of this match (6 in the example
                // above). A new match cannot start there, because matches begin with a backslash.
                start = endIndex - 1;
            }
            return spannableString;
        } catch (Exception e) {
            return text;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Set here rather than in onCreate, so replace works only after this method has run.
        mContext = this;
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // 加载布局
        View contentView = inflater.inflate(layoutResID, null);
        // Wraps the content in a vertical LinearLayout. The HeadBar sits on top at its own height,
        // and the content below has height 0 and weight 1, so it takes the remaining space.
        if (isShowHeaderBar()) {

            WindowManager.LayoutParams mlp = new WindowManager.LayoutParams();
            mlp.width = WindowManager.LayoutParams.FILL_PARENT;
            mlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            LinearLayout llayout = new LinearLayout(this);
            llayout.setOrientation(LinearLayout.VERTICAL);
            titleBar = new HeadBar(this);
            llayout.addView(titleBar, mlp);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
            p.weight = 1;
            llayout.addView(contentView, p);
            titleBar.setClickable(true);
            llayout.setClickable(true);
            contentView = llayout;
        }
        contentView.setClickable(true);
        // Calls the View overload, not this method, so there is no recursion.
        setContentView(contentView);
        // Runs after the layout is attached, so findViews in subclasses can look up views.
        init();
        if (setFullScreenMode()) {
            // Translucent status and fitsSystemWindows apply only on SDK 19 and up; the tint
            // manager is still created on older versions.
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus(true);
                ViewCompat.setFitsSystemWindows(contentView, true);
            }
            //SystemBarTintManager使用(第一步)
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);//开启设置状态栏
            tintManager.setStatusBarTintResource(R.color.white);//设置状态栏的颜色
            //设置状态栏字体和图标的颜色
            tintManager.setStatusBarDarkMode(true, this);
        }
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException where the result is assigned, not
     * here.
     */
    public <T extends View> T findView(int id) {
        return (T) this.findViewById(id);
    }

    protected boolean isShowHeaderBar() {
        return true;
    }

    /**
     * Hides with GONE, so the weighted content grows into the bar's space.
     */
    protected void isShowTitleBar(boolean flg) {
        titleBar.setVisibility(flg ? View.VISIBLE : View.GONE);
    }

    protected HeadBar getHeaderBar() {
        return titleBar;
    }

    /**
     * Overridable; returning true makes setContentView enable translucent status and create
     * tintManager.
     */
    protected boolean setFullScreenMode() {
        return true;
    }

    protected void findViews() {

    }

    /**
     * Hook called from setContentView(int) after the layout is set. The default only calls
     * findViews, so overrides should call super or findViews themselves.
     */
    protected void init() {
        findViews();
    }

    protected void initView() {

    }

    protected void setTitle(String text) {
        getHeaderBar().setTitle(text);
    }

    protected void setRightText(String txt, View.OnClickListener listener) {
        getHeaderBar().setRightText(txt, listener);
    }

    protected void setRightBtn(int res, View.OnClickListener listener) {
        getHeaderBar().setRightBtn(res, listener);
    }

    /**
     * Builds a query string that starts with "&" when the URL already has parameters, else "?",
     * followed by key=value pairs with UTF-8 URL-encoded values. For example, {q: "a b"} with
     * hasParams false gives "?q=a+b". If encoding fails, the raw value is appended instead.
     */
    private String encodeParameters(Map<String, String> params,
                                    boolean hasParams) {
        StringBuilder encodedParams = new StringBuilder();
        if (hasParams) {
            encodedParams.append("&");
        } else {
            encodedParams.append("?");
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encodedParams.append(entry.getKey());
            encodedParams.append('=');
            try {

                String strUTF = URLEncoder.encode(entry.getValue().toString(),
                        "utf-8");

                encodedParams.append(strUTF);

            } catch (Exception e) {
                encodedParams.append(entry.getValue());
            }
            encodedParams.append('&');
        }
        // Cuts the trailing "&" after the last pair; with an empty map it cuts the lone "?" or "&"
        // and returns "".
        return encodedParams.substring(0, encodedParams.length() - 1)
                .toString();
    }

    private ProgressDialog progressDialog;

    protected void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    protected void showToast(int msg) {
        ToastUtils.show(this, msg);
    }

    protected void readSuccess(String json, String action) {
    }

    protected void readError(String err, String action) {
    }

    /**
     * On SDK 19 and 20 only FLAG_TRANSLUCENT_STATUS is toggled. On 21 and up that flag is cleared
     * again, the layout is drawn under the status and navigation bars, and the status bar is
     * painted white.
     */
    private void setTranslucentStatus(boolean on) {
        win = this.getWindow();
        // Saved before the flags change so the navigation bar color can be restored afterwards.
        int navigationColor = 0;
        if (Build.VERSION.SDK_INT >= 21)
            navigationColor = win.getNavigationBarColor();  //导航栏颜色
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
        if (Build.VERSION.SDK_INT >= 21) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            win.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // Required for setStatusBarColor and setNavigationBarColor to take effect.
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.white));
            win.setNavigationBarColor(navigationColor);
        }
    }

    /**
     * id is a color resource. A full-screen setContentView must have run first: win must be set on
     * SDK 21 and up, and tintManager on every version.
     */
    public void setStatusBarColor(int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            win.setStatusBarColor(getResources().getColor(id));
        }
        tintManager.setStatusBarTintResource(id);//设置状态栏的颜色
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * A null binder is ignored; flag 0 puts no restriction on hiding.
     */
    protected void hideKeyboard(IBinder binder) {
        if (binder != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    protected void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Starts cls with no extras, on top of this activity.
     */
    protected void loadNext(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Loads path (any source Glide accepts) into imgView, with defId as placeholder and no
     * animation. Nothing happens off the main thread or with a null activity, and exceptions are
     * swallowed.
     */
    protected void showImg(Activity activity, Object path, ImageView imgView, int defId) {
        try{
            if (activity != null && Util.isOnMainThread()) {
                RequestOptions options = new RequestOptions()
                        .placeholder(defId)// 加载成功之前占位图
                        .dontAnimate();             // 不使用加载动画
        Glide.with(activity)
                .load(path)
                    .apply(options)
                .into(imgView);
    }}catch (Exception e){

    }}

    /**
     * Wraps the single fragment in a list; the returned instance may be a fragment already in that
     * container rather than the one passed in.
     */
    public TFragment addFragment(TFragment fragment) {
        List<TFragment> fragments = new ArrayList<TFragment>(1);
        fragments.add(fragment);
        return addFragments(fragments).get(0);
    }

    /**
     * For each fragment, reuses whatever fragment already sits in its container id, or else adds
     * the given one. The result keeps input order. One transaction is committed, and only if
     * something was added.
     */
    public List<TFragment> addFragments(List<TFragment> fragments) {
        // 如果容器中已存在Fragment则复用，否则添加新的
        List<TFragment> fragmentList = new ArrayList<>(fragments.size());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        boolean needCommit = false;
        for (int i = 0; i < fragments.size(); i++) {

            TFragment fragment = fragments.get(i);
            int containerId = fragment.getContainerId();
            // The lookup sees only committed state, and fragments added earlier in this loop are
            // not committed yet, so two inputs sharing a container are both added.
            TFragment fragmentById = (TFragment) fragmentManager.findFragmentById(containerId);
            if (fragmentById == null) {
                fragmentById = fragment;
                fragmentTransaction.add(containerId, fragment);
                needCommit = true;
            }
            fragmentList.add(i, fragmentById);
        }
        if (needCommit) {
            try {
                // 实例状态已保存后提交会抛出IllegalStateException
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
        return fragmentList;
    }
}
