/*
 * Stand-in for the TapTap 3.x sign-in SDK's result listener (see TapBootstrap).
 */
package com.tapsdk.bootstrap.account;

import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.AccessToken;

public interface TapLoginResultListener {

    void loginSuccess(AccessToken accessToken);

    void loginFail(TapError error);

    void loginCancel();
}
