/*
 * Builds at most one media item at height 480 from regex matches on the raw page. The page title
 * names it, or the caller's title when the page title is empty. An extracted value goes in as its
 * last argument, and a captured count of seconds gives its duration. Other errors are printed,
 * reported and yield an empty list.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.NetUtils;
import app.html.HtmlParser;
import app.res2.StringDecoder;
import app.model.MediaItem;
import org.jsoup.nodes.Document;
import app.report.ErrorReporter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 从 HTML 中提取时长和视频地址，构建单条下载任务
public class SingleSourceParser extends SourceParser {
    @Override
    public ArrayList<MediaItem> parseVideos(Context context, String title, String referer, String response) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        try {
            Document doc = HtmlParser.parseHtml(response);
            String pageTitle = doc.title();
            String finalTitle = TextUtils.isEmpty(pageTitle) ? title : pageTitle;

            String coverUrl = extractFromDocument(context, doc, StringDecoder.decode("", ""));

            // 正则提取时长秒数，转换为毫秒
            Pattern durPattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher durMatcher = durPattern.matcher(response);
            int duration = 0;
            if (durMatcher.find()) {
                String durStr = durMatcher.group(1);
                if (!TextUtils.isEmpty(durStr)) {
                    try {
                        // A capture of "95", for example, gives 95000 ms; non-numeric text leaves
                        // the duration at 0, and parsing continues.
                        duration = Integer.parseInt(durStr) * 1000; // 秒 → 毫秒
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 正则提取视频URL
            Pattern urlPattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher urlMatcher = urlPattern.matcher(response);
            if (urlMatcher.find()) {
                String videoUrl = urlMatcher.group(1);
                // Only the first URL match is used, and no item is created when its group is
                // empty.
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
