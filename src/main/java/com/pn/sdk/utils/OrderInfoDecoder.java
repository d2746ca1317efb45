/*
 * A single call to URLDecoder with UTF-8, which also turns "+" into a space.
 */
package com.pn.sdk.utils;

import java.net.URLDecoder;

/**
 * Undoes the URL encoding of an Alipay order string, e.g. "biz_content=%7B%7D" gives
 * "biz_content={}". A string that cannot be decoded is returned as it is.
 */
public class OrderInfoDecoder {

    public static String decode(String orderInfo) {
        try {
            return URLDecoder.decode(orderInfo, "UTF-8");
        } catch (Exception e) {
            // A malformed escape such as a lone "%" throws and ends here, and so does a null
            // input, which then comes back as null.
            Logger.e("AlraLor OrderInfoDecoder", "decode failed: " + e);
            return orderInfo;
        }
    }
}
