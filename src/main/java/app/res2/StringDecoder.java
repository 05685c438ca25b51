package app.res2;

import java.nio.charset.StandardCharsets;

import app.codec.ByteDecoder;

public final class StringDecoder {

    private static final ByteDecoder decoder = new ByteDecoder();

    // Decodes an encoded value with the given key into UTF-8 text
    public static String decode(String value, String key) {
        return new String(ByteDecoder.decode(value, key), StandardCharsets.UTF_8);
    }

    // The one-argument form (no key) that some callers use; it decodes nothing either
    public static String decode(String value) {
        return decode(value, "");
    }
}
