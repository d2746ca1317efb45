/*
 * Stand-in for the Aliyun one-click sign-in SDK's TokenResultListener (see PhoneNumberAuthHelper). The game
 * hands it in; the stand-in tells it only of failure, so that is all it declares.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenFailed(String ret);
}
