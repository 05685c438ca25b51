/*
 * Scans the parsed page HTML for source elements whose decoded attribute holds a marker string. It
 * strips that marker and hands the rest to PlaylistLoader.parseStreams, and each candidate with a
 * positive score becomes a download task. A page URL, a title and a delay in whole seconds are
 * read through extractFromDocument and go into every task built. Failures are printed, and the
 * list gathered so far is returned.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class DelayedSource extends SourceParser {

    public ArrayList<MediaItem> getVideos(Context context, String url, String referer, String html) {

        ArrayList<MediaItem> result = new ArrayList<>();

        try {

            Document document = HtmlParser.parseHtml(html);

            String pageUrl = extractFromDocument(context, document, StringDecoder.decode("", ""));
            // When the extracted page URL is empty, the caller's url stays as the page address for
            // the tasks.
            url = TextUtils.isEmpty(pageUrl) ? url : pageUrl;

            String title = extractFromDocument(context, document, StringDecoder.decode("", ""));

            int delay = 0;

            try {
                // The extracted value is read as seconds and scaled to milliseconds, so "5"
                // becomes 5000. A missing or non-numeric value leaves delay at 0.
                delay = Integer.parseInt(extractFromDocument(context, document, StringDecoder.decode("", ""))) * 1000;
            }

            catch (Exception e) {
                e.printStackTrace();
            }

            Iterator<Element> sources = document.select(StringDecoder.decode("", "")).iterator();

            while (sources.hasNext()) {

                String frame;

                if (!TextUtils.isEmpty(frame = sources.next().attr(StringDecoder.decode("", ""))) && frame.contains(StringDecoder.decode("", ""))) {
                    frame = frame.replace(StringDecoder.decode("", ""), "");
                    // The running result list is passed in along with the 720 target height. Only
                    // candidates scoring above zero are turned into tasks below.
                    ArrayList<Candidate> list = PlaylistLoader.parseStreams(context, 720, frame, result);

                    if (list != null) {
                        for (Candidate item : list) {
                            if (item.getScore() > 0) {
                                result.add(NetUtils.createDownloadTask(item.getUrl(), referer, url, item.getQuality(), delay, title));
                            }
                        }
                    }

                }

            }

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
