/*
 * Checks small Android helpers: the permission bridge authority, ActivityLauncher, DisplayUtils
 * conversions, Placeholder and StoreReviewHelper.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import analytics.StoreReviewHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.dormedor.DisplayUtils;

import bridge.Placeholder;

import permission.launch.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bridgeAuthorityAddsTheSuffixOnlyWhenGiven() {
        // The authority is the package name followed by .pn.permission.bridge, with a dot and the
        // suffix added only when the suffix is non-empty.
        assertEquals("app.alralor.pn.permission.bridge.camera", PermissionBridge.getBridgeAuthority(app, "camera"));
        assertEquals("app.alralor.pn.permission.bridge", PermissionBridge.getBridgeAuthority(app, ""));
        assertEquals("app.alralor.pn.permission.bridge", PermissionBridge.getBridgeAuthority(app, null));
    }

    @Test
    public void activityLauncherStartsTheIntentWithItsRequestCode() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // startForResult passes both the intent and the request code on to the activity.
        new ActivityLauncher(activity).startForResult(new Intent("app.alralor.PICK"), 7);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("app.alralor.PICK", started.intent.getAction());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void displayUtilsConvertWithTheScreenDensity() {
        // The xhdpi qualifier gives a density of 2, so 10 dp is 20 px, 21 px is 10.5 dp and comes
        // out as 11, and a height of 640 dp is 1280 px.
        assertEquals(20, DisplayUtils.dpToPx(app, 10));
        assertEquals(11, DisplayUtils.pxToDp(app, 21));
        assertEquals(1280, DisplayUtils.getScreenHeight(app));
    }

    @Test(expected = NullPointerException.class)
    public void placeholderAcceptThrows() {
        new Placeholder().accept(1);
    }

    @Test
    public void storeReviewAsksPlayForTheFlowAndReportsNothingWhileItIsPending() {
        // requestReview must not show a toast while the Play review request is still pending after
        // the main looper idles.
        StoreReviewHelper.requestReview(Robolectric.setupActivity(Activity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
