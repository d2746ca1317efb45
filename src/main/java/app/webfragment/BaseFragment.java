/*
 * Gives the web fragments shared state that PnUtils and the manager act on. The setters only store
 * values, and showCloseButton passes the fragment and the URL to PnUtils.checkCloseButtonStatus,
 * which decides the button.
 */
package app.webfragment;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.pn.sdk.utils.PnUtils;

/**
 * The web-page fragments' base: their WebView, whether the close button is hidden, whether the
 * anti-addiction page was opened, and the manager that shows them.
 */
public class BaseFragment extends Fragment {

    protected WebView webView;
    protected boolean antiAddictionOpened;
    protected boolean hiddenClose;
    /**
     * Null until setSingleFragmentManager is called.
     */
    protected SingleFragmentManager fragmentManager;

    /**
     * The close button follows the markers in the page's URL.
     */
    public void showCloseButton(String url) {
        PnUtils.checkCloseButtonStatus(this, url);
    }

    public void setHiddenClose(boolean hidden) {
        hiddenClose = hidden;
    }

    public void setSingleFragmentManager(SingleFragmentManager manager) {
        fragmentManager = manager;
    }
}
