/*
 * Every call ends in exactly one android.util.Log call. The alias methods add no level filtering
 * of their own, and the one-argument info and error use the fixed tag.
 */
package com.pn.sdk.utils;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log. The short names are Log's levels; the long names map onto
 * them (trace is verbose, notice is info).
 */
public class Logger {

    /**
     * Used only by the one-argument info and error.
     */
    private static final String DEFAULT_TAG = "AlraLor";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void trace(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * notice has no level of its own, so it logs exactly as info does.
     */
    public static void notice(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void info(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
