/*
 * Holds a WebView and a javascript: URL as a Runnable, so the load can be queued and run later;
 * run logs the URL and then loads it.
 */
package com.pn.sdk.wrappWebview;

import android.webkit.WebView;

import com.pn.sdk.utils.Logger;

/**
 * Runs a "javascript:..." URL in the WebView; it must run on the main thread.
 */
public class CallJsThread implements Runnable {

    private final WebView webView;
    private final String javascriptUrl;

    public CallJsThread(WebView webView, String javascriptUrl) {
        this.webView = webView;
        this.javascriptUrl = javascriptUrl;
    }

    @Override
    public void run() {
        Logger.d("AlraLor CallJsThread", "call js: " + javascriptUrl);
        webView.loadUrl(javascriptUrl);
    }
}
