/*
 * Downloads a line-oriented text manifest over HTTP and turns it into Candidate objects, each
 * holding collected lines, a height, a count, an audio base and a key/IV pair. parseStreamsFull is
 * the main path. It fetches the top-level text and walks it line by line, recording entries into
 * one running Candidate, fetching nested manifests through fillStream into new Candidates, or
 * downloading a key through fetchAsHex. handleLine decides for each entry whether to record it or
 * stop, and resolveUrl makes entry URLs absolute from a host and a base. The static fields are
 * shared by every call: packageName and extraParam add an optional header, and baseUrl makes later
 * calls reject URLs that closely resemble a URL set aside earlier.
 */
package app.download;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res2.StringDecoder;

import app.client.HttpClientHolder;
import app.util.ConnectionUtils;
import app.model.Candidate;
import app.model.MediaItem;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.report.ErrorReporter;
public class PlaylistLoader {

    /**
     * Passed to ConnectionUtils.isAllowed; the extraParam header is added to each request only
     * when that check passes and extraParam is non-empty.
     */
    public static String packageName;
    public static String extraParam;
    /**
     * Assigned only in parseStreamsFull, when a manifest body has one decoded marker but lacks the
     * other; every later call then compares its URL against this value.
     */
    private static String baseUrl;

    /**
     * Produces exactly two lowercase hex digits, high nibble first; masking after the shift stops
     * a negative byte from sign-extending, so (byte)0xAB gives "ab" rather than a longer string.
     */
    private static String toStringUtf(byte digit) {
        char[] arr = new char[] { Character.forDigit((digit >> 4) & 0xF, 16), Character.forDigit((digit & 0xF), 16) };
        return new String(arr);
    }

