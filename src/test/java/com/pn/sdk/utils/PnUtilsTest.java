/*
 * Covers the static helpers in PnUtils: translation lookup against stored Prefs values, device
 * ids, the guid and signature hash, and activity tracking and exit. It also covers settings flags
 * from PnApplication.configMap and Prefs, and the asset, JSON, orientation and view helpers.
 * PnUtils keeps a static translateCache and configMap is static too, so setUp and tearDown reset
 * both around each test; without that, a translation loaded by one test would answer the next.
 */
package com.pn.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.os.Process;
import android.util.Base64;
import android.view.View;

import app.sdk.application.PnApplication;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PnUtilsTest {

    /**
     * Maps each language code to a JSON string of key-to-text pairs, so the inner quotes are
     * escaped twice; en also has hi, with a {0} placeholder for formatText.
     */
    private static final String TRANSLATIONS =
            "{\"cn\":\"{\\\"ok\\\":\\\"好\\\"}\",\"en\":\"{\\\"ok\\\":\\\"OK\\\",\\\"hi\\\":\\\"Hi {0}\\\"}\"}";

    @Before
    public void setUp() throws Exception {
        Field cache = PnUtils.class.getDeclaredField("translateCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    @After
    public void tearDown() {
        // configMap outlives a single test, so the keys that settingsChecks puts are taken out
        // again.
        PnApplication.configMap.remove("providers");
        PnApplication.configMap.remove("privateAntiAStatus");
    }

    @Test
    public void translationsComeFromTheCacheThenTheStoredLanguageThenTheKey() {
        // With nothing stored, the key itself comes back.
        assertEquals("ok", PnUtils.getTranslatedText("ok"));
        Prefs.put("translateContent", TRANSLATIONS);
        // With no langid stored, the language is the settings default cn, so the cn text is used.
        assertEquals("好", PnUtils.getTranslatedText("ok"));

        Prefs.put("langid", "en");
        // Storing langid en switches the result to the en text, and formatText fills {0} from its
        // arguments.
        assertEquals("OK", PnUtils.getTranslatedText("ok"));
        assertEquals("Hi Tom", PnUtils.formatText("hi", new Object[] {"Tom"}));
        assertEquals("OK", PnUtils.getTranslatedText("ok"));
        // A key missing from the language gives the key back, and formatText with null arguments
        // gives an empty string.
        assertEquals("missing", PnUtils.getTranslatedText("missing"));
        assertEquals("", PnUtils.formatText("hi", null));
    }

    @Test
    public void anUnknownLanguageGivesTheKeyAndTheLanguageFallsBackToTheSetting() {
        assertEquals("cn", PnUtils.getLanguage());
        Prefs.put("translateContent", TRANSLATIONS);
        Prefs.put("langid", "fr");
        // fr has no entry in the translations, so the key is returned, yet getLanguage still
        // reports fr as stored.
        assertEquals("ok", PnUtils.getTranslatedText("ok"));
        assertEquals("fr", PnUtils.getLanguage());
    }

    @Test
    public void initDeviceIdsCallsBackOnceWithoutPlayServicesAndAsksForTheOaid() throws Exception {
        List<String> ids = new ArrayList<>();
        // The latch lets the test wait for a callback that may come from another thread. The 200
        // ms sleep afterwards gives a second call time to show up, so the list check proves there
        // was exactly one.
        CountDownLatch called = new CountDownLatch(1);
        PnUtils.initDeviceIds(Robolectric.setupActivity(Activity.class), deviceId -> {
            ids.add(deviceId);
            called.countDown();
        });
        assertTrue(called.await(10, TimeUnit.SECONDS));
        Thread.sleep(200);
        // Without Play services, and with the unsupported-device code from MdidSdkHelper, the id
        // stays empty and the OAID path logs that the device is unsupported.
        assertEquals(List.of(""), ids);
        assertTrue(ShadowLog.getLogsForTag("AlraLor PnUtils").stream().anyMatch(log -> log.msg.equals("获取OAID：不支持的设备")));
        assertEquals("", PnUtils.getDeviceId());
    }

    @Test
    public void guidIsMadeOnceAndHashKeyIsTheCachedSha1OfTheFirstSignature() throws Exception {
        String guid = PnUtils.getGuid();
        assertEquals(36, guid.length());
        assertEquals(guid, PnUtils.getGuid());

        // Gives the app one signature whose hex text 0102 is the bytes 1 and 2. The expected key
        // is the Base64 of their SHA-1 digest, trimmed because Base64.DEFAULT ends with a newline.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("app.alralor").signatures = new Signature[] {new Signature("0102")};
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] {1, 2}), Base64.DEFAULT).trim();
        assertEquals(expected, PnUtils.getHashKey());
        assertEquals(expected, Prefs.get("hashkey", ""));
        assertTrue(PnUtils.getScreenSize().matches("\\d+_\\d+"));
    }

    @Test
    public void finishAllActivitiesFinishesEachLiveOneAndExitAppEndsTheProcess() {
        Activity first = Robolectric.setupActivity(Activity.class);
        Activity second = Robolectric.setupActivity(Activity.class);
        PnUtils.recordActivity(first);
        // Recording a null activity does not fail, and finishAllActivities finishes the activity
        // that was recorded.
        PnUtils.recordActivity(null);
        PnUtils.finishAllActivities();
        assertTrue(first.isFinishing());

        PnUtils.recordActivity(second);
        // exitApp finishes the activity and kills its own process; ShadowProcess only records the
        // kill, so the test keeps running.
        PnUtils.exitApp(second);
        assertTrue(second.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void settingsChecks() {
        assertFalse(PnUtils.containsProvider("google"));
        assertFalse(PnUtils.isFirebaseEnabled());
        PnApplication.configMap.put("providers", "googleplay,firebase");
        // google matches even though the list only names googleplay, so the check is not on whole
        // entries, while an empty name does not match.
        assertTrue(PnUtils.containsProvider("google"));
        assertFalse(PnUtils.containsProvider(""));
        assertTrue(PnUtils.isFirebaseEnabled());

        assertEquals("", PnUtils.getAntiAddictionStatus());
        PnApplication.configMap.put("privateAntiAStatus", "on");
        assertEquals("on", PnUtils.getAntiAddictionStatus());

        assertFalse(PnUtils.isAntiAddictionEnabled());
        Prefs.put("config", "{\"antiaddiction\":false}");
        // antiaddiction set to false in the stored config yields true; a config without that key,
        // or text that is not JSON, yields false.
        assertTrue(PnUtils.isAntiAddictionEnabled());
        Prefs.put("config", "{\"other\":1}");
        assertFalse(PnUtils.isAntiAddictionEnabled());
        Prefs.put("config", "not json");
        assertFalse(PnUtils.isAntiAddictionEnabled());

        assertFalse(PnUtils.isPrivateTrackLogEnabled());
        Prefs.put("privateTrackLog", "YES");
        // Only lower-case yes turns on private track logging; YES does not.
        assertFalse(PnUtils.isPrivateTrackLogEnabled());
        Prefs.put("privateTrackLog", "yes");
        assertTrue(PnUtils.isPrivateTrackLogEnabled());
    }

    @Test
    public void textAndAndroidChecks() {
        String asset = PnUtils.readAssetFile("pn_config.json");
        // The packaged pn_config.json is read from assets, and a missing file gives an empty
        // string.
        assertTrue(asset.startsWith("{  \"tapdb\": \"\",  \"tapdb_host\""));
        assertEquals("", PnUtils.readAssetFile("absent.json"));
        assertTrue(PnUtils.isJsonValid("{\"a\":1}"));
        // Only a JSON object counts as valid; an array and null do not.
        assertFalse(PnUtils.isJsonValid("[1]"));
        assertFalse(PnUtils.isJsonValid(null));

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, PnUtils.getScreenOrientation(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, PnUtils.getScreenOrientation(RuntimeEnvironment.getApplication()));

        Activity activity = Robolectric.setupActivity(Activity.class);
        // findActivity finds the activity behind a view's context, and gives null both for a view
        // on the application context and for no view at all.
        assertSame(activity, PnUtils.findActivity(new View(activity)));
        assertNull(PnUtils.findActivity(new View(RuntimeEnvironment.getApplication())));
        assertNull(PnUtils.findActivity(null));
    }
}
