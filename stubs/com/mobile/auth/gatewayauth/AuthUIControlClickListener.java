/*
 * Stand-in for the Aliyun one-click sign-in SDK's AuthUIControlClickListener (see PhoneNumberAuthHelper). The SDK's code
 * creates it as an empty anonymous class, so it declares nothing.
 */
package com.mobile.auth.gatewayauth;

public interface AuthUIControlClickListener {
}
