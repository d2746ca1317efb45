/*
 * Stand-in for the Aliyun one-click sign-in SDK's custom view on the sign-in page (see
 * PhoneNumberAuthHelper). With no sign-in page here, the view is not shown.
 */
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {

    public static class Builder {

        /**
         * Ignores the view, as do the other setters; the SDK's builder keeps them for its page.
         */
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
