/*
 * Shows a web page in an in-app WebView, chosen by the fromKey extra passed to start. initView
 * sets up the WebView before initData loads anything. It installs a WalletWebViewClient, plus a
 * ProgressWebChromeClient that reports progress back to this activity through LoadCallback, and
 * turns on JavaScript, DOM storage, caching and zoom. Only fromKey 272 loads a page, the user
 * agreement, and it does so after a loading dialog is shown.
 */
package com.velnetor.normallib.wallet.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.http.UrlConstants;
import com.velnetor.normallib.wallet.web.ProgressWebChromeClient;
import com.velnetor.normallib.wallet.web.WalletWebViewClient;

public class WebViewActivity extends BaseActivity implements ProgressWebChromeClient.LoadCallback {
    private WebView webView;

    public static void start(FragmentActivity context, int fromKey) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_webview;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        webView = (WebView) findViewById(R.id.webView);
        initWebView();
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {
        // extras is used here without a null check, so this screen expects to be opened through
        // start, which always puts a bundle.
        int key = extras.getInt("fromKey");
        DialogDisplay.getInstance().dialogLoading(this, "加载中...");
        // Any other key sets no title and loads no URL.
        if (key == 272) {
            titleBar.setTitle("示例钱包用户协议");
            webView.loadUrl(UrlConstants.USER_AGREEMENT_URL);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void initWebView() {
        webView.setWebViewClient(new WalletWebViewClient());
        //设置Web视图
        ProgressWebChromeClient mWebChromeClient = new ProgressWebChromeClient();
        // This activity receives the chrome client's load callbacks through the LoadCallback
        // interface it implements.
        mWebChromeClient.setLoadCallback(this);
        webView.setWebChromeClient(mWebChromeClient);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Mixed-content mode exists only on API 21 and later, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The cap is 8 × 1024 × 1024 = 8,388,608 bytes, and the cache lives under the app's own
        // cache directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        // Stops the WebView from offering to store passwords typed into page forms.
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

}
