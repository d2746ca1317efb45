/*
 * Stand-in for the TapTap 3.x sign-in SDK's access token (see TapBootstrap).
 */
package com.tds.common.entities;

public class AccessToken {

    private final String openId;

    public AccessToken(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
