/*
 * Drives SingleFragmentManager over a FrameLayout in a FragmentActivity, showing Webview, Wait and
 * StoreReview fragments through show() and checking what their WebViews load. It also checks how
 * the close button follows markers in the URL. Fragment transactions only run once the main looper
 * idles, so every show and removal is followed by idle before counts are read. The replace extra
 * and the checkRemove argument decide which earlier fragments are cleared, and destroy stops the
 * manager from showing any more.
 */
package app.webfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pn.sdk.wrappWebview.JsApi;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SingleFragmentManagerTest {

    private FragmentActivity activity;
    private SingleFragmentManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        // The container needs a view id because fragment transactions place fragments by container
        // id.
        container.setId(0x7f990001);
        activity.setContentView(container);
        manager = new SingleFragmentManager(container, activity.getSupportFragmentManager());
    }

    /**
     * Every fragment gets the same msg and seconds extras, and only url, replace and checkRemove
     * vary; the last entry in the activity's fragment list is the one just shown.
     */
    private BaseFragment show(Class<? extends BaseFragment> cls, String url, boolean replace, boolean checkRemove) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("msg", "it's");
        extras.putInt("seconds", 30);
        extras.putBoolean("replace", replace);
        manager.showFragment(cls, extras, checkRemove);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (BaseFragment) fragments.get(fragments.size() - 1);
    }

    @Test
    public void webviewFragmentLoadsItsUrlWithTheBridgeAndFollowsTheCloseMarkers() {
        BaseFragment fragment = show(WebviewFragment.class, "https://game.test/notice?disable_close_btn", false, false);
        ShadowWebView web = shadowOf(fragment.webView);
        assertEquals("https://game.test/notice?disable_close_btn", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("AlraLorNative") instanceof JsApi);
        // The disable_close_btn marker in the first URL hides the close button; that URL has no
        // antiaddiction text, so that flag stays off.
        assertTrue(fragment.hiddenClose);
        assertFalse(fragment.antiAddictionOpened);

        // When a URL carries both markers, enable_close_btn wins and the button shows again; a
        // later URL with neither marker leaves it shown.
        web.getWebViewClient().onPageStarted(fragment.webView, "https://game.test/next?disable_close_btn&enable_close_btn", null);
        assertFalse(fragment.hiddenClose);
        web.getWebViewClient().onPageStarted(fragment.webView, "https://game.test/plain", null);
        assertFalse(fragment.hiddenClose);

        // A URL containing antiaddiction sets antiAddictionOpened on the new fragment.
        assertTrue(show(WebviewFragment.class, "https://game.test/antiaddiction", false, false).antiAddictionOpened);
    }

    @Test
    public void waitFragmentFollowsTheCloseMarkersAndCallsTheEntryWithTheEscapedMessageWhenAPageFinishes() {
        BaseFragment fragment = show(WaitFragment.class, "https://game.test/wait", false, false);
        WebView webView = fragment.webView;
        assertEquals("https://game.test/wait", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://game.test/wait?disable_close_btn", null);
        assertTrue(fragment.hiddenClose);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://game.test/wait");
        // When the page finishes, the fragment calls AlraLorEntry with msg and seconds as quoted
        // strings. The apostrophe in it's is escaped to it\'s so it does not end the argument, and
        // 30 becomes '30'.
        assertEquals("javascript:AlraLorEntry('it\\'s','30')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void replaceClearsEveryFragmentAndCheckRemoveOnlyThoseOfTheSameClass() {
        show(WebviewFragment.class, "https://game.test/a", false, false);
        show(WaitFragment.class, "https://game.test/b", false, false);
        // With replace set, the Webview and Wait fragments shown earlier are cleared, leaving only
        // the review fragment, which also gets the bridge and follows the close marker.
        BaseFragment review = show(StoreReviewFragment.class, "https://game.test/review?disable_close_btn", true, false);
        assertEquals(1, manager.getFragmentCount());
        assertEquals("https://game.test/review?disable_close_btn", shadowOf(review.webView).getLastLoadedUrl());
        assertTrue(shadowOf(review.webView).getJavascriptInterface("AlraLorNative") instanceof JsApi);
        shadowOf(review.webView).getWebViewClient().onPageStarted(review.webView, "https://game.test/review?disable_close_btn", null);
        assertTrue(review.hiddenClose);

        show(WaitFragment.class, "https://game.test/c", false, false);
        // With checkRemove, the earlier WaitFragment for c is removed, but the
        // StoreReviewFragment, being of another class, stays first, which gives a count of 2.
        show(WaitFragment.class, "https://game.test/d", false, true);
        assertEquals(2, manager.getFragmentCount());
        assertEquals(StoreReviewFragment.class, activity.getSupportFragmentManager().getFragments().get(0).getClass());
    }

    @Test
    public void fragmentsAreRemovedByNameOrInstanceAndBadArgumentsChangeNothing() {
        show(WaitFragment.class, "https://game.test/a", false, false);
        BaseFragment web = show(WebviewFragment.class, "https://game.test/b", false, false);
        // An empty name and a null fragment are both ignored, so both fragments remain.
        manager.removeFragmentByName("");
        manager.removeFragment(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getFragmentCount());

        // Removal by name takes the fully qualified class name.
        manager.removeFragmentByName(WaitFragment.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getFragmentCount());
        manager.removeFragment(web);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.getFragmentCount());
    }

    @Test
    public void destroyRemovesAllAndEndsTheManagerAndFinishActivity2FinishesTheActivity() {
        show(WaitFragment.class, "https://game.test/a", false, false);
        // destroy removes every fragment without finishing the activity, and a later showFragment
        // adds nothing.
        manager.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
        manager.showFragment(WaitFragment.class, new Bundle(), false);
        assertEquals(0, manager.getFragmentCount());
        assertFalse(activity.isFinishing());

        // This call finishes the host activity, which destroy alone did not do.
        manager.finishActivity();
        assertTrue(activity.isFinishing());
    }
}
