package com.dalsafen.tuoxiangl.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;

/**
 * Shows a page under the title "title_name". Type 1 shows "html_data": a product's tutorial as
 * HTML, or the address of a notice's page.
 */
public class MyWebViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_webview);
        setStatusBarColor(R.color.title_bar);
        Bundle bundle = getIntent().getExtras();
        // The extras are required; the screen cannot start without them.
        setTitle(bundle.getString("title_name"));
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Any other type leaves the page blank.
        if (bundle.getInt("type") == 1) {
            String data = bundle.getString("html_data", "");
            // Only an http or https prefix is loaded as an address. Anything else is rendered as
            // HTML text.
            if (data.startsWith("http://") || data.startsWith("https://")) {
                webView.loadUrl(data);
            } else {
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
        }
    }
}
