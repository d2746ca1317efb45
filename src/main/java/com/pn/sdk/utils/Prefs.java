/*
 * Every value is a string in one private preferences file, opened again on each call, so
 * PnApplication.appContext must be set before any use.
 */
package com.pn.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.application.PnApplication;

/**
 * The SDK's stored values, in the SharedPreferences of PnApplication.appContext.
 */
public class Prefs {

    private static final String FILE_NAME = "pn_sdk_prefs";

    private static SharedPreferences preferences() {
        return PnApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The declared type is Object although the value is always a String or the default, so callers
     * cast it.
     */
    public static Object get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        // apply saves in the background, but a get right after it already sees the new value.
        preferences().edit().putString(key, value).apply();
    }
}
