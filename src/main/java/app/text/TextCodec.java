package app.text;

import org.jsoup.parser.Parser;

/** Text clean-up for page sources: turns HTML character references back into the characters they stand for. */
public class TextCodec {
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return Parser.unescapeEntities(text, false);
    }
}
