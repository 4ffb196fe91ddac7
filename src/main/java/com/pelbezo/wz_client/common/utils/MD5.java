/*
 * Hashes text for requests: the string's UTF-8 bytes go through MD5, and each of the 16 digest
 * bytes becomes two lower-case hex digits, giving 32 characters.
 */
package com.pelbezo.wz_client.common.utils;

import java.security.MessageDigest;

public class MD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String encrypt(String str) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
