/*
 * Turns one page into at most one media item at height 480. The page title names it, or the
 * caller's title when the page title is empty. A duration in milliseconds comes from the text of
 * selected elements, and a regex-captured JSON object supplies the video URL and the cover URL.
 * Failures outside the duration loop are printed and reported, and the list built so far is
 * returned, possibly empty.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.NetUtils;
import app.html.HtmlParser;
import app.res2.StringDecoder;
import app.model.MediaItem;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import app.report.ErrorReporter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

// HTML时长解析器
// 从 HTML 中提取视频时长 (分、秒→毫秒) 和 JSON 对象中的视频URL
public class DurationHtmlParser extends SourceParser {
    @Override
    public ArrayList<MediaItem> parseVideos(Context context, String title, String referer, String response) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        try {
            Document doc = HtmlParser.parseHtml(response);
            String pageTitle = doc.title();
            String finalTitle = TextUtils.isEmpty(pageTitle) ? title : pageTitle;

            // Stays 0 when no element matches or parsing fails; each matching element overwrites
            // it, so the last element with text wins.
            int duration = 0;
            try {
                // 元素文本按分、秒拆分 → 转为毫秒，以最后一个元素为准
                for (Element el : doc.select(StringDecoder.decode("", ""))) {
                    if (el != null) {
                        String durText = el.html();
                        if (!TextUtils.isEmpty(durText)) {
                            // Needs at least two parts, minutes then seconds; e.g. "3" and "25"
                            // give (3*60+25)*1000 = 205000 ms. A missing or non-numeric part
                            // throws out of the loop, which keeps the value set by earlier
                            // elements.
                            String[] parts = durText.split(StringDecoder.decode("", ""));
                            int min = Integer.parseInt(parts[0]);
                            int sec = Integer.parseInt(parts[1]);
                            duration = (min * 60 + sec) * 1000; // 转换为毫秒
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 正则提取 JSON 对象 (跨行匹配)，补全结尾后解析
            Pattern sourcesPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
            Matcher matcher = sourcesPattern.matcher(response);
            if (matcher.find()) {
                // A decoded suffix is appended to the captured group before the JSONObject is
                // built; malformed JSON throws to the outer catch and yields an empty list.
                String jsonStr = matcher.group(1) + StringDecoder.decode("", "");
                JSONObject jsonItem = new JSONObject(jsonStr);
                String videoUrl = jsonItem.optString(StringDecoder.decode("", ""));
                String coverUrl = jsonItem.optString(StringDecoder.decode("", ""));
                // optString gives an empty string for a missing key, so no item is created without
                // a video URL, while the cover may stay empty.
                if (!TextUtils.isEmpty(videoUrl)) {
                    videos.add(NetUtils.createDownloadTask(videoUrl, referer, finalTitle, 480, duration, coverUrl));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return videos;
    }
}
