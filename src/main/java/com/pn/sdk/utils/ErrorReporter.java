/*
 * Logs the message as a warning at once, then shows it through MainThreadRunner, so report may be
 * called from any thread.
 */
package com.pn.sdk.utils;

import android.widget.Toast;

import app.sdk.application.PnApplication;

import com.pn.sdk.wrappWebview.MainThreadRunner;

/**
 * Tells the player a message, as a Toast shown on the main thread.
 */
public class ErrorReporter {

    public static void report(final String msg) {
        Logger.w("AlraLor ErrorReporter", "report: " + msg);
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so no live activity is needed; SdkInitializer must
                // have set it first.
                Toast.makeText(PnApplication.appContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
