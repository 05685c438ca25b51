package app.codec;

import java.nio.charset.StandardCharsets;

/**
 * Helper of StringDecoder. The encoded literals and their keys are not part of this source, so
 * it decodes nothing: it hands back the bytes of the value it was given.
 */
public class ByteDecoder {

    public static byte[] decode(String value, String key) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }
}
