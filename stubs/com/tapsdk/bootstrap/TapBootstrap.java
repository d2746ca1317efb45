/*
 * Stand-in for the TapTap 3.x sign-in SDK, which no public registry serves. No TapTap client or
 * service exists here, so a login always ends in loginFail with a TapError that says so.
 */
package com.tapsdk.bootstrap;

import android.app.Activity;
import android.util.Log;

import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.TapConfig;

public class TapBootstrap {

    private static final String TAG = "TapBootstrap stand-in";

    private static TapLoginResultListener listener;

    public static void init(Activity activity, TapConfig tapConfig) {
        Log.d(TAG, "init " + tapConfig);
    }

    public static void registerLoginResultListener(TapLoginResultListener loginResultListener) {
        listener = loginResultListener;
    }

    public static void login(Activity activity, int loginType, String... permissions) {
        Log.d(TAG, "login type " + loginType);
        if (listener != null) {
            listener.loginFail(new TapError(-1, "TapTap is not available on this device"));
        }
    }

    /**
     * Only logs here, while the SDK's logout signs the current user out.
     */
    public static void logout() {
        Log.d(TAG, "logout");
    }
}
