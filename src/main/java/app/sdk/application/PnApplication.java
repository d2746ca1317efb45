/*
 * Holds the process-wide application context and settings map as static fields that SdkInitializer
 * fills during onCreate, so both are null before that. The static helpers end the app and spot the
 * anti-addiction page.
 */
package app.sdk.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.pn.sdk.utils.PnUtils;
import com.pn.sdk.utils.SdkInitializer;

import java.util.Map;

/**
 * The SDK's Application: the game names it in its manifest, and onCreate starts the SDK.
 */
public class PnApplication extends Application {

    /**
     * SdkInitializer sets this to the application context, not an activity, so holding it
     * statically keeps no activity alive.
     */
    public static Context appContext;
    /**
     * The game's settings, loaded once from the JSON asset by SdkInitializer.
     */
    public static Map<String, String> configMap;

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.init(this);
    }

    /**
     * Finishes every recorded activity, then ends the process.
     */
    public static void exitApp() {
        PnUtils.finishAllActivities();
        // The process dies right after the activities are finished, so no code after this call
        // runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The anti-addiction page is told by its URL, as the close-button markers are.
     */
    public static boolean checkAntiAddiction(String url) {
        // A null or empty URL never matches; any other URL matches when it contains the substring
        // anywhere.
        return !TextUtils.isEmpty(url) && url.contains("antiaddiction");
    }
}
