/*
 * Looks names up in the app's own package with Resources.getIdentifier; PnApplication.appContext
 * must be set first.
 */
package com.pn.sdk.utils;

import android.content.Context;

import app.sdk.application.PnApplication;

/**
 * Finds the app's resources by name, e.g. ("facebook_appid", "string"); 0 when there is none.
 */
public class ResourceUtils {

    public static int getResourceId(String name, String type) {
        Context context = PnApplication.appContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
