/*
 * Compares the caller's looper with the main looper to choose between a direct call and a post.
 */
package com.pn.sdk.wrappWebview;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread: at once when called there, otherwise posted to it.
 */
public class MainThreadRunner {

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Running inline keeps the task in order with the caller's own code.
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
