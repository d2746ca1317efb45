/*
 * All lookups go through getString(key, default); get, getValue and the one-argument getString are
 * the same call with "" as the default.
 */
package com.pn.sdk.utils;

import app.sdk.application.PnApplication;

import java.util.Map;

/**
 * Reads the game's settings, which SdkInitializer loaded into PnApplication.configMap. A missing
 * or empty setting reads as the default, "" unless one is given.
 */
public class ConfigReader {

    public static String getString(String key, String defaultValue) {
        Map<String, String> config = PnApplication.configMap;
        // A null map, before SdkInitializer has run, reads like a missing key and does not throw.
        String value = config == null ? null : config.get(key);
        // A value stored as "" falls back too, e.g. getString("x", "y") gives "y" when "x" is
        // empty.
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String get(String key) {
        return getString(key, "");
    }

    public static String getValue(String key) {
        return getString(key, "");
    }
}
