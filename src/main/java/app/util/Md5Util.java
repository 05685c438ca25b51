/*
 * Computes a digest of a string's bytes using an algorithm named by a decoded string. It renders
 * the digest as two characters from a decoded hex table per byte, high nibble first.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.res2.StringDecoder;

public class Md5Util {

    private static final String HEX_DIGITS = StringDecoder.decode("", "");


    private static void appendHexByte(StringBuffer buffer, byte b) {
        // Shift-and-mask keeps each index in 0..15 even for negative bytes. For example, byte -1
        // (0xFF) gives indices 15 and 15.
        buffer.append(HEX_DIGITS.charAt((b >> 4) & 0x0f));
        buffer.append(HEX_DIGITS.charAt(b & 0x0f));
    }

    /**
     * A null input and an unavailable algorithm both yield an empty string. getBytes uses the
     * platform default charset, so the digest depends on it.
     */
    public static String md5(String s) {
        if(s == null) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode("", ""));
            messageDigest.update(s.getBytes(), 0, s.getBytes().length);
            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toHex(byte[] bytes) {
        if(bytes == null) {
            return "";
        }
        // Capacity is exactly two characters per byte, so the buffer never grows.
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for(int i = 0; i < bytes.length; i++) {
            appendHexByte(buffer, bytes[i]);
        }

        return buffer.toString();
    }
}
