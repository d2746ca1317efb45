/*
 * Shows a web page in a fragment. The view step inflates the WebView layout and exposes a JsApi to
 * page scripts as AlraLorNative. onViewCreated reads the url argument and sets the inherited
 * anti-addiction flag when PnApplication accepts that url. It then checks the close-button state,
 * installs a client that updates the close button on each page start, and loads the url.
 */
package app.webfragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.alralor.R;
import app.sdk.application.PnApplication;
import com.pn.sdk.utils.Logger;
import com.pn.sdk.utils.PnUtils;

import com.pn.sdk.wrappWebview.JsApi;

/**
 * web页面Fragment
 */
public class WebviewFragment extends BaseFragment {

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pn_webview_layout, null);
        webView = view.findViewById(R.id.pnWebview);
        // Unlike the two other web fragments here, JsApi gets a third argument, true. It is
        // registered here, before loadUrl runs in onViewCreated, so the first page can already
        // reach AlraLorNative.
        webView.addJavascriptInterface(new JsApi(getActivity(), this, true), "AlraLorNative");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without getArguments() the fragment stays blank: no client is set and nothing is loaded.
        if (getArguments() == null) {
            Logger.error("AlraLor PnWebviewFragment ", "获取页面url失败，return");
            return;
        }
        String url = getArguments().getString("url");
        // When checkAntiAddiction returns true for this url, the inherited antiAddictionOpened
        // flag is set before the page loads; nothing here clears it.
        if (PnApplication.checkAntiAddiction(url)) {
            //防沉迷页面
            Logger.debug("AlraLor PnWebviewFragment ", "AntiAddiction, mBaseFragment.openedAddiction = true!");
            antiAddictionOpened = true;
        }
        // The close-button state is checked once for the initial url here. showCloseButton then
        // runs again for each page start below, including redirects and later navigations.
        PnUtils.checkCloseButtonStatus(this, url);
        Logger.debug("AlraLor PnWebviewFragment ", "loadurl: " + url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug("AlraLor PnWebviewFragment ", "webview, onPageStarted:  " + url);
                // Qualified with WebviewFragment.this to call the fragment's method from inside
                // the anonymous client.
                WebviewFragment.this.showCloseButton(url);
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.loadUrl(url);
    }
}
