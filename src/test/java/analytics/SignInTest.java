/*
 * Robolectric tests of the Facebook, Google and TapTap sign-in helpers. Each helper reports
 * through one LoginListener that appends "ok|openId|error" to results, so a test checks both what
 * was reported and how many times. setUp starts the Facebook init provider and creates a bare
 * activity whose started intents are read back through shadowOf.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.sdk.application.PnApplication;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TapLoginResultListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final List<String> results = new ArrayList<>();
    /**
     * An empty id or error shows up as an empty field, e.g. "false||".
     */
    private final LoginListener listener = (ok, openId, error) -> results.add(ok + "|" + openId + "|" + error);
    private Activity activity;

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("app.alralor.FacebookInitProvider").close();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void facebookLoginUsesALiveTokenOrStartsFacebookAndHearsItsResult() {
        FacebookHelper facebook = FacebookHelper.getInstance();
        // The token expires 3 600 000 ms, one hour, from now, so it counts as live and login
        // answers at once without starting any activity.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "fb-1",
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000), null, null));
        // The openId reported is fb-1, the id of this token and profile.
        Profile.setCurrentProfile(new Profile("fb-1", "Tom", null, null, "Tom", null));
        facebook.login(activity, listener);
        assertEquals("[true|fb-1|]", results.toString());

        // logout clears the current token; with the profile cleared too, login has to start
        // Facebook's own activity.
        facebook.logout();
        assertNull(AccessToken.getCurrentAccessToken());
        Profile.setCurrentProfile(null);
        facebook.login(activity, listener);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The helper starts that activity with this request code, and onActivityResult must see
        // the same code to answer.
        assertEquals(64206, started.requestCode);
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());

        // A result with another request code is ignored, so results still holds only the first
        // entry.
        facebook.onActivityResult(1234, Activity.RESULT_CANCELED, null);
        assertEquals(1, results.size());
        // A cancel with the login request code reports failure with an empty id and error.
        facebook.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertEquals("false||", results.get(1));
    }

    @Test
    public void googleLoginStartsSignInAndReportsTheAccountOrTheError() throws Exception {
        // login starts Google sign-in with request code 9001.
        GoogleHelper.login(activity, listener);
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // An account with id g-1 is built directly and passed in the result intent's extra.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-1", null, "a@b.c", null, null, null, null,
                Long.MAX_VALUE, "obfuscated", Collections.emptySet());
        // 1234 is not the helper's request code, so nothing is reported.
        GoogleHelper.onActivityResult(activity, 1234, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertTrue(results.isEmpty());
        GoogleHelper.onActivityResult(activity, 9001, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // A Status with code 4 is reported as failure, with the code and a message in the error
        // field.
        GoogleHelper.onActivityResult(activity, 9001, Activity.RESULT_OK, new Intent().putExtra("googleSignInStatus", new Status(4)));
        assertEquals("[true|g-1|, false||4: Play Game Service unavailable]", results.toString());

        GoogleHelper.logout(activity);
        // Sign-out completes asynchronously, so the loop alternates real sleeps with running the
        // main looper, up to 200 rounds or about 10 s of sleep, until the helper logs its
        // completion line.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("AlraLor GoogleHelper").stream()
                .noneMatch(log -> log.msg.startsWith("Google signOut+++++")); i++) {
            Thread.sleep(50); // sign-out completes on Play services' own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(ShadowLog.getLogsForTag("AlraLor GoogleHelper").stream().anyMatch(log -> log.msg.startsWith("Google signOut+++++")));
    }

    @Test
    public void tapTapNeedsAClientIdAndReportsFailureAndCancel() throws Exception {
        // Without tap_clientid, init and login report nothing at all.
        TapTapHelper.init(activity);
        TapTapHelper.login(activity, listener);
        assertTrue(results.isEmpty());

        PnApplication.configMap.put("tap_clientid", "tap-client");
        try {
            TapTapHelper.init(activity);
            TapTapHelper.login(activity, listener);
            // With a client id but no TapTap on the device, login fails at once with code -1.
            assertEquals("false||Code: -1 TapTap is not available on this device", results.get(0));

            // The listener TapBootstrap kept is taken from its private static field and told that
            // the login was cancelled.
            Field registered = TapBootstrap.class.getDeclaredField("listener");
            registered.setAccessible(true);
            ((TapLoginResultListener) registered.get(null)).loginCancel();
            // A cancel is reported as failure with the helper's cancel message.
            assertEquals("false||TapTap 登录取消！", results.get(1));
            TapTapHelper.logout();
        } finally {
            // finally removes the key even when an assertion fails, so later tests see no client
            // id.
            PnApplication.configMap.remove("tap_clientid");
        }
    }
}
