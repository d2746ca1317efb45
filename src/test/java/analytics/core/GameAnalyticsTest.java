/*
 * Drives GameAnalytics and TapDBClient against TapServer, a local endpoint that keeps what they
 * post. Each test reads the records back with TapServer.next, chosen by record type and by the
 * identity they carry, with null for the device record. The assertions fix what each call sends,
 * which inputs are dropped and the order in which events arrive. setUp resets the server, so
 * records from one test never reach the next.
 */
package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.TapServer;
import analytics.tapdb.TapDBClient;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TapServer.start();
        // Reset runs after start in every test; without it, records left by an earlier test would
        // be the first ones next returns.
        TapServer.reset();
    }

    @Test
    public void initIdentifiesTheDeviceAndUserCallsSendTheirEvents() throws Exception {
        GameAnalytics.init(app, "game-1", "ch-1", "1.2");
        JSONObject device = TapServer.next("identify", null);
        assertEquals("game_analysis-game-1", device.getString("index"));
        assertEquals("GameAnalysis", device.getString("module"));
        JSONObject properties = device.getJSONObject("properties");
        assertEquals("mobile", properties.getString("identifyType"));
        assertEquals("ch-1", properties.getString("channel"));
        assertEquals("1.2", properties.getString("ver"));
        assertTrue(properties.getString("system_version").startsWith("Android "));
        // Width must be at least height, even on the default portrait screen that PnUtilsTest also
        // checks.
        assertTrue(properties.getInt("width") >= properties.getInt("height"));

        GameAnalytics.setUserId("player-1");
        JSONObject user = TapServer.next("identify", "player-1").getJSONObject("properties");
        // Setting a user id sends a second identify under that id, and its mobile_identify repeats
        // the device identity to link the two. It then sends a user event filed under the device
        // identity, not the player's.
        assertEquals(device.getString("identify"), user.getString("mobile_identify"));
        assertEquals("user", TapServer.next("event", device.getString("identify")).getString("name"));

        GameAnalytics.setLevel(12);
        GameAnalytics.recordCharge("o-1", "gem", 600, "CNY", "alipay");
        GameAnalytics.setName("Tom");
        GameAnalytics.setServer("s-1");
        // The four calls come back under player-1 in the order they were made, because event()
        // takes records one at a time and checks each name.
        assertEquals(12, event("level").getInt("level"));
        JSONObject charge = event("charge");
        assertEquals(600, charge.getLong("amount"));
        assertEquals("o-1", charge.getString("order_id"));
        assertEquals("alipay", charge.getString("payment"));
        assertEquals("Tom", event("name").getString("name"));
        assertEquals("s-1", event("server").getString("server"));
    }

    @Test
    public void badAppIdsEarlyEventsAndOutOfRangeAmountsAreDropped() throws Exception {
        // An empty id and a 257-character id must both be refused without sending anything, so the
        // first identify seen is the one for game-3.
        GameAnalytics.init(app, "", null, null);
        GameAnalytics.init(app, new String(new char[257]).replace('\0', 'a'), null, null);
        GameAnalytics.init(app, "game-3", null, null);
        assertEquals("game_analysis-game-3", TapServer.next("identify", null).getString("index"));

        // setLevel runs before any user id is set, so it is dropped as an early event; that is why
        // the first event under player-1 is a charge.
        GameAnalytics.setLevel(3);
        GameAnalytics.setUserId("player-1");
        // Amounts of 0 and 100000000001 are dropped while 100000000000 goes out, so the accepted
        // range starts above zero and ends at 100000000000 inclusive.
        GameAnalytics.recordCharge("o-2", "gem", 0, null, null);
        GameAnalytics.recordCharge("o-3", "gem", 100000000001L, null, null);
        GameAnalytics.recordCharge("o-4", "gem", 100000000000L, null, null);
        JSONObject first = TapServer.next("event", "player-1");
        assertEquals("charge", first.getString("name"));
        assertEquals("o-4", first.getJSONObject("properties").getString("order_id"));
    }

    @Test
    public void aRecordRefusedForGoodAcceptedOrUnsendableIsNotRetriedAndLaterRecordsGoOut() throws Exception {
        String url = TapServer.start();
        TapDBClient client = new TapDBClient(app, "acc", null, "cat");
        client.identify("id-5", null);
        // The three hosts stand for a record refused for good, one accepted, and one that cannot
        // be sent because its URL has no scheme.
        for (String host : new String[] {url + "gone/", url + "accepted/", "no-scheme/"}) {
            TapDBClient.setServerUrl(host);
            client.track("dropped", null);
            TapDBClient.setServerUrl(url);
            client.track("after", null);
            // The next event under id-5 must be after, which shows the first record was neither
            // kept nor resent; the host is the assertion message, so a failure names its case.
            assertEquals(host, "after", TapServer.next("event", "id-5").getString("name"));
        }
    }

    /**
     * Takes the next event filed under player-1, fails unless it has the expected name, and
     * returns its properties, so consecutive calls also check event order.
     */
    private static JSONObject event(String name) throws Exception {
        JSONObject record = TapServer.next("event", "player-1");
        assertEquals(name, record.getString("name"));
        return record.getJSONObject("properties");
    }
}
