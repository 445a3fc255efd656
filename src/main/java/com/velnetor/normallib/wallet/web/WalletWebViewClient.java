package com.velnetor.normallib.wallet.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the links of the wallet's pages in the same view. */
public class WalletWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading here keeps the link out of the system browser.
        view.loadUrl(url);
        return true;
    }
}
