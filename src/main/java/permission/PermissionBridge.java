/*
 * Forces the bridge classes to load and builds provider-style authority strings from the app's
 * package name.
 */
package permission;

import android.content.Context;
import android.text.TextUtils;

import permission.impl.BridgeRegistry;

public class PermissionBridge {

    static {
        // Loads the bridge registry.
        new BridgeRegistry();
    }

    public static String getBridgeAuthority(Context context, String suffix) {
        // For package "a.b" and suffix "x" this returns "a.b.pn.permission.bridge.x". With a null
        // or empty suffix it returns "a.b.pn.permission.bridge".
        return context.getPackageName() + ".pn.permission.bridge" + (TextUtils.isEmpty(suffix) ? "" : "." + suffix);
    }

}
