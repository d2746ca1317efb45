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

import com.pn.sdk.wrappWebview.CallJsThread;
import com.pn.sdk.wrappWebview.JsApi;
import com.pn.sdk.wrappWebview.MainThreadRunner;

/**
 * 请等待fragment
 */
public class WaitFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pn_webview_layout, null);
        webView = view.findViewById(R.id.pnWebview);
        // The interface is added before loadUrl below so that the first page already sees
        // AlraLorNative.
        webView.addJavascriptInterface(new JsApi(getActivity(), this), "AlraLorNative");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String url = getArguments().getString("url");
            String msg = getArguments().getString("msg");
            int seconds = getArguments().getInt("seconds");

            Logger.debug("AlraLor PnWaitFragment ", "msg:" + msg + " seconds: " + seconds);
            Logger.debug("AlraLor PnWaitFragment ", "loadurl: " + url);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Logger.debug("AlraLor PnWaitFragment ", "wait, onPageStarted:  " + url);
                    showCloseButton(url);
                    super.onPageStarted(view, url, favicon);
                }
            });
            webView.loadUrl(url);

            // loadUrl returns before the page loads, so the client installed by this call gets
            // this page's onPageStarted and onPageFinished.
            callJsMethod(webView, msg, seconds);
        }
    }

    /**
     * web回调
     *
     * @param webView 页面控制器
     * @param msg     信息
     * @param seconds 剩余秒数
     */
    private void callJsMethod(WebView webView, String msg, int seconds) {
        Logger.debug("AlraLor PnWaitFragment ", "waitCallJs:msg:  " + msg + " seconds: " + seconds);
        // 转义后再拼进JS字符串字面量
        String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled: it's becomes it\'s. A null msg reaches JS as the text 'null'. seconds is passed
        // quoted, e.g. '30'.
        final String jsMethodName = "javascript:AlraLorEntry('" + safeMsg + "','" + seconds + "')";
        // A WebView keeps one client, so this replaces the one set in onViewCreated(View, Bundle) and
        // follows the close markers too. The JS call runs on every page that finishes loading, not
        // just the first.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug("AlraLor PnWaitFragment ", "wait, onPageStarted:  " + url);
                showCloseButton(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.info("AlraLor PnWaitFragment ", "onPageFinished：url: " + url + "  jsMethodName: " + jsMethodName);
                MainThreadRunner.runOnMainThread(new CallJsThread(view, jsMethodName));
            }
        });
    }
}
