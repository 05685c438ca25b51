package app.model;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A download candidate found in a page: filled by the parsers, the browser's sniffer and
 * {@code app.download.NetUtils}, read by the download code.
 *
 * The callers reach several fields under more than one name (set under one, read under another):
 * <ul>
 * <li>url (the media link, a record's title): {@code setUrl/mergeReferrer}, read by {@code getUrl/getKey}</li>
 * <li>page url: {@code setName/setPageUrl}, read by {@code getPageUrl/getName}</li>
 * <li>title (the NetUtils factories' title argument): {@code setPath}, read by {@code getQuality()} and
 * {@code getPrefix} (the name the callback builds the file name from)</li>
 * <li>file name (a record's raw text, the file it saves to; the download callback fills it while empty):
 * {@code setTitle}, read by {@code getTitle/getFileName/getSource}</li>
 * <li>height: {@code setSegmentCount/setQuality}, read by {@code getHeight/getId/getItag/getTaskId}</li>
 * <li>duration: {@code setConnectionCount}, read by {@code getDuration}</li>
 * <li>mime type: {@code setSource}, read by {@code getMimeType}</li>
 * <li>size: {@code setSize/setFileSize/setContentLength/setDuration}, read by {@code getSize/getTimestamp}</li>
 * <li>origin: {@code setOrigin}, read by {@code getAuthorization}</li>
 * <li>a download started directly ({@code setAutoStart}) is {@code isLocked}: a later list does not replace it</li>
 * <li>a parsed stream ({@code setResumable}) is ready to download: {@code isCompleted}</li>
 * </ul>
 */
public class MediaItem {

    private static final Pattern SIZE_PATTERN = Pattern.compile("(\\d{2,5})\\s*[x\\u00d7*]\\s*(\\d{2,5})");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("(\\d{2,5})");

    private String url;
    private String pageUrl;
    private String title;
    private String fileName;
    private int type;
    private String source;
    private int height;
    private long duration;
    private String referer;
    private String extra;
    private long size;
    private String cookie;
    private String userAgent;
    private String origin;
    private String contentDisposition;
    private String baseName;
    private String content;
    private String imageUrl;
    private String sourceUrl;
    private int priority;
    private boolean autoStart;
    private boolean resumable;
    private boolean visible = true;
    private boolean fallback;
    private boolean playable;
    private boolean primary;
    private boolean expired;
    private boolean media;

    public MediaItem() {
    }

    /**
     * Turns a quality label ("720p", "1280x720", "HD", "4K", a plain number) into a video height.
     * Returns 0 when the label says nothing about the height.
     */
    public static int parseHeight(String label) {
        if (TextUtils.isEmpty(label)) {
            return 0;
        }
        String s = label.trim().toLowerCase(Locale.US);
        Matcher size = SIZE_PATTERN.matcher(s);
        if (size.find()) {
            return Math.min(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)));
        }
        Matcher number = NUMBER_PATTERN.matcher(s);
        if (number.find()) {
            return Integer.parseInt(number.group(1));
        }
        if (s.contains("8k")) {
            return 4320;
        }
        if (s.contains("4k") || s.contains("uhd")) {
            return 2160;
        }
        if (s.contains("2k") || s.contains("qhd")) {
            return 1440;
        }
        if (s.contains("fhd") || s.contains("full")) {
            return 1080;
        }
        if (s.contains("hd") || s.contains("high")) {
            return 720;
        }
        if (s.contains("sd") || s.contains("medium")) {
            return 480;
        }
        if (s.contains("low")) {
            return 240;
        }
        return 0;
    }

    public static int parseQuality(String label) {
        return parseHeight(label);
    }

    public static int parseQualityLabel(String label) {
        return parseHeight(label);
    }

    public static int parseQualityValue(String label) {
        return parseHeight(label);
    }

    public static int parseResolution(String label) {
        return parseHeight(label);
    }

    public static int parseType(String label) {
        return parseHeight(label);
    }

    public static int parseValue(String label) {
        return parseHeight(label);
    }

    public static int qualityFromString(String label) {
        return parseHeight(label);
    }

    public static int qualityOf(String label) {
        return parseHeight(label);
    }

    public static int toHeight(String label) {
        return parseHeight(label);
    }

    public static int fromKey(String label) {
        return parseHeight(label);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return url;
    }

    /** A later find of the same stream brings a fresher url: it replaces the stored one. */
    public void mergeReferrer(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getName() {
        return pageUrl;
    }

    public void setName(String name) {
        this.pageUrl = name;
    }

    public String getTitle() {
        return fileName;
    }

    public void setTitle(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setPath(String path) {
        this.title = path;
    }

    public String getQuality() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return fileName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMimeType() {
        return source;
    }

    public int getHeight() {
        return height;
    }

    public void setQuality(int quality) {
        this.height = quality;
    }

    public void setSegmentCount(int count) {
        this.height = count;
    }

    public int getId() {
        return height;
    }

    public int getItag() {
        return height;
    }

    public int getTaskId() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long size) {
        this.size = size;
    }

    public void setConnectionCount(int count) {
        this.duration = count;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileSize(long size) {
        this.size = size;
    }

    public void setContentLength(long size) {
        this.size = size;
    }

    public long getTimestamp() {
        return size;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getAuthorization() {
        return origin;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHtmlContent() {
        return content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getPrefix() {
        return title;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isLocked() {
        return autoStart;
    }

    public boolean isCompleted() {
        return resumable;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isMedia() {
        return media;
    }
}
