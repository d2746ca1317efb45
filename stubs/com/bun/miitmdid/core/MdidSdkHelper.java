/*
 * Stand-in for the MSA OAID SDK (msa_mdid), which no public registry serves. It has no vendor
 * identifier service to ask, so it answers the "unsupported device" code and never calls back.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * All arguments are ignored here; the real MSA helper queries the device and reports through
     * the listener.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
