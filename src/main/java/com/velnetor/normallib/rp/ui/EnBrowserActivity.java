package com.velnetor.normallib.rp.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnetor.normallib.R;

/** A page shown in the library, such as the user agreement: extras "title", "url" and "isProtocol". */
public class EnBrowserActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_en_browser;
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
        // With a plain WebViewClient, links open in this WebView rather than in an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Without extras there is no title or url, so the page stays blank.
        if (bundle == null) {
            return;
        }
        actionBarView.setTitle(bundle.getString("title", ""));
        // An agreement is text to read: no scripts run in it.
        webView.getSettings().setJavaScriptEnabled(!bundle.getBoolean("isProtocol"));
        String url = bundle.getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            // Back steps through the page history first and closes the screen only at its start.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
