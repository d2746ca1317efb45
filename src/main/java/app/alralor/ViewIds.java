package app.alralor;

/**
 * The SDK's view ids, as aapt numbers them in R.
 */
public final class ViewIds {
    public static final int pnWebview = R.id.pnWebview;
}
