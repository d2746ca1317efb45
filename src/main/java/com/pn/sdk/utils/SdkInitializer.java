/*
 * Runs from PnApplication.onCreate. The context is set again on every call, but the settings are
 * parsed only while configMap is still null, so later calls keep the first map.
 */
package com.pn.sdk.utils;

import android.content.Context;

import app.sdk.application.PnApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the SDK: keeps the application context and loads the game's settings from the JSON
 * asset into PnApplication.configMap, once.
 */
public class SdkInitializer {

    static final String CONFIG_ASSET = "pn_config.json";

    public static synchronized void init(Context context) {
        PnApplication.appContext = context.getApplicationContext();
        // The check comes after the context is stored, so a repeat call still updates the context.
        if (PnApplication.configMap != null) {
            return;
        }
        Map<String, String> config = new HashMap<>();
        String text = PnUtils.readAssetFile(CONFIG_ASSET);
        try {
            // Invalid JSON fails here, before any key is read, so the map that gets stored stays
            // empty.
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and booleans into text, e.g. 5 becomes "5", so every
                // setting is a string.
                config.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            Logger.e("AlraLor SdkInitializer", "settings asset " + CONFIG_ASSET + " is not valid JSON: " + e.getMessage());
        }
        // On failure an empty map is stored, not null, so this process never parses the asset
        // again.
        PnApplication.configMap = config;
        Logger.i("AlraLor SdkInitializer", "settings loaded: " + config.keySet());
    }
}
