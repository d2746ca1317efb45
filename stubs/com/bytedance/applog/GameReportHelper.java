/*
 * Stand-in for the Toutiao AppLog SDK's game events (see AppLog): it accepts and logs them.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        Log.d(AppLog.TAG, "register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.d(AppLog.TAG, "login " + method + " " + success);
    }

    public static void onEventUpdateLevel(int level) {
        Log.d(AppLog.TAG, "update_level " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean success, int amount) {
        Log.d(AppLog.TAG, "purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency + " "
                + success + " " + amount);
    }
}
