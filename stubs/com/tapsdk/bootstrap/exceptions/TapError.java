/*
 * Stand-in for the TapTap 3.x sign-in SDK's error (see TapBootstrap): a code and a detail message.
 */
package com.tapsdk.bootstrap.exceptions;

public class TapError {

    public final int code;
    private final String detailMessage;

    public TapError(int code, String detailMessage) {
        this.code = code;
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
