/*
 * Keeps one random UUID per install in a private preferences file, and hands back the same string
 * on every later call.
 */
package analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's UUID: made on the first call, then kept and returned unchanged.
 */
public class UuidProvider {

    private static final String FILE_NAME = "analytics_uuid";
    private static final String KEY = "uuid";

    /**
     * synchronized so that two first calls at the same time cannot each make and store a different
     * UUID.
     */
    public static synchronized String getUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the value is saved before it is returned.
            preferences.edit().putString(KEY, uuid).commit();
        }
        return uuid;
    }
}
