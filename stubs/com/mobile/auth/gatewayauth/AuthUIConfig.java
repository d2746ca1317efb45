/*
 * Stand-in for the Aliyun one-click sign-in SDK's page settings (see PhoneNumberAuthHelper): each
 * setting is kept by its name.
 */
package com.mobile.auth.gatewayauth;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AuthUIConfig {

    private final Map<String, String> settings;

    private AuthUIConfig(Map<String, String> settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return settings.toString();
    }

    public static class Builder {

        private final Map<String, String> settings = new LinkedHashMap<>();

        /**
         * This builder only records each value as text, and a later call with the same name
         * replaces the earlier one. The SDK's builder instead applies each value to its sign-in
         * page. One value is stored through String.valueOf, so setNumberSize(24) stores "24". Two
         * values are stored as a list, so setAppPrivacyColor(1, 2) stores "[1, 2]".
         */
        private Builder set(String name, Object... values) {
            settings.put(name, values.length == 1 ? String.valueOf(values[0]) : Arrays.toString(values));
            return this;
        }

        public Builder setAppPrivacyColor(int base, int color) {
            return set("appPrivacyColor", base, color);
        }

        public Builder setPrivacyState(boolean state) {
            return set("privacyState", state);
        }

        public Builder setPrivacyBefore(String text) {
            return set("privacyBefore", text);
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return set("checkboxHidden", hidden);
        }

        public Builder setStatusBarColor(int color) {
            return set("statusBarColor", color);
        }

        public Builder setStatusBarUIFlag(int flag) {
            return set("statusBarUIFlag", flag);
        }

        public Builder setLightColor(boolean light) {
            return set("lightColor", light);
        }

        public Builder setNavHidden(boolean hidden) {
            return set("navHidden", hidden);
        }

        public Builder setNavColor(int color) {
            return set("navColor", color);
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return set("statusBarHidden", hidden);
        }

        public Builder setAuthPageActIn(String in, String out) {
            return set("authPageActIn", in, out);
        }

        public Builder setAuthPageActOut(String in, String out) {
            return set("authPageActOut", in, out);
        }

        public Builder setSloganTextColor(int color) {
            return set("sloganTextColor", color);
        }

        public Builder setNumberSize(int size) {
            return set("numberSize", size);
        }

        public Builder setLogBtnText(String text) {
            return set("logBtnText", text);
        }

        public Builder setLogBtnTextColor(int color) {
            return set("logBtnTextColor", color);
        }

        public Builder setLogBtnBackgroundPath(String path) {
            return set("logBtnBackgroundPath", path);
        }

        public Builder setLogBtnOffsetY(int offset) {
            return set("logBtnOffsetY", offset);
        }

        public Builder setLogBtnWidth(int width) {
            return set("logBtnWidth", width);
        }

        public Builder setSwitchAccText(String text) {
            return set("switchAccText", text);
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return set("vendorPrivacyPrefix", prefix);
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return set("vendorPrivacySuffix", suffix);
        }

        public Builder setScreenOrientation(int orientation) {
            return set("screenOrientation", orientation);
        }

        public Builder setSloganTextSize(int size) {
            return set("sloganTextSize", size);
        }

        public Builder setNumFieldOffsetY(int offset) {
            return set("numFieldOffsetY", offset);
        }

        public Builder setSloganOffsetY(int offset) {
            return set("sloganOffsetY", offset);
        }

        public Builder setSwitchOffsetY_B(int offset) {
            return set("switchOffsetY_B", offset);
        }

        public Builder setPrivacyOffsetY_B(int offset) {
            return set("privacyOffsetY_B", offset);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new LinkedHashMap<>(settings));
        }
    }
}
