/*
 * Builds MediaItems from the data attributes of the first element matched by a decoded selector.
 * One attribute gives the duration in seconds, stored times 1000, and another holds a JSON object
 * whose keys are quality labels and whose values are media URLs. Title and poster come from
 * extractFromDocument, and the caller's videoTitle is used when the title is empty.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.download.NetUtils;
import app.res2.StringDecoder;
import app.html.HtmlParser;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import app.model.MediaItem;
import app.report.ErrorReporter;
public class MetaVideoParser extends SourceParser {

    @Override
    public ArrayList<MediaItem> parseVideos(Context context, String videoTitle, String pageUrl, String htmlString) {
        ArrayList<MediaItem> downloads = new ArrayList<>();
        int durationSeconds = 0;
        String posterUrl = "";

        try {

            Document doc = HtmlParser.parseHtml(htmlString);
            String title = extractFromDocument(context, doc, StringDecoder.decode("", ""));

            if (!TextUtils.isEmpty(title))
                videoTitle = title;


            posterUrl = extractFromDocument(context, doc, StringDecoder.decode("", ""));



            // get(0) throws when nothing matches; the outer catch reports it and an empty list is
            // returned.
            Element meta = doc.select(StringDecoder.decode("", "")).get(0);
            // jsoup's dataset() maps the element's data-* attributes, with the prefix removed, to
            // their values.
            Map<String,String> metaAttributes = meta.dataset();
            if (metaAttributes.containsKey(StringDecoder.decode("", ""))) {

                try {
                    String durationString = metaAttributes.get(StringDecoder.decode("", ""));
                    // For example "30" becomes 30000; a non-numeric value is printed and leaves
                    // the duration at 0.
                    durationSeconds = Integer.parseInt(durationString) * 1000;
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }

            }




            if (metaAttributes.containsKey(StringDecoder.decode("", ""))) {
                String metaJSON = metaAttributes.get(StringDecoder.decode("", ""));
                // Invalid JSON throws to the outer catch, which reports it, and the list is
                // returned empty because nothing has been added yet.
                JSONObject object = new JSONObject(metaJSON);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {

                        String qualityLabel = key;
                        int quality = MediaItem.parseQualityLabel(qualityLabel);
                        // A key whose value is empty yields no item; optString turns non-string
                        // values into their text form.
                        String sourceUrl = object.optString(key);
                        if (!TextUtils.isEmpty(sourceUrl)) {

                            MediaItem download = NetUtils.createDownloadTask(sourceUrl, pageUrl, videoTitle, quality, durationSeconds, posterUrl);
                            downloads.add(download);

                        }


                    }
                }
            }

        } catch (Exception error) {
            error.printStackTrace();
            ErrorReporter.getInstance().report(context, error);
        }

        return downloads;
    }

}
