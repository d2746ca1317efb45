/*
 * Stand-in for the TapTap 3.x sign-in SDK's settings (see TapBootstrap): it keeps what it is given.
 */
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {

    private final Context appContext;
    private final String clientId;
    private final int regionType;

    private TapConfig(Builder builder) {
        appContext = builder.appContext;
        clientId = builder.clientId;
        regionType = builder.regionType;
    }

    @Override
    public String toString() {
        return "TapConfig{clientId=" + clientId + ", regionType=" + regionType + ", context=" + appContext + "}";
    }

    public static class Builder {

        private Context appContext;
        private String clientId;
        private int regionType;

        public Builder withAppContext(Context context) {
            appContext = context;
            return this;
        }

        public Builder withClientId(String id) {
            clientId = id;
            return this;
        }

        public Builder withRegionType(int type) {
            regionType = type;
            return this;
        }

        public TapConfig build() {
            return new TapConfig(this);
        }
    }
}
