/*
 * Stand-in for the Kochava tracker SDK, which no public registry serves at the version the code
 * uses. It accepts the configuration and the events and logs them; nothing is sent anywhere.
 */
package com.kochava.base;

import android.content.Context;
import android.util.Log;

public class Tracker {

    private static final String TAG = "Kochava stand-in";

    public static void configure(Configuration configuration) {
        Log.d(TAG, "configure appGuid=" + configuration.appGuid);
    }

    public static void sendEvent(Event event) {
        Log.d(TAG, "event " + event.type + " " + event.fields);
    }

    public static class Configuration {

        private String appGuid;

        /**
         * The context is ignored here; the real Kochava Configuration keeps it for the tracker to
         * use.
         */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }

    public static class Event {

        private final int type;
        private final StringBuilder fields = new StringBuilder();

        public Event(int type) {
            this.type = type;
        }

        private Event put(String name, Object value) {
            fields.append(name).append('=').append(value).append(' ');
            return this;
        }

        public Event setPrice(double price) {
            return put("price", price);
        }

        public Event setCurrency(String currency) {
            return put("currency", currency);
        }

        public Event setName(String name) {
            return put("name", name);
        }

        public Event setLevel(String level) {
            return put("level", level);
        }
    }
}
