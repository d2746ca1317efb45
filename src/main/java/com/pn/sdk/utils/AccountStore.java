/*
 * One shared instance reads Prefs on every call, so it always reflects the latest stored values
 * and gives "" for any value never stored.
 */
package com.pn.sdk.utils;

/**
 * The signed-in account, as kept in Prefs: its identifier, uid and login type.
 */
public class AccountStore {

    private static final AccountStore instance = new AccountStore();

    public static AccountStore getInstance() {
        return instance;
    }

    public String getIdentifier() {
        return (String) Prefs.get("identifier", "");
    }

    public String getUid() {
        return (String) Prefs.get("uid", "");
    }

    public String getLoginType() {
        return (String) Prefs.get("loginType", "");
    }
}
