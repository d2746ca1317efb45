/*
 * Wraps the advertising id from AdvertisingIdClient in a DeviceInfo, and turns any failure of the
 * lookup into a logged null, so callers test for null and never catch.
 */
package analytics.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id, read from Play services. It blocks, so it is called on a worker
 * thread; null when Play services can't give one.
 */
public class DeviceInfoProvider {

    public static DeviceInfo getDeviceInfo(Context context) {
        try {
            // The id is read straight from the info object that the lookup returns, inside the
            // same try.
            return new DeviceInfo(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
        } catch (Exception e) {
            // Whatever the lookup throws ends here as a debug line under the "TapDB" tag.
            Log.d("TapDB", "no advertising id: " + e);
            return null;
        }
    }

    public static class DeviceInfo {

        private final String deviceId;

        DeviceInfo(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
