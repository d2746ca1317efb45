/*
 * Runs one HTTP server on a free loopback port for the whole test run. Its handler turns each
 * request into a "path body" string on a queue, and next scans those strings for a match. start
 * must run before anything posts, because it also sets the GameAnalytics host; reset clears the
 * queue and GameAnalytics' static fields between tests.
 */
package analytics;

import analytics.core.GameAnalytics;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * A loopback HTTP server of the tests' own that takes TapDBClient's POSTs in place of the default
 * host. Each record is kept as its path ("identify" or "event") and its URL-decoded JSON body.
 * Under "gone/" it answers 404 and under "accepted/" 204; elsewhere 200.
 */
public class TapServer {

    /**
     * Created once by start and never stopped, so later tests reuse the same port.
     */
    private static HttpServer server;
    /**
     * Filled by the server's threads and drained by the test thread, hence a thread-safe queue.
     */
    private static final BlockingQueue<String> records = new LinkedBlockingQueue<>();
    /**
     * Records drained but not yet matched; only next and reset touch it, from the test thread.
     */
    private static final List<String> pending = new ArrayList<>();

    /** Starts the server once and points GameAnalytics at it; returns its URL. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, and backlog 0 uses the default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    // The body is read in full before the reply is sent.
                    in.transferTo(body);
                }
                // substring(1) drops the leading "/", so "/event" is stored as "event".
                String path = exchange.getRequestURI().getPath().substring(1);
                // The body is URL-decoded again after it is read, so a form-encoded JSON body is
                // stored as plain JSON text.
                records.add(path + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                // -1 means no response body; e.g. "gone/x" gets 404, "accepted/x" 204 and "event"
                // 200.
                exchange.sendResponseHeaders(path.startsWith("gone/") ? 404 : path.startsWith("accepted/") ? 204 : 200, -1);
                exchange.close();
            });
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // GameAnalytics is pointed here on every call, even when the server was already running.
        GameAnalytics.setHost(url);
        return url;
    }

    /**
     * The first record not yet taken on that path whose identify is the one given (any, for
     * null), or null after 10 s. Records of other stores may arrive in between.
     */
    public static JSONObject next(String path, String identify) throws Exception {
        // The deadline is 10 000 ms from now; each pass drains, scans and then sleeps 50 ms.
        long end = System.currentTimeMillis() + 10000;
        do {
            records.drainTo(pending);
            for (String text : pending) {
                // The space after the path keeps "event" from matching a path such as "events".
                if (text.startsWith(path + " ")) {
                    JSONObject record = new JSONObject(text.substring(path.length() + 1));
                    if (identify == null || identify.equals(record.optString("identify"))) {
                        // The removal inside the for-each is followed at once by return, so the
                        // loop never goes on over the changed list.
                        pending.remove(text);
                        return record;
                    }
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Lets the senders finish, drops what has arrived, and makes GameAnalytics uninitialised
     * again, as in a new process.
     */
    public static void reset() throws Exception {
        // The 300 ms wait gives senders left from the previous test time to post before the queue
        // is cleared.
        Thread.sleep(300);
        records.clear();
        pending.clear();
        // These names must match GameAnalytics' static fields; after a rename, getDeclaredField
        // throws NoSuchFieldException.
        for (String name : new String[] {"appId", "channel", "gameVersion"}) {
            Field field = GameAnalytics.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
