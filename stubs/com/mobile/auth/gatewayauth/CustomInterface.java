/*
 * Stand-in for the Aliyun one-click sign-in SDK's click handler of a custom view (see
 * PhoneNumberAuthHelper).
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {

    void onClick(Context context);
}
