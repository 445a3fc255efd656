package com.velnetor.normallib.wallet.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velnetor.normallib.base.fragment.DialogDisplay;

/** Hands a page's load progress to its screen. */
public class ProgressWebChromeClient extends WebChromeClient {

    /** By default, a page loaded to the end closes the loading dialog. */
    public interface LoadCallback {
        /**
         * Default, so a screen gets the dialog closed without writing anything. An override
         * replaces this unless it calls the default itself.
         */
        default void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
            }
        }
    }

    private LoadCallback loadCallback;

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With no callback set, progress goes nowhere and the dialog stays open.
        if (loadCallback != null) {
            loadCallback.onProgressChanged(view, newProgress);
        }
    }
}
