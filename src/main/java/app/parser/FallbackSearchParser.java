/*
 * Builds download items for one page: it parses orig as markup, reads two values from that
 * document, and treats the html argument as the page address. One value is resolved against that
 * address and passed to every item it creates. The other, when present, replaces the source label.
 * parseLinkElements produces the links, and only the first one is requested, with the page address
 * and the configured user agent as headers. The response's content type picks the path: two types
 * are split into stream candidates, and a third makes the links themselves the result.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.jsoup.nodes.Document;

import app.download.NetUtils;
import app.download.PageParser;
import app.download.PlaylistLoader;
import app.download.WebConfigHelper;
import app.html.HtmlParser;
import app.res2.StringDecoder;
import app.client.HttpClientHolder;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
public class FallbackSearchParser extends SourceParser {

    /**
     * The result list only grows inside the try, so a failure at any step returns the items
     * collected before it.
     */
    @Override
    public ArrayList<MediaItem> search(Context context, String source, String html, String orig) {
        ArrayList<MediaItem> results = new ArrayList<>();
        try {
            String finalSource = source;
            Document doc = HtmlParser.parseHtml(orig);
            // Resolving against html turns a relative value from the document into an absolute
            // one.
            String iframeSrc = PageParser.resolveUrl(html, extractFromDocument(context, doc, StringDecoder.decode("", "")));
            String siteName = extractFromDocument(context, doc, StringDecoder.decode("", ""));

            // When the document yields no name, the caller's source label is kept.
            if (!TextUtils.isEmpty(siteName)) {
                finalSource = siteName;
            }

            ArrayList<MediaItem> links = parseLinkElements(html, orig, finalSource, 0, iframeSrc);
            if(!links.isEmpty()) {
                HttpRequest request = new HttpRequest.HttpRequestBuilder().url(links.get(0).getUrl()).get()
                        .header(StringDecoder.decode("", ""), html)
                        .header(StringDecoder.decode("", ""), WebConfigHelper.getUserAgent(context))
                        .build();
                HttpResponse response =  HttpClientHolder.getClient().newCall(request).execute();
                if(response.isSuccessful()) {
                    String text = response.rawBody().source().toString();
                    String mime = response.getHeader(StringDecoder.decode("", ""));
                    if(TextUtils.equals(mime, StringDecoder.decode("", "")) ||
                            TextUtils.equals(mime, StringDecoder.decode("", ""))) {
                        // The call may return null; each candidate with a positive size becomes
                        // its own item carrying its own height.
                        ArrayList<Candidate> cands = PlaylistLoader.parseStreamsSimple(context, text, html, WebConfigHelper.getUserAgent(context), "");
                        if(cands != null) {
                            for(Candidate c : cands) {
                                if (c.getSize() > 0) {
                                    results.add(NetUtils.createDownloadTask(c.getUrl(), html, finalSource, c.getHeight(), 0, iframeSrc));
                                }
                            }
                        }
                    } else if(TextUtils.equals(mime, StringDecoder.decode("", ""))){
                        // Only the first link receives the fetched body and the size, but every
                        // link is returned.
                        links.get(0).setContent(text);
                        // getHeader's second argument is the default when the header is absent; a
                        // non-numeric value throws, and the outer catch then returns results still
                        // empty.
                        long size = Long.parseLong(response.getHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                        if(size > 0) {
                            links.get(0).setSize(size);
                        }
                        results.addAll(links);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

}
