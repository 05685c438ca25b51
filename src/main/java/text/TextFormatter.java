package text;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Turns a percent-encoded record text (file name, page text) into the text shown to the user.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static String format(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }
}
