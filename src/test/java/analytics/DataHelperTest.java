/*
 * Robolectric tests of DataHelper, EventHelper, FacebookHelper and GameAnalytics. Analytics
 * records go to TapServer and are read back with TapServer.next, while the other trackers are
 * checked through ShadowLog and the Prefs key "envent_tracked". setUp points the tapdb settings at
 * the loopback server, clears its records, starts the Facebook init provider and drops the
 * EventHelper singleton, so each test starts fresh; tearDown removes the settings again.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.core.GameAnalytics;

import android.app.Activity;

import app.sdk.application.PnApplication;

import com.facebook.FacebookSdk;
import com.pn.sdk.utils.Prefs;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // configMap must already exist here, so the application's onCreate has loaded the settings
        // before setUp runs.
        PnApplication.configMap.put("tapdb", "tapdb-key");
        // tapdb_host is the loopback URL that start returns.
        PnApplication.configMap.put("tapdb_host", TapServer.start());
        // reset also clears GameAnalytics' static fields, so initialThirdParty in each test starts
        // it afresh.
        TapServer.reset();
        // Android creates Facebook's init provider at start; Robolectric does when it is first asked for.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("app.alralor.FacebookInitProvider").close();
        // Clearing EventHelper's private singleton field makes the next getInstance build a new
        // one.
        Field instance = EventHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        PnApplication.configMap.remove("tapdb_host");
        PnApplication.configMap.remove("tapdb");
        PnApplication.configMap.remove("kochava_android");
        // Runs initialThirdParty again after the keys are gone, so the next test does not start
        // with this test's trackers set up.
        DataHelper.initialThirdParty("");
    }

    @Test
    public void signInLevelServerAndPaymentReachTapDB() throws Exception {
        // Starting the third parties with channel "ch-9" sends a device identify record at once,
        // before any sign-in, so it is read with a null identify.
        DataHelper.initialThirdParty("ch-9");
        JSONObject device = TapServer.next("identify", null);
        // The index is "game_analysis-" followed by the tapdb setting.
        assertEquals("game_analysis-tapdb-key", device.getString("index"));
        assertEquals("ch-9", device.getJSONObject("properties").getString("channel"));

        // didSignIn reads the account from Prefs, so the identifier and uid are stored first.
        Prefs.put("identifier", "acc-1");
        Prefs.put("uid", "Tom");
        DataHelper.didSignIn(activity);
        DataHelper.setLevel(5);
        DataHelper.setServer("s-2");
        DataHelper.paymentSuccess(activity, "gem", 1.5f, "o-9", "CNY", "alipay");

        // Sign-in sends an identify record keyed by the account identifier, and the events after
        // it carry that identifier, which event() relies on.
        assertEquals("acc-1", TapServer.next("identify", "acc-1").getString("identify"));
        // The stored uid comes back as the name property.
        assertEquals("Tom", event("name").getString("name"));
        assertEquals(5, event("level").getInt("level"));
        assertEquals("s-2", event("server").getString("server"));
        JSONObject charge = event("charge");
        // The price is sent in hundredths: 1.5f gives 150.
        assertEquals(150, charge.getLong("amount"));
        // The charge records "google" as the payment, whatever payment name the call passed.
        assertEquals("google", charge.getString("payment"));
    }

    @Test
    public void freePaymentsAndAnUnsetTapdbKeySendNothing() throws Exception {
        DataHelper.initialThirdParty("ch-9");
        Prefs.put("identifier", "acc-1");
        DataHelper.didSignIn(activity);
        // Zero and negative prices send no charge; event() below takes the first event for acc-1,
        // so it passes only if no charge or other event came before the level.
        DataHelper.paymentSuccess(activity, "gem", 0f, "o-1", "CNY", "alipay");
        DataHelper.paymentSuccess(activity, "gem", -2f, "o-2", "CNY", "alipay");
        DataHelper.setLevel(2);
        assertEquals(2, event("level").getInt("level"));

        // With the tapdb key empty, initialising again leaves DataHelper's level and server calls
        // unsent.
        PnApplication.configMap.put("tapdb", "");
        DataHelper.initialThirdParty("ch-9");
        DataHelper.setLevel(3);
        DataHelper.setServer("s-3");
        GameAnalytics.setLevel(4);
        // GameAnalytics called directly still sends, so its level 4 is the first event seen after
        // the level 2.
        assertEquals(4, event("level").getInt("level"));
    }

    @Test
    public void kochavaHearsPurchasesOnlyOnceItsGuidIsSet() {
        DataHelper.initialThirdParty("ch-9");
        DataHelper.paymentSuccess(activity, "gem", 1.5f, "o-1", "CNY", "alipay");
        // Without kochava_android the purchase writes nothing under that tag.
        assertEquals(0, ShadowLog.getLogsForTag("Kochava stand-in").size());

        PnApplication.configMap.put("kochava_android", "kv-guid");
        // Initialising again after the guid is set starts that tracker, so the next purchase is
        // heard.
        DataHelper.initialThirdParty("ch-9");
        DataHelper.paymentSuccess(activity, "gem", 1.5f, "o-2", "CNY", "alipay");
        // Index 1 skips the line logged before the purchase; the expected text carries the price,
        // currency and product name as passed.
        assertEquals("event 6 price=1.5 currency=CNY name=gem ",
                ShadowLog.getLogsForTag("Kochava stand-in").get(1).msg);
    }

    @Test
    public void trackOnceDropsRepeatsKeepsThemInPrefsAndNeverDropsDup() throws Exception {
        EventHelper events = EventHelper.getInstance(activity);
        // trackOnce gives false the first time a name is seen and true for a repeat.
        assertFalse(events.trackOnce(activity, "tutorial"));
        assertTrue(events.trackOnce(activity, "tutorial"));
        // Names starting with "dup_" are never counted as repeats.
        assertFalse(events.trackOnce(activity, "dup_chest"));
        assertFalse(events.trackOnce(activity, "dup_chest"));

        // Running setUp again drops the singleton, so the true for "tutorial" shows that the seen
        // names were kept in Prefs and not only in memory.
        setUp();
        assertTrue(EventHelper.getInstance(activity).trackOnce(activity, "tutorial"));
        assertFalse(EventHelper.getInstance(activity).trackOnce(activity, "dup_chest"));
    }

    @Test
    public void evtTrack2MapsStandardNamesAndSendsOthersOnceAsCustomEvents() {
        // "stdlevel" is a standard name: no custom event goes out, and the Prefs list holds each
        // mapped platform name plus the original.
        DataHelper.evtTrack(activity, "stdlevel", false);
        assertEquals(0, customEvents());
        String tracked = (String) Prefs.get("envent_tracked", "");
        assertTrue(tracked, tracked.contains("\"fb_mobile_add_to_cart\"") && tracked.contains("\"af_add_to_cart\"")
                && tracked.contains("\"add_to_cart\"") && tracked.contains("\"stdlevel\""));

        // A custom name passed with true is sent once, and its repeat is dropped.
        DataHelper.evtTrack(activity, "boss_killed", true);
        DataHelper.evtTrack(activity, "boss_killed", true);
        assertEquals(1, customEvents());
        // "dup_" names go out every time, so the count reaches 1 + 2 = 3.
        DataHelper.evtTrack(activity, "dup_boss", true);
        DataHelper.evtTrack(activity, "dup_boss", true);
        assertEquals(3, customEvents());
    }

    @Test
    public void facebookTrackingRunsOnceInitialisedAndRatesOnlyOnce() {
        // The provider started in setUp has already initialised the SDK.
        assertTrue(FacebookSdk.isInitialized());
        FacebookHelper facebook = FacebookHelper.getInstance();
        facebook.trackRated();
        facebook.trackRegistration(activity);
        facebook.trackTransferred(activity, "Donate");
        facebook.trackLevel(activity, 3);
        facebook.trackAchievement(activity, "boss_killed");
        String tracked = (String) Prefs.get("envent_tracked", "");
        // Only the rating, registration and transfer names are recorded, in call order; level and
        // achievement tracking add nothing to the list.
        assertEquals("[\"fb_mobile_rate\",\"fb_mobile_complete_registration\",\"Donate\"]", tracked);
        // A second trackRated is skipped, and the skip is logged exactly once.
        facebook.trackRated();
        assertEquals(1, ShadowLog.getLogsForTag("AlraLor FacebookHelper").stream()
                .filter(log -> log.msg.startsWith("appEventNameRated>> 取消统计")).count());
    }

    /**
     * DataHelper logs "begin evtTrack..." once for each custom event it starts, so counting that
     * line counts custom events.
     */
    private static long customEvents() {
        return ShadowLog.getLogsForTag("AlraLor DataHelper").stream().filter(log -> log.msg.equals("begin evtTrack...")).count();
    }

    /**
     * Takes the next event record for acc-1 and checks its name; when none arrives within 10 s,
     * next returns null and the test fails.
     */
    private static JSONObject event(String name) throws Exception {
        JSONObject record = TapServer.next("event", "acc-1");
        assertEquals(name, record.getString("name"));
        return record.getJSONObject("properties");
    }
}
