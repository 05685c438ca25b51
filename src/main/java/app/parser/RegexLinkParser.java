/*
 * Extracts a title, a cover value and up to three kinds of stream links from raw page text, using
 * five regexes and reading only the first match of each. Two direct links become items at fixed
 * heights, and a playlist link is expanded by PlaylistLoader into further items, but only when a
 * WebConfigHelper flag is on. All items share the same base URL, title and cover value.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.download.WebConfigHelper;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;
import app.report.ErrorReporter;
public class RegexLinkParser extends SourceParser {
    @Override
    public ArrayList<MediaItem> parseResults(Context context, String sourceName, String baseUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            // 匹配结果两端各带两个包裹字符，取值时去掉
            String messages = "";
            // Stays the source name unless the second pattern finds a non-empty title.
            String title = sourceName;
            Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher = pattern.matcher(html);

            if (matcher.find()) {
                messages = matcher.group(1);
                if (!TextUtils.isEmpty(messages)) {
                    // A group shorter than four characters makes substring throw; length 3, for
                    // example, gives substring(2, 1). The catch then returns the items added so
                    // far. A 10-character group keeps characters 2 to 7.
                    messages = messages.substring(2, messages.length() - 2);
                }
            }

            Pattern pattern2 = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher2 = pattern2.matcher(html);
            if (matcher2.find()) {
                String newTitle = matcher2.group(1);
                if (!TextUtils.isEmpty(newTitle)) {
                    title = (newTitle.substring(2, newTitle.length() - 2));
                }
            }

            Pattern pattern3 = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher3 = pattern3.matcher(html);
            if (matcher3.find()) {
                String newTitle = matcher3.group(1);
                if (!TextUtils.isEmpty(newTitle)) {
                    // The height 360 here and 250 below are fixed, and the duration is passed as
                    // 0. The first pattern's value goes in the last argument.
                    MediaItem input = NetUtils.createDownloadTask(newTitle.substring(2, newTitle.length() - 2), baseUrl, title, 360, 0, messages);
                    items.add(input);
                }
            }

            Pattern pattern4 = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher4 = pattern4.matcher(html);
            if (matcher4.find()) {
                String newTitle = matcher4.group(1);
                if (!TextUtils.isEmpty(newTitle)) {
                    MediaItem input = NetUtils.createDownloadTask(newTitle.substring(2, newTitle.length() - 2), baseUrl, title, 250, 0, messages);
                    items.add(input);
                }
            }

            Pattern pattern5 = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher5 = pattern5.matcher(html);

            // find runs first, so the regex is always evaluated. The playlist is expanded only
            // when the flag is also on.
            if (matcher5.find() && WebConfigHelper.isFlagBEnabled(context)) {
                String newTitle = matcher5.group(1);
                if (!TextUtils.isEmpty(newTitle)) {
                    // The items built so far are passed in along with a target height of 720.
                    // Candidates with a non-positive size are skipped.
                    ArrayList<Candidate> candidates = PlaylistLoader.parseStreams(context, 720, newTitle.substring(2, newTitle.length() - 2), items);
                    if (candidates != null) {
                        for (Candidate candidate : candidates) {
                            if (candidate.getSize() <= 0) {
                                continue;
                            }
                            MediaItem input = NetUtils.createDownloadTask(candidate.getUrl(), baseUrl, title, candidate.getHeight(), 0, messages);
                            items.add(input);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Errors are printed and reported, and the partial list is returned instead of
            // throwing.
            e.printStackTrace();
            ErrorReporter.get().report(context, e);
        }

        return items;
    }
}
