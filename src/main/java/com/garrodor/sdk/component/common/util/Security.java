/*
 * Hashes a string's bytes, taken in the platform default charset, with MD5 and returns the
 * 32-character lowercase hex digest. If MD5 is unavailable, the input comes back unchanged.
 */
package com.garrodor.sdk.component.common.util;

import java.security.MessageDigest;

public final class Security {
    public static String md5(String value) {
        byte[] b = value.getBytes();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            return value;
        }
        md.reset();
        md.update(b);
        StringBuilder hash = new StringBuilder();
        for (byte aMd5bytes : md.digest()) {
            int i = aMd5bytes & 0xFF;
            // Pads bytes below 16 to two digits, so 0x0A becomes "0a".
            if (i < 0x10)
                hash.append("0");
            hash.append(Long.toString(i, 16));
        }
        return hash.toString();
    }
}
