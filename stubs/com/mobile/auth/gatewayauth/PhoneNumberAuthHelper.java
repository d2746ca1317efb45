/*
 * Stand-in for the Aliyun one-click phone-number sign-in SDK, which no public registry serves. It
 * keeps the page settings it is given; with no carrier gateway here, a token request ends in the
 * listener's onTokenFailed.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuth stand-in";

    private static PhoneNumberAuthHelper instance;

    private final Reporter reporter = new Reporter();
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private AuthUIConfig uiConfig;
    private TokenResultListener listener;

    /**
     * Ignores the listener, unlike the SDK, which takes it as the token listener. Here only
     * setAuthListener sets it.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        Log.d(TAG, "setAuthSDKInfo");
    }

    public void checkEnvAvailable(int type) {
        Log.d(TAG, "checkEnvAvailable " + type + ": no carrier gateway here");
    }

    /**
     * Ignores the listener, where the SDK would call it on clicks in its page.
     */
    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        Log.d(TAG, "accelerateLoginPage: no carrier gateway here");
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void getLoginToken(Context context, int timeout) {
        Log.d(TAG, "getLoginToken with page " + uiConfig + " and views " + registerViews.keySet()
                + ": no carrier gateway here, no token");
        if (listener != null) {
            listener.onTokenFailed("no carrier gateway here");
        }
    }

    public static class Reporter {

        public void setLoggerEnable(boolean enable) {
            Log.d(TAG, "setLoggerEnable " + enable);
        }
    }
}
