/*
 * Hashes the given bytes with MD5 and writes each of the 16 digest bytes as two lower-case hex
 * digits, giving 32 characters.
 */
package com.snail.statics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The upload signature: lower-case hex MD5.
 */
public class RequestSigner {
    public static String sign(byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked lookup failure is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
