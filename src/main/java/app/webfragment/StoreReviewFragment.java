package app.webfragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.alralor.R;
import com.pn.sdk.utils.Logger;

import com.pn.sdk.wrappWebview.JsApi;

/**
 * 评测推荐
 */
public class StoreReviewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pn_webview_layout, null);
        webView = view.findViewById(R.id.pnWebview);
        // The interface is added before loadUrl below so that the loaded page can already see
        // AlraLorNative.
        webView.addJavascriptInterface(new JsApi(getActivity(), this), "AlraLorNative");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without getArguments() the WebView stays blank: no client is set and nothing is loaded. msg and
        // seconds are only logged here.
        if (getArguments() != null) {
            String url = getArguments().getString("url");
            String msg = getArguments().getString("msg");
            int seconds = getArguments().getInt("seconds");
            Logger.debug("AlraLor PnStorereviewFragment ", "msg:" + msg + " seconds: " + seconds);
            Logger.debug("AlraLor PnStorereviewFragment ", "loadurl: " + url);

            // showCloseButton runs again on every navigation start, including redirects, so the
            // close button follows the current page.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Logger.debug("AlraLor PnStorereviewFragment ", "storereview, onPageStarted:  " + url);
                    showCloseButton(url);
                    super.onPageStarted(view, url, favicon);
                }
            });
            webView.loadUrl(url);
        }
    }
}
