/*
 * Turns page HTML into lists of MediaItem for download. Each entry point parses the HTML with
 * HtmlParser. It reads the title, description and duration either from elements matched by
 * attribute value or from regex matches on the raw text. Each stream URL it finds goes to
 * NetUtils.createDownloadTask together with the referer, title, quality and duration. findStreams
 * picks one link that matches the remote URL pattern and passes it to parseScriptStreams, which
 * fetches that page itself and walks an embedded JSON play list through parseJsonStream. Pattern,
 * tag and attribute names all come from StringDecoder at call time, and most failures are caught
 * and printed rather than thrown.
 */
package app.download;

import org.jsoup.select.Elements;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;


import app.res2.StringDecoder;

import app.html.HtmlParser;

import app.report.ErrorReporter;
import app.model.Candidate;
import app.model.MediaItem;
import app.client.HttpClientHolder;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.util.RemoteConfig;
/**
 * 页面解析器
 * 负责解析各种页面内容，提取媒体项和视频信息
 */
public class PageParser {

    /**
     * 拼接URL前缀
     * @param url 原始URL
     * @return 添加前缀后的URL
     */
    public static String prefixUrl(String url) {
        // Resolves against an empty base, so any non-empty input that lacks the prefix takes
        // resolveUrl's empty-base branch.
        return resolveUrl("", url);
    }

    /**
     * 根据基础URL为URL补全前缀
     * @param baseUrl 基础URL
     * @param relativeUrl 相对URL
     * @return 补全后的URL，输入为空时返回空字符串
     */
    public static String resolveUrl(String baseUrl, String relativeUrl) {
        // Null or empty input gives an empty string rather than null, and findStreams tests for
        // that with TextUtils.isEmpty.
        if (TextUtils.isEmpty(relativeUrl)) {
            return "";
        }

        // 已带前缀时直接返回
        if (relativeUrl.toLowerCase().startsWith(StringDecoder.decode("", ""))) {
            // The lower-cased copy is used only for the test, and the caller's string is returned
            // with its original casing.
            return relativeUrl;
        }

        // With no base URL, a decoded default prefix is put in front of the relative URL.
        if (TextUtils.isEmpty(baseUrl)) {
            return StringDecoder.decode("", "") + relativeUrl;
        }

        // The base is lower-cased so its prefix check ignores case, and the branch taken depends
        // only on whether the base starts with the decoded marker.
        String base = baseUrl.toLowerCase();
        if (base.startsWith(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "") + relativeUrl;
        }

        // Fallback when the base does not start with the recognised marker.
        return StringDecoder.decode("", "") + relativeUrl;
    }

