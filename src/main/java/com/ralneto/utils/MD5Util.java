/*
 * Hashes a string's bytes in a chosen charset with MD5 and returns the 16-byte digest as 32
 * lower-case hex digits. Any failure is rethrown unchecked.
 */
package com.ralneto.utils;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Util {

    /**
     * The MD5 of origin's bytes in charsetname, as lower-case hex.
     */
    public static String MD5Encode(String origin, String charsetname) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(origin.getBytes(charsetname));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives an int from 0 to 255, and %02x pads it to two digits, so 10
                // becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
