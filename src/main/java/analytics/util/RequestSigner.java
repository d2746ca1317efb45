/*
 * Hashes the pair of ids into a 64-character lowercase hex string, and the same pair always gives
 * the same string.
 */
package analytics.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A stable identify for a device: the SHA-256 of its two ids, in hex. Absent ids count as
 * "null", so the result is never empty.
 */
public class RequestSigner {

    public static String sign(String deviceId, String androidId) {
        try {
            // The "|" separator keeps ("ab", "c") apart from ("a", "bc"), which would otherwise
            // hash alike.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((deviceId + "|" + androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so 32 digest bytes give 64 characters, and a
                // byte 0x0a reads "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
