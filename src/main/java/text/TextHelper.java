package text;

/**
 * Turns the watermark text of a playlist item into the text shown over the video.
 */
public final class TextHelper {
    private TextHelper() {
    }

    public static String resolve(String text) {
        return text == null ? "" : text.trim();
    }
}
