/*
 * Asks PnUtils whether the provider list contains "firebase"; nothing is cached, so each call
 * checks again.
 */
package com.pn.sdk.firebase;

import com.pn.sdk.utils.PnUtils;

/**
 * Firebase is on when the game names it among its providers.
 */
public class FcmUtils {

    public static boolean isEnabled() {
        return PnUtils.containsProvider("firebase");
    }
}