    /**
     * 提取第一个匹配元素的属性值
     * @param context 上下文
     * @param action 文档对象
     * @param cssQuery 用于匹配元素的属性值
     * @return 提取的文本，未找到时为空字符串
     */
    public static String extractText(Context context, Document action, String cssQuery) {
        // Finds elements whose decoded-name attribute equals cssQuery, which is an attribute value
        // and not a CSS selector. It reads a second decoded attribute from the first match, and
        // gives an empty string when nothing matches or the attribute is absent.
        String result = "";
        try {
            Elements elements = action.getElementsByAttributeValue(StringDecoder.decode("", ""), cssQuery);
            if (elements.size() > 0) {
                Element element = elements.get(0);
                if (element.hasAttr(StringDecoder.decode("", ""))) {
                    result = element.attr(StringDecoder.decode("", ""));
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so callers get an empty string and cannot tell a failure
            // apart from an absent value.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 提取标题
     * @param context 上下文
     * @param action 文档对象
     * @param cssQuery 用于匹配元素的属性值
     * @return 提取的标题
     */
    public static String extractTitle(Context context, Document action, String cssQuery) {
        // Same lookup as extractText, but the attribute to read is passed to extractAttribute as a
        // decoded name.
        return extractAttribute(context, action, cssQuery, StringDecoder.decode("", ""));
    }

    /**
     * 提取描述
     * @param context 上下文
     * @param action 文档对象
     * @param cssQuery 用于匹配元素的属性值
     * @return 描述内容
     */
    public static String extractDescription(Context context, Document action, String cssQuery) {
        // Same element lookup as extractTitle, reading a different decoded attribute from the
        // first match.
        return extractAttribute(context, action, cssQuery, StringDecoder.decode("", ""));
    }

    /**
     * 提取属性值
     * @param context 上下文
     * @param action 文档对象
     * @param cssQuery 用于匹配元素的属性值
     * @param attrName 属性名称
     * @return 属性值
     */
    private static String extractAttribute(Context context, Document action, String cssQuery, String attrName) {
        String result = "";
        try {
            // Only the first element with this attribute value is read, and any later matches are
            // ignored.
            Elements elements = action.getElementsByAttributeValue(StringDecoder.decode("", ""), cssQuery);
            if (elements.size() > 0) {
                Element element = elements.get(0);
                if (element.hasAttr(attrName)) {
                    result = element.attr(attrName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析时长字符串为毫秒
     * @param context 上下文
     * @param durationStr 时长字符串（秒）
     * @return 毫秒数
     */
    public static int parseDurationMillis(Context context, String durationStr) {
        // Zero is returned for null, empty or non-numeric input.
        int durationMs = 0;
        try {
            if (!TextUtils.isEmpty(durationStr)) {
                // Input is whole seconds, so "90" gives 90000; a decimal such as "90.5" throws
                // NumberFormatException and leaves the result at 0.
                durationMs = Integer.parseInt(durationStr) * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationMs;
    }

    /**
     * 从页面源码中查找媒体资源，并为结果设置User-Agent
     * @param context 上下文
     * @param pageTitle 页面标题
     * @param referer 引用页面
     * @param html HTML内容
     * @return 媒体项列表
     */
    public static ArrayList<MediaItem> parseStreamsFromHtml(Context context, String pageTitle, String referer, String html) {
        // Items added before an exception stay in the list and still get the user agent below.
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        try {
            // 解析HTML内容
            Document action = HtmlParser.parseHtml(html);

            // The caller's pageTitle is the fallback when the page has no matching element.
            String title;

            // 提取标题
            title = extractText(context, action, StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(title)) {
                title = pageTitle;
            }

            // 提取描述
            String description = extractText(context, action, StringDecoder.decode("", ""));

            // 提取时长（分:秒）
            int durationMs = 0;
            // Duration is matched on the raw HTML rather than the parsed document. Group 1 has
            // three decoded substrings removed and is then split into minutes and seconds.
            Matcher durationMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
            if (durationMatcher.find()) {
                try {
                    String durationStr = durationMatcher.group(1)
                            .replace(StringDecoder.decode("", ""), "")
                            .replace(StringDecoder.decode("", ""), "")
                            .replace(StringDecoder.decode("", ""), "");
                    String[] parts = durationStr.split(StringDecoder.decode("", ""));
                    int minutes = Integer.parseInt(parts[0]);
                    int seconds = Integer.parseInt(parts[1]);
                    // For example, minutes 3 and seconds 25 give (3*60+25)*1000 = 205000 ms; a
                    // missing part or a non-number leaves durationMs at 0.
                    durationMs = (minutes * 60 + seconds) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 遍历匹配的元素
            Elements elements = action.getElementsByTag(StringDecoder.decode("", ""));

            // Each element with the decoded tag gives one item, but only when its URL attribute is
            // non-empty.
            for (Element element : elements) {
                if (element != null) {
                    String streamUrl = element.attr(StringDecoder.decode("", ""));
                    // 480 is the quality used when the element has no quality attribute.
                    int quality = 480;

                    if (element.hasAttr(StringDecoder.decode("", ""))) {
                        String qualityStr = element.attr(StringDecoder.decode("", ""));
                        quality = MediaItem.parseQuality(qualityStr);
                    }

                    if (!TextUtils.isEmpty(streamUrl)) {
                        MediaItem mediaItem = NetUtils.createDownloadTask(streamUrl, referer, title, quality, durationMs, description);
                        result.add(mediaItem);
                    }
                }
            }
        } catch (Exception e) {
            // The error is reported and printed, and the method still returns what it collected.
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }

        // 设置User-Agent
        for (int i = 0; i < result.size(); i++) {
            // Every collected item, including those added before a failure, gets the fallback user
            // agent; parseStreamsFromDocument skips this step.
            MediaItem item = result.get(i);
            item.setUserAgent(WebConfigHelper.getFallbackUserAgent(context));
        }

        return result;
    }

    /**
     * 从页面源码中查找媒体资源
     * @param context 上下文
     * @param pageTitle 页面标题
     * @param referer Referer URL
     * @param html HTML内容
     * @return 媒体项列表
     */
    public static ArrayList<MediaItem> parseStreamsFromDocument(Context context, String pageTitle, String referer, String html) {
        // Same element walk as parseStreamsFromHtml, except that duration is fixed at 0 and no
        // user agent is set.
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        try {
            // 解析HTML内容
            Document action = HtmlParser.parseHtml(html);

            String title;

            // 提取标题
            title = extractText(context, action, StringDecoder.decode("", ""));
            // A title found in the page overwrites the pageTitle parameter, which each item then
            // receives.
            if (!TextUtils.isEmpty(title)) {
                pageTitle = title;
            }

            // 提取描述
            String description = extractText(context, action, StringDecoder.decode("", ""));

            // 遍历匹配的元素
            Elements elements = action.getElementsByTag(StringDecoder.decode("", ""));

            for (Element element : elements) {
                if (element != null) {
                    String streamUrl = element.attr(StringDecoder.decode("", ""));
                    int quality = 480;

                    if (element.hasAttr(StringDecoder.decode("", ""))) {
                        String qualityStr = element.attr(StringDecoder.decode("", ""));
                        quality = MediaItem.parseQuality(qualityStr);
                    }

                    if (!TextUtils.isEmpty(streamUrl)) {
                        // Duration is 0 because this path reads none from the page.
                        MediaItem mediaItem = NetUtils.createDownloadTask(streamUrl, referer, pageTitle, quality, 0, description);
                        result.add(mediaItem);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 请求页面并从其源码内嵌的JSON数据中查找媒体资源
     * @param context 上下文
     * @param videoPageUrl 页面URL
     * @param mediaItems 结果追加到此列表
     * @param referer Referer URL
     * @param pageTitle 页面标题
     */
    public static void parseScriptStreams(Context context, String videoPageUrl, List<MediaItem> mediaItems, String referer, String pageTitle) {
        // The two headers carry the referer and the fallback user agent under decoded header
        // names. Results are appended to the caller's mediaItems list rather than returned.
        try {
            // 请求页面内容
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(videoPageUrl)
                    .addHeader(StringDecoder.decode("", ""), referer)
                    .addHeader(StringDecoder.decode("", ""), WebConfigHelper.getFallbackUserAgent(context))
                    .build();

            HttpResponse response = HttpClientHolder.getInstance().newCall(request).execute();
            // A response that is not successful adds nothing and raises nothing.
            if (response.isSuccessful()) {
                String html = response.body().string();

                // 提取描述信息
                String videoTitle = "";
                // The title match, with one decoded substring replaced, becomes the description
                // argument for each item built by parseJsonStream.
                Matcher titleMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
                if (titleMatcher.find()) {
                    videoTitle = titleMatcher.group(1).replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }

                // 默认使用页面URL，匹配到时替换
                String imageUrl = videoPageUrl;
                // The page URL stays as the image URL when the image pattern does not match.
                Matcher imageMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
                if (imageMatcher.find()) {
                    imageUrl = imageMatcher.group(1);
                }

                // DOTALL lets the matched script data span several lines.
                Matcher dataMatcher = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL)
                        .matcher(html);

                if (dataMatcher.find()) {
                    String scriptData = dataMatcher.group(1);
                    int jsonStart = scriptData.indexOf('{');

                    // 截取第一个 '{' 起的JSON部分
                    if (jsonStart > 0 && jsonStart < scriptData.length()) {
                        // The block is parsed only when its first '{' has at least one character
                        // before it; for example, in "x = {...}" the brace is at index 4.
                        String jsonStr = scriptData.substring(jsonStart);
                        org.json.JSONObject root = new org.json.JSONObject(jsonStr);

                        // A missing key makes getJSONObject or getJSONArray throw JSONException,
                        // which the outer catch reports, so the fallback below is skipped. Items
                        // added before that point stay in the list.
                        org.json.JSONObject outerData = root.getJSONObject(StringDecoder.decode("", ""));
                        org.json.JSONObject pageData = outerData.getJSONObject(StringDecoder.decode("", ""));
                        org.json.JSONArray playList = pageData.getJSONArray(StringDecoder.decode("", ""));

                        for (int i = 0; i < playList.length(); i++) {
                            org.json.JSONObject item = playList.getJSONObject(i);
                            // Each item gets duration 0 and videoTitle as its description, and
                            // null results from parseJsonStream are dropped.
                            MediaItem mediaItem = parseJsonStream(item, referer, pageTitle, 0, videoTitle);
                            if (mediaItem != null) {
                                mediaItem.setImageUrl(imageUrl);
                                mediaItems.add(mediaItem);
                            }
                        }
                    }
                }

                // 没有找到资源时，尝试另一种数据结构
                if (mediaItems.isEmpty()) {
                    // The second layout is tried only while the list is empty, and items the
                    // caller passed in before the call also count toward that test.
                    Matcher jsonMatcher = Pattern.compile(
                            StringDecoder.decode("", ""),
                            Pattern.DOTALL
                    ).matcher(html);

                    if (jsonMatcher.find()) {
                        String json = jsonMatcher.group(1);
                        try {
                            // JSON errors in this fallback are reported by this inner catch.
                            org.json.JSONObject root = new org.json.JSONObject(json);

                            org.json.JSONObject pageData;
                            // The key path to the page data depends on whether root has the first
                            // decoded key.
                            if (root.has(StringDecoder.decode("", ""))) {
                                  pageData = root
                                        .getJSONObject(StringDecoder.decode("", ""))
                                          .getJSONObject(StringDecoder.decode("", ""))
                                          .getJSONObject(StringDecoder.decode("", ""));
                                } else {
                                  pageData = root
                                        .getJSONObject(StringDecoder.decode("", ""))
                                          .getJSONObject(StringDecoder.decode("", ""))
                                          .getJSONObject(StringDecoder.decode("", ""));
                                }

                            org.json.JSONArray playList;
                            // The play list array is read under one of two decoded keys, depending
                            // on which one pageData has.
                            if (pageData.has(StringDecoder.decode("", ""))) {
                                playList = pageData.getJSONArray(StringDecoder.decode("", ""));
                            } else {
                                playList = pageData.getJSONArray(StringDecoder.decode("", ""));
                            }

                            for (int i = 0; i < playList.length(); i++) {
                                MediaItem mediaItem = parseJsonStream(playList.getJSONObject(i), referer, pageTitle, 0, videoTitle);
                                if (mediaItem != null) {
                                    mediaItem.setImageUrl(imageUrl);
                                    mediaItems.add(mediaItem);
                                }
                            }
                        } catch (Exception e) {
                            ErrorReporter.getInstance().report(context, e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }
    }

    /**
     * 查找页面中第一个符合规则的链接，并解析该链接页面中的资源
     * @param context   上下文
     * @param pageUrl   当前页面 URL，页面有标题时替换为标题
     * @param referer   Referer URL
     * @param html      页面 HTML 源码
     * @return 媒体项列表（没有符合规则的链接时为空列表）
     */
    public static ArrayList<MediaItem> findStreams(Context context, String pageUrl, String referer, String html) {
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        try {
            Document action = HtmlParser.parseHtml(html);

            String pageTitle;
            // 提取页面标题
            pageTitle = action.title();
            // A non-empty document title replaces pageUrl, which is then passed on as the title
            // for the parsed items.
            if (!TextUtils.isEmpty(pageTitle)) {
                pageUrl = pageTitle;
            }

            // The selector is decoded, and each candidate element must carry the decoded link
            // attribute.
            Elements elements = action.select(StringDecoder.decode("", ""));
            boolean found = false;
            for (Element element : elements) {
                if (element != null && element.hasAttr(StringDecoder.decode("", ""))) {
                    String targetUrl = element.attr(StringDecoder.decode("", ""));
                    // prefixUrl returns the URL unchanged when it already has the prefix, and
                    // otherwise puts the default prefix in front of it.
                    targetUrl = prefixUrl(targetUrl);
                    // String.matches requires the whole URL to match the remotely configured
                    // regex. The first link that matches is fetched by parseScriptStreams, which
                    // fills result directly.
                    if (!TextUtils.isEmpty(targetUrl)) {
                        // 链接须符合配置的规则
                        if (targetUrl.matches(RemoteConfig.getUrlPattern(context))) {
                            // 只处理第一个符合规则的链接
                            parseScriptStreams(context, targetUrl, result, referer, pageUrl);
                            found = true;
                            break;
                        }
                    }
                }
            }
            // Both paths return the same list, and it is empty when no link matched.
            if (!found) {
                return result;
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 用正则从 HTML 源码中解析媒体流
     * @param context     上下文
     * @param pageUrl     页面 URL（用于标题兜底）
     * @param referer     引用页面
     * @param html       页面 HTML 源码
     * @return            媒体项列表
     */
    public static ArrayList<MediaItem> parseInlineStreams(Context context, String pageUrl, String referer, String html) {
        ArrayList<MediaItem> resultList = new ArrayList<>();
        String pageTitle = "";
        int durationMs = 0;
        String description = "";

        // Metadata failures are only printed, and the regex steps below still run with whatever
        // values were extracted.
        try {
            Document action = HtmlParser.parseHtml(html);

            // 1. 提取时长和描述
            String durationStr = extractText(context, action, StringDecoder.decode("", ""));
            // The duration element holds whole seconds, which parseDurationMillis converts to
            // milliseconds.
            durationMs = parseDurationMillis(context, durationStr);

            description = extractText(context, action, StringDecoder.decode("", ""));

            // 2. 提取标题
            pageTitle = extractText(context, action, StringDecoder.decode("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 标题兜底
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = pageUrl;
        }

        // 3. 第一个地址，去掉两端各两个字符
        Pattern hdPattern = Pattern.compile(
                StringDecoder.decode("", "")
        );
        // The address patterns run on the raw HTML string, so they still work when the document
        // parse failed.
        Matcher hdMatcher = hdPattern.matcher(html);
        if (hdMatcher.find()) {
            String hdUrl = hdMatcher.group(1);
            if (!TextUtils.isEmpty(hdUrl)) {
                // substring(2, length-2) drops two characters from each end, so a 10-character
                // match keeps indexes 2 to 7. Quality is 360 when flag B is on and 720 when it is
                // off.
                MediaItem hdItem = NetUtils.createDownloadTask(
                        hdUrl.substring(2, hdUrl.length() - 2),
                        referer,
                        pageTitle,
                        WebConfigHelper.isFlagBEnabled(context) ? 360 : 720,
                        durationMs,
                        description
                );
                resultList.add(hdItem);
            }
        }

        // 4. 第二个地址
        Pattern sdPattern = Pattern.compile(
                StringDecoder.decode("", "")
        );
        Matcher sdMatcher = sdPattern.matcher(html);
        if (sdMatcher.find()) {
            String sdUrl = sdMatcher.group(1);
            if (!TextUtils.isEmpty(sdUrl)) {
                // Trimmed the same way as the first address, with quality 250 when flag B is on
                // and 360 when it is off.
                MediaItem sdItem = NetUtils.createDownloadTask(
                        sdUrl.substring(2, sdUrl.length() - 2),
                        referer,
                        pageTitle,
                        WebConfigHelper.isFlagBEnabled(context) ? 250 : 360,
                        durationMs,
                        description
                );
                resultList.add(sdItem);
            }
        }

        // 5. 播放列表地址，解析出其中的各个流
        Pattern m3u8Pattern = Pattern.compile(
                StringDecoder.decode("", "")
        );
        Matcher m3u8Matcher = m3u8Pattern.matcher(html);
        if (m3u8Matcher.find()) {
            // 开关为 true 时才处理
            if (WebConfigHelper.isFlagBEnabled(context)) {
                String m3u8Url = m3u8Matcher.group(1);
                if (!TextUtils.isEmpty(m3u8Url)) {
                    // PlaylistLoader receives 720, the trimmed playlist URL and the current
                    // resultList. Only candidates with a positive size become items, and they all
                    // share this page's title, duration and description.
                    ArrayList<Candidate> candidates = PlaylistLoader.parseStreams(
                            context,
                            720,
                            m3u8Url.substring(2, m3u8Url.length() - 2),
                            resultList
                    );
                    if (candidates != null) {
                        for (Candidate candidate : candidates) {
                            if (candidate.getSize() > 0) {
                                MediaItem m3u8Item = NetUtils.createDownloadTask(
                                        candidate.getUrl(),
                                        referer,
                                        pageTitle,
                                        candidate.getQuality(),
                                        durationMs,
                                        description
                                );
                                resultList.add(m3u8Item);
                            }
                        }
                    }
                }
            }
        }

        return resultList;
    }

    /**
     * 从JSON对象解析流信息
     * @param item JSON对象
     * @param referer Referer URL
     * @param pageTitle 页面标题
     * @param durationMs 时长毫秒
     * @param description 描述
     * @return 媒体项对象，不符合条件时为 null
     */
    private static MediaItem parseJsonStream(org.json.JSONObject item, String referer, String pageTitle, int durationMs, String description) {
        // Reads a primary and a backup URL field; optString returns an empty string when a key is
        // missing.
        String url = item.optString(StringDecoder.decode("", ""));
        String backup = item.optString(StringDecoder.decode("", ""));

        // 主地址含指定标记而备用地址不含时，改用备用地址
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(StringDecoder.decode("", "")) &&
                !TextUtils.isEmpty(backup) &&
                !backup.toLowerCase().contains(StringDecoder.decode("", ""))) {
            url = backup;
        }

        // 主地址为空时使用备用地址
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(backup)) {
            url = backup;
        }

        // A URL that contains the decoded marker is rejected, and the method returns null.
        if (!TextUtils.isEmpty(url) && !url.contains(StringDecoder.decode("", ""))) {
            // The quality field falls back to a decoded default when missing, and a value equal to
            // the decoded sentinel also rejects the entry.
            String quality = item.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(quality) && !quality.equals(StringDecoder.decode("", ""))) {
                int qualityNum = MediaItem.parseQuality(quality);
                String type = item.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                // When the type field matches the decoded value, the parsed quality is replaced
                // with 2160.
                if (type.equals(StringDecoder.decode("", ""))) {
                    qualityNum = 2160;
                }
                return NetUtils.createDownloadTask(url, referer, pageTitle, qualityNum, durationMs, description);
            }
        }
        return null;
    }
}
