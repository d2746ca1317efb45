/*
 * Only stores the activity, the fragment and the webviewPage flag, and declares no methods.
 */
package com.pn.sdk.wrappWebview;

import android.app.Activity;

import app.webfragment.BaseFragment;

/**
 * The JavaScript bridge object that the web-page fragments add to their WebView as
 * "AlraLorNative". It knows the activity and the fragment that show the page.
 */
public class JsApi {

    private final Activity activity;
    private final BaseFragment fragment;
    private final boolean webviewPage;

    public JsApi(Activity activity, BaseFragment fragment) {
        // The two-argument form is the same as passing false for webviewPage.
        this(activity, fragment, false);
    }

    public JsApi(Activity activity, BaseFragment fragment, boolean webviewPage) {
        this.activity = activity;
        this.fragment = fragment;
        this.webviewPage = webviewPage;
    }
}