    /**
     * Output is always twice the input length; an empty array gives "".
     */
    public static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder();
        for (byte b : in) {
            builder.append(toStringUtf(b));
        }
        return builder.toString();
    }

    /**
     * Uses the shared client with no extra headers, so this key request carries no referer, cookie
     * or origin. A non-success status and any exception both return "", so callers cannot tell a
     * failure from an empty body.
     */
    private static String fetchAsHex(String url){
        try {
            final HttpRequest request = new HttpRequest.HttpRequestBuilder().url(url).build();
            final HttpResponse response = HttpClientHolder.getClient().newCall(request).execute();
            if (response.isSuccessful()){
                return bytesToHex(response.body().bytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The first element becomes the selection even if it has no lines. A later element replaces it
     * only when it has at least one line and a strictly higher score, so ties keep the earlier
     * one. For example, scores 5 (0 lines), 7 (3 lines), 7 (2 lines) select the second. A null or
     * empty list gives null.
     */
    public static Candidate selectBest(ArrayList<Candidate> candidates) {
        Candidate selected = null;
        if (candidates != null) {
            for (Candidate c : candidates) {
                if (selected == null) {
                    selected = c;
                    continue;
                }

                // if we have segments and the score is higher, we select it
                if (c.getLineCount() > 0 && c.getScore() > selected.getScore()) {
                    selected = c;
                }
            }
        }
        return selected;
    }

    /**
     * hostUrl and baseUrl are concatenated directly, so the caller must supply a base that already
     * ends with its separator, as the urlBase and base computations do.
     */
    public static String resolveUrl(String url, String hostUrl, String baseUrl){
        if (url.startsWith(StringDecoder.decode("", ""))) {
            return url;
        }

        if (url.startsWith(StringDecoder.decode("", ""))) {
            return hostUrl + url;
        }

        return baseUrl + url;
    }

    /**
     * Tries the first pattern's group 1 as an integer. Any result below 120, including a failed
     * parse, falls back to the second pattern's group 2 via MediaItem.parseValue. Only an exact 0
     * becomes 1080. So a first match of 90 with no second match returns 90, not 1080.
     */
    private static int parseHeight(String line){
        int height = 0;

        try {
            final Pattern patternH = Pattern.compile(StringDecoder.decode("", ""));
            final Matcher matcherH = patternH.matcher(line);
            if (matcherH.find()) {
                try {
                    height = Integer.parseInt(matcherH.group(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (height <120){
                final Pattern patternHR = Pattern.compile(StringDecoder.decode("", ""));
                final Matcher matcherHR = patternHR.matcher(line);
                if (matcherHR.find()) {
                    height = MediaItem.parseValue(matcherHR.group(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // default to 1080p when no indication is given
        if (height == 0) {
            height = 1080;
        }

        return height;
    }

    /**
     * Convenience entry with no referer, cookie or origin and the non-legacy client choice.
     */
    public static ArrayList<Candidate> parseStreams(Context context, int height, String url, ArrayList<MediaItem> existingVideos) {
        return parseStreamsWithHeaders(context, height, url, existingVideos, "", "", "");
    }

    public static ArrayList<Candidate> parseStreamsWithHeaders(Context context, int height, String url, ArrayList<MediaItem> existingVideos, String referer, String cookie, String origin) {
        return parseStreamsFull(context, height, url, existingVideos, referer, cookie, false, origin);
    }

    /**
     * Returns nested candidates in the order they were found, followed by the top-level Candidate
     * when it gathered lines. Errors never propagate; they shorten the returned list instead.
     */
    public static ArrayList<Candidate> parseStreamsFull(Context context, int height, String url, ArrayList<MediaItem> existingVideos, String referer, String cookie, boolean legacy, String origin) {
        final ArrayList<Candidate> candidates = new ArrayList<>();

        if (TextUtils.isEmpty(url)) {
            return candidates;
        }

        // Compares position by position only over baseUrl's length, and only when url is longer.
        // If fewer than a third of the characters differ (integer division), the URL is rejected.
        // For a 30-character baseUrl the threshold is 10: 9 mismatches reject the URL, while 10
        // let it through.
        if (!TextUtils.isEmpty(baseUrl)) {
            int difference = 0;
            if (url.length()> baseUrl.length()) {
                for (int i = 0; i < baseUrl.length(); i++) {
                    if (baseUrl.charAt(i) != url.charAt(i)) {
                        difference++;
                    }
                }
                if (difference < baseUrl.length() / 3) {
                    // skip urls that mostly match the excluded base url
                    return candidates;
                }
            }
        }
        // Collects entries that appear directly in the top-level body; it is added to the result
        // only at the end, and only if it received lines.
        final Candidate current  = new Candidate();
        current.setHeight(height);

        String aKey = "";
        String aIv = "";

        try {
            final HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url(url);
            if (!TextUtils.isEmpty(referer)) {
                builder.header(StringDecoder.decode("", ""), referer);
            }
            if (!TextUtils.isEmpty(cookie)) {
                builder.header(StringDecoder.decode("", ""), cookie);
            }
            if (!TextUtils.isEmpty(origin)) {
                builder.header(StringDecoder.decode("", ""), origin);
            }

            // Set when the URL contains a decoded substring. fillStream then repeats the same
            // fixed header on nested requests, whose own URLs may not contain that substring.
            boolean addedOrigin = false;
            if (!TextUtils.isEmpty(extraParam) && ConnectionUtils.isAllowed(context, packageName)) {
                builder.header(StringDecoder.decode("", ""), extraParam);
            }
            if (url.contains(StringDecoder.decode("", ""))) {
                builder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                addedOrigin = true;
            }

            final HttpRequest request = builder.build();

            final HttpResponse response;
            // The modern client is used only when legacy is false and the device runs API 29 or
            // higher; every other case uses the legacy client.
            if (!legacy && Build.VERSION.SDK_INT >= 29) {
                response = HttpClientHolder.getClient().newCall(request).execute();
            } else {
                response = HttpClientHolder.getLegacyClient().newCall(request).execute();
            }
            if (response.isSuccessful()){
                try {
                    // If this header is present and parses above 3145728 (3 × 1024 × 1024), the
                    // body is never read and an empty list is returned. A missing or unparsable
                    // header lets parsing continue.
                    final String length = response.header(StringDecoder.decode("", ""));
                    if (length != null) {
                        final long len = Long.parseLong(length);
                        if (len > 3145728L) {
                            return candidates;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Host and base come from the URL on the response's request, not from the url
                // argument.
                final String responseUrl = response.request().url().toString();
                final String urlHost = NetUtils.extractHost(responseUrl);

                final String urlBase;
                int qPos = responseUrl.indexOf('?');
                if (qPos > 0) {
                    String sub = responseUrl.substring(0, qPos);
                    int fPos = sub.lastIndexOf('/');
                    urlBase = sub.substring(0, fPos + 1);
                } else {
                    int fPos = responseUrl.lastIndexOf('/');
                    urlBase = responseUrl.substring(0, fPos + 1);
                }

                String media = response.body().string();

                final BufferedReader reader = new BufferedReader(new StringReader(media));

                // The first line must equal the decoded header case-insensitively; otherwise no
                // lines are parsed, current stays empty and the list is returned empty.
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line) && line.equalsIgnoreCase(StringDecoder.decode("", ""))) {
                    // This return runs before any line is parsed. It also stores the URL up to,
                    // but not including, its last '/' so that later calls can reject similar URLs.
                    if (media.contains(StringDecoder.decode("", ""))) {
                        if (!media.contains(StringDecoder.decode("", ""))) {
                            // exclude this base url for later requests
                            baseUrl = url.substring(0, url.lastIndexOf('/'));
                            return candidates;
                        }
                    }

                    String aLine = "";
                    boolean processedHd = false;

                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith(StringDecoder.decode("", ""))) {
                            // Drops the first 16 characters and the final one. The result stays
                            // pending and handleLine adds it ahead of every later entry until
                            // another such line replaces it.
                            aLine = line.substring(16, line.length() - 1);
                            continue;
                        }
                        // The entry's URL line is handed to handleLine. If that returns true, one
                        // more line is read; if it has the decoded prefix it is recorded and
                        // parsing of the whole body ends. Otherwise that extra line is consumed
                        // unrecorded. Reaching the end of the text here throws inside the try,
                        // which returns only the nested candidates and drops current.
                        if (line.startsWith(StringDecoder.decode("", ""))) {
                            final String n = reader.readLine();
                            if (handleLine(aLine, n, urlHost, urlBase, current)) {
                                line = reader.readLine();
                                if (line.startsWith(StringDecoder.decode("", ""))) {
                                    current.addLine(line);
                                    break;
                                }
                            }
                            continue;
                        }
                        // A nested entry is skipped when any existing video already has the parsed
                        // height. Otherwise the following line is resolved and fetched, and the
                        // resulting Candidate is kept only if fillStream gave it lines.
                        if (line.startsWith(StringDecoder.decode("", ""))) {
                            int vHeight = parseHeight(line);

                            // check if there is already video fot this height added
                            boolean found = false;
                            for (MediaItem video : existingVideos) {
                                if (video.getHeight() == vHeight) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found){
                                final Candidate can2 = new Candidate();
                                can2.setHeight(vHeight);

                                final String nLine = resolveUrl(reader.readLine(), urlHost, urlBase);
                                fillStream(context, nLine, can2, referer, cookie, legacy, origin, addedOrigin);

                                if (can2.getLineCount() > 0) {
                                    candidates.add(can2);
                                }
                            }
                            continue;
                        }
                        // Every such line is reported with the manifest URL before it is matched.
                        // A type equal to the first decoded value is ignored. The second downloads
                        // the key as hex and takes the IV from three characters past the decoded
                        // marker in group 3. Any other type ends parsing and returns without
                        // current. Later key lines overwrite earlier ones, so the last one applies
                        // to current.
                        if (line.startsWith(StringDecoder.decode("", ""))){
                            ErrorReporter.getInstance().report(context, StringDecoder.decode("", "")+url);
                            final Pattern tagKey = Pattern.compile(StringDecoder.decode("", ""));
                            final Matcher matcher = tagKey.matcher(line);
                            if (matcher.find()) {
                                final String kt = matcher.group(1);
                                if (kt != null && kt.equals(StringDecoder.decode("", ""))) {
                                    continue;
                                }
                                if (kt != null && kt.equals(StringDecoder.decode("", ""))) {
                                    final String kUrl = matcher.group(2);
                                    if (kUrl != null && kUrl.length() > 0){
                                        aKey = fetchAsHex(resolveUrl(kUrl,urlHost, urlBase));
                                    }
                                    final String k2 = matcher.group(3);
                                    if (k2 != null && k2.length() > 0){
                                        aIv = k2.substring(k2.indexOf(StringDecoder.decode("", ""))+3);
                                    }
                                    continue;
                                }
                                return candidates;
                            }
                            continue;
                        }
                        // Lines that match exactly only increment the count; they are not recorded
                        // as lines.
                        if (line.equals(StringDecoder.decode("", ""))) {
                            current.setCount(current.getCount() + 1);
                            continue ;
                        }

                        // Only the first such line that yields lines is followed, because
                        // processedHd then blocks the rest. The link lies between pos + 5 and the
                        // next marker, and its Candidate gets the fixed height 10.
                        if (line.startsWith(StringDecoder.decode("", "")) && !processedHd) {
                            final int pos = line.indexOf(StringDecoder.decode("", ""));
                            if (pos > 0) {
                                final int pos2 = line.indexOf(StringDecoder.decode("", ""), pos + 5);
                                String lineLink = resolveUrl(line.substring(pos + 5, pos2), urlHost, urlBase);

                                final Candidate candidate = new Candidate();
                                candidate.setHeight(10);
                                fillStream(context, lineLink, candidate, referer, cookie, legacy, origin, addedOrigin);
                                if (candidate.getLineCount() > 0) {
                                    candidates.add(candidate);
                                    processedHd = true;
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Nested candidates already added are kept; current and any key that was read are
            // discarded.
            e.printStackTrace();
            return candidates;
        }

        try {
            // The key and IV are attached only to a current that gathered lines, which keeps an
            // empty top-level Candidate out of the result.
            if (current.getLineCount() > 0) {
                current.setAudio(aKey, aIv);
                candidates.add(current);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return candidates;
    }

    /**
     * With height 720 and an empty existing list, every nested entry is followed.
     */
    public static ArrayList<Candidate> parseStreamsSimple(Context context, String url, String referer, String cookie, String origin) {
        return parseStreamsWithHeaders(context, 720, url, new ArrayList<>(), referer, cookie, origin);
    }

    /**
     * Fills the given candidate from a nested manifest using the same line rules as the top level.
     * It has no size limit, no baseUrl check, no further nesting and no reporting. Host and base
     * are derived from this URL itself. On any failure the candidate is left as it is, which is
     * why callers check its line count.
     */
    private static void fillStream(Context context, String url, Candidate candidate, String referer, String cookie, boolean legacy, String origin, boolean addedOrigin) {

        final String host = NetUtils.extractHost(url);
        String base;
        int qPos = url.indexOf('?');
        if (qPos > 0) {
            String sub = url.substring(0, qPos);
            int fPos = sub.lastIndexOf('/');
            base = sub.substring(0, fPos +1);
        } else {
            int fPos = url.lastIndexOf('/');
            base = url.substring(0, fPos+1);
        }

        try {
            final HttpRequest.HttpRequestBuilder builder2 = new HttpRequest.HttpRequestBuilder();
            builder2.url(url);
            if (!TextUtils.isEmpty(referer)) {
                builder2.header(StringDecoder.decode("", ""), referer);
            }
            if (!TextUtils.isEmpty(cookie)) {
                builder2.header(StringDecoder.decode("", ""), cookie);
            }
            if (!TextUtils.isEmpty(origin)) {
                builder2.header(StringDecoder.decode("", ""), origin);
            }
            if (!TextUtils.isEmpty(extraParam) && ConnectionUtils.isAllowed(context, packageName)) {
                builder2.header(StringDecoder.decode("", ""), extraParam);
            }

            if (addedOrigin) {
                builder2.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }

            final HttpRequest request2 = builder2.build();
            final HttpResponse response2;
            if (!legacy && Build.VERSION.SDK_INT >= 29) {
                response2 = HttpClientHolder.getClient().newCall(request2).execute();
            } else {
                response2 = HttpClientHolder.getLegacyClient().newCall(request2).execute();
            }
            if (response2.isSuccessful()) {
                String media = response2.body().string();

                final BufferedReader reader2 = new BufferedReader(new StringReader(media));
                String s = reader2.readLine();
                // A missing or mismatched header leaves the candidate untouched.
                if (TextUtils.isEmpty(s) || !s.equalsIgnoreCase(StringDecoder.decode("", ""))) {
                    return;
                }
                if (media.contains(StringDecoder.decode("", ""))) {
                    if (!media.contains(StringDecoder.decode("", ""))){
                        return;
                    }
                }

                String aLine2 = "";
                String aKey = "";
                String aIv = "";
                while ((s = reader2.readLine()) != null) {
                    if (s.startsWith(StringDecoder.decode("", ""))) {
                        aLine2 = s.substring(16, s.length() - 1);
                        continue;
                    }
                    if (s.startsWith(StringDecoder.decode("", ""))) {
                        final String n = reader2.readLine();
                        if (handleLine(aLine2, n, host, base, candidate)) {
                            s = reader2.readLine();
                            if (s.startsWith(StringDecoder.decode("", ""))) {
                                candidate.addLine(s);
                                break;
                            }
                        }
                        continue;
                    }
                    if (s.startsWith(StringDecoder.decode("", ""))){
                        final Pattern tagKey = Pattern.compile(StringDecoder.decode("", ""));
                        final Matcher matcher = tagKey.matcher(s);
                        if (matcher.find()) {
                            final String kt = matcher.group(1);
                            if (kt != null && kt.equals(StringDecoder.decode("", ""))) {
                                continue;
                            }
                            if (kt != null && kt.equals(StringDecoder.decode("", ""))) {
                                final String kUrl = matcher.group(2);
                                if (kUrl != null && kUrl.length() > 0){
                                    aKey = fetchAsHex(resolveUrl(kUrl,host, base));
                                }
                                final String k2 = matcher.group(3);
                                if (k2 != null && k2.length() > 0){
                                    aIv = k2.substring(k2.indexOf(StringDecoder.decode("", ""))+3);
                                }
                                continue;
                            }
                            // An unknown key type returns before setAudio, so lines already
                            // recorded stay but get no key or IV.
                            return;
                        }
                        continue;
                    }
                    if (s.equals(StringDecoder.decode("", ""))) {
                        candidate.setCount(candidate.getCount() + 1);
                    }
                }

                // The key and IV are applied only when lines were recorded; the last key line seen
                // wins.
                if (candidate.getLineCount() > 0) {
                    candidate.setAudio(aKey, aIv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, recording nothing, when n starts with the decoded stop prefix; the caller then
     * checks one more line. Otherwise it records the pending aLine, if any, then n. If n lacks the
     * first decoded prefix, it sets the audio base to the host when n starts with the second
     * prefix and to the base otherwise, but only while getAudio() is empty. It then returns false
     * so the caller keeps reading. A null n, meaning the text ended, throws to the caller's catch.
     */
    public static boolean handleLine(String aLine, String n, String host, String base, Candidate candidate) {
        if (n.startsWith(StringDecoder.decode("", ""))) {
            return true;
        }
        if (!TextUtils.isEmpty(aLine)) {
            candidate.addLine(aLine);
        }
        candidate.addLine(n);
        if (!n.startsWith(StringDecoder.decode("", ""))) {
            if (n.startsWith(StringDecoder.decode("", ""))) {
                if (TextUtils.isEmpty(candidate.getAudio())) {
                    candidate.setAudioBase(host);
                }
            } else {
                if (TextUtils.isEmpty(candidate.getAudio())) {
                    candidate.setAudioBase(base);
                }
            }
        }
        return false;
    }

}
