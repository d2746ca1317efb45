/*
 * The OAID is cached in a static field that the MSA SDK's listener fills, possibly later and on
 * another thread, which is why the field is volatile. getOaid only reads that cache, so it returns
 * null until the listener has run with a supplier.
 */
package analytics.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * The device's OAID, asked of the MSA lookup by init; null until the lookup has answered with one.
 */
public class OaidProvider {

    private static volatile String oaid;

    public static void init(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // A null supplier leaves any earlier OAID in place.
                if (supplier != null) {
                    oaid = supplier.getOAID();
                }
            }
        });
        // The code that InitSdk returns is only logged; init does not act on it.
        Log.d("TapDB", "OAID lookup answered " + code);
    }

    public static String getOaid(Context context) {
        return oaid;
    }
}
