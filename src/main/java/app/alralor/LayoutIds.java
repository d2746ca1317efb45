package app.alralor;

/**
 * The SDK's layouts, as aapt numbers them in R.
 */
public final class LayoutIds {
    public static final int pn_webview_layout = R.layout.pn_webview_layout;
}
