package app.html;

import org.jsoup.nodes.Document;

import org.jsoup.parser.Parser;

/**
 * Utility class for parsing snippets of HTML into a JSOUP Document.
 */
public class HtmlParser {

    /**
     * Parses the supplied HTML into a {@link Document} using JSOUP.
     * The base URI is set to an empty string.
     *
     * @param html the HTML snippet or full page content
     * @return resulting JSOUP {@link Document}
     */
    public static Document parseHtml(String html) {
        String baseUri = "";
        return Parser.parse(html, baseUri);
    }
}
