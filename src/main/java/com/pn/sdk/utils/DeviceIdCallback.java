/*
 * It has a single method, so callers may pass a lambda.
 */
package com.pn.sdk.utils;

/**
 * Receives the advertising id from PnUtils.initDeviceIds, "" when it can't be had.
 */
public interface DeviceIdCallback {
    void onDeviceId(String deviceId);
}
