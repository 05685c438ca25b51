/*
 * Holds one item's state as a serializable value object: title, raw and HTML text, file location,
 * URL and various counters and flags, with JSON round-tripping for a subset of those fields.
 * getFile decides where the item lives on disk: it uses a custom directory only once that path
 * proves to exist and be writable, and otherwise the storage path from FileHelper. Text is read
 * through accessors that decode it with TextFormatter, and getPlainText adds Html rendering on top
 * of them. toJson reads values through the getters, while fromJson writes them back through the
 * public setters with keys from StringDecoder in matching order. Because loading goes through
 * setFilePath, it also clears the writable cache.
 */
package android.supprot.design.widgit.vo;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.res2.StringDecoder;

import app.util.FileHelper;

import text.TextFormatter;

public class Record implements Serializable {
    private int state;
    private String title = "";
    private String fileName = "";
    private String rawText = "";
    private String filePath = "";
    private String tag = "";
    private String summary = "";
    /**
     * Starts as null, unlike most string fields, and getUrl may blank it in place when it lacks
     * the expected prefix.
     */
    private String url;
    private long expireTime;
    private int type;
    private long updateTime;
    /**
     * Caches whether filePath was found to exist and be writable. Once getFile sets it true, it
     * stays true until setFilePath clears it.
     */
    private boolean writable;
    private boolean paused;
    private String htmlContent;
    private boolean enabled;
    private int index;
    /**
     * Starts false here, but fromJson sets it to true when the key is absent.
     */
    private boolean htmlEncoded;
    /**
     * When empty, getAlias falls back to fileName.
     */
    private String alias = "";
    private int errorCode;
    private String extra = "";
    private int priority;
    private int retryCount;
    private int versionCode;
    private String label = "";
    private int progress;
    private boolean visible;
    private long fileSize;
    private long lastModified;
    private String checksum;
    private boolean finished;

    public String getLabel() {
        return label;
    }

    public String getHtmlContent() {
        return htmlContent;
    }


    public String getTag() {
        return tag;
    }


    public String getTitle() {
        return title == null ? "" : title;
    }


    public int getState() {
        return state;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Builds the file named by the raw text inside either filePath or the app storage directory.
     * For example, with filePath "/data/custom" existing and writable and rawText "a.txt", the
     * result is /data/custom/a.txt. If that path is missing or read-only, the result is a.txt
     * under FileHelper.getStoragePath instead. An empty filePath goes straight to storage.
     */
    public File getFile(Context context) {
        if (TextUtils.isEmpty(filePath)) {
            return new File(FileHelper.getStoragePath(context), getRawText());
        } else {
            final File fp = new File(filePath);
            // Falls back to the app storage directory when the custom one isn't writable
            if (!writable) {
                // The path is re-probed only while the cache is false, so a directory that later
                // becomes read-only keeps being used until setFilePath resets the flag.
                writable = fp.exists() && fp.canWrite();
            }
            if (writable) {
                return new File(filePath, getRawText());
            } else {
                return new File(FileHelper.getStoragePath(context), getRawText());
            }
        }
    }


    public String getFilePath() {
        return filePath;
    }


    public String getRawText() {
        return rawText == null ? "" : rawText;
    }

    public String getFileAbsolutePath(Context context) {
        return getFile(context).getAbsolutePath();
    }


    public int getProgress() {
        return progress;
    }


    public int getErrorCode() {
        return errorCode;
    }


    public long getFileSize() {
        return fileSize;
    }


    public String getChecksum() {
        return checksum;
    }


    public String getExtra() {
        return extra;
    }

    /**
     * Writes 18 values through their getters rather than the raw fields. The URL therefore passes
     * through getUrl's prefix check, and the alias falls back to fileName. Title, fileName,
     * rawText, state, progress and several other fields are not included. Returns an empty string
     * if any put throws.
     */
    public String toJson() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode("", ""), getExpireTime());
            jsonObject.put(StringDecoder.decode("", ""), getUrl());
            jsonObject.put(StringDecoder.decode("", ""), getFilePath());
            jsonObject.put(StringDecoder.decode("", ""), getTag());
            jsonObject.put(StringDecoder.decode("", ""), getSummary());
            jsonObject.put(StringDecoder.decode("", ""), getUpdateTime());
            jsonObject.put(StringDecoder.decode("", ""), isPaused());
            jsonObject.put(StringDecoder.decode("", ""), getHtmlContent());
            jsonObject.put(StringDecoder.decode("", ""), getType());
            jsonObject.put(StringDecoder.decode("", ""), getIndex());
            jsonObject.put(StringDecoder.decode("", ""), isHtmlEncoded());
            jsonObject.put(StringDecoder.decode("", ""), getAlias());
            jsonObject.put(StringDecoder.decode("", ""), getPriority());
            jsonObject.put(StringDecoder.decode("", ""), getRetryCount());
            jsonObject.put(StringDecoder.decode("", ""), getVersionCode());
            jsonObject.put(StringDecoder.decode("", ""), getLabel());
            jsonObject.put(StringDecoder.decode("", ""), getErrorCode());
            jsonObject.put(StringDecoder.decode("", ""), getExtra());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Prefers HTML over raw text. Non-empty decoded HTML is rendered with Html.fromHtml and
     * reduced to its characters, and if rendering throws, the decoded HTML is returned unrendered.
     * Empty or whitespace-only HTML falls through to the decoded raw text. Because getDecodedHtml
     * runs afresh on each use, TextFormatter may be called up to three times per call.
     */
    public String getPlainText() {
        if (TextUtils.isEmpty(getDecodedHtml())) {
            return getDecodedRawText();
        } else {
            try {
                return Html.fromHtml(getDecodedHtml()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
            return getDecodedHtml();
        }
    }

    public String getAlias() {
        // An empty or null alias yields fileName, which may itself be empty.
        return TextUtils.isEmpty(alias) ? fileName : alias;
    }


    public int getIndex() {
        return index;
    }


    public int getRetryCount() {
        return retryCount;
    }


    /**
     * Whitespace-only HTML counts as empty. TextFormatter failures, including Errors, are logged,
     * and the undecoded HTML is returned instead.
     */
    public String getDecodedHtml() {
        if (TextUtils.isEmpty(htmlContent) || TextUtils.isEmpty(htmlContent.trim())) {
            return "";
        } else {
            try {
                return TextFormatter.format(htmlContent);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
            return htmlContent;
        }
    }


    /**
     * Unlike getDecodedHtml, this passes whitespace-only raw text to TextFormatter. On failure,
     * the original text is returned.
     */
    public String getDecodedRawText() {
        if (TextUtils.isEmpty(rawText)) {
            return "";
        } else {
            try {
                return TextFormatter.format(rawText);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
            return rawText;
        }
    }


    /**
     * The getter and setter of updateTime are synchronized, so reads and writes of this 64-bit
     * value cannot tear across threads. No other field has this guard.
     */
    public synchronized long getUpdateTime() {
        return updateTime;
    }


    public int getPriority() {
        return priority;
    }


    public long getLastModified() {
        return lastModified;
    }

    public String getSummary() {
        return summary;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getType() {
        return type;
    }

    /**
     * Validates lazily. A non-empty URL whose lowercase form does not start with the decoded
     * prefix is erased in the field itself, so the blanking lasts and toJson persists the blank
     * value. A null URL stays null.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url) == false) {
            if (url.toLowerCase().startsWith(StringDecoder.decode("", "")) == false) {
                url = "";
            }
        }
        return url;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }


    public boolean isHtmlEncoded() {
        return htmlEncoded;
    }


    public boolean isTitleLink() {
        // True only for a non-empty title starting with one of two decoded prefixes. This
        // comparison is case-sensitive, unlike the one in getUrl.
        return TextUtils.isEmpty(title) == false && (title.startsWith(StringDecoder.decode("", "")) || title.startsWith(StringDecoder.decode("", "")));
    }

    public boolean isFinished() {
        return finished;
    }


    public boolean isPaused() {
        return paused;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setFilePath(String filePath) {
        // Clearing the cache forces getFile to test the new path before using it.
        this.writable = false;
        this.filePath = filePath;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setHtmlEncoded(boolean htmlEncoded) {
        this.htmlEncoded = htmlEncoded;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Overwrites the same 18 fields that toJson writes, using defaults for missing keys: zero,
     * false and empty strings, except true for htmlEncoded. Null or empty input leaves the object
     * untouched. Malformed JSON throws in the JSONObject constructor before any setter runs, so
     * the object is also unchanged then. Fields outside this set keep their current values.
     */
    public void fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr) == false) {
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                setExpireTime(jsonObject.optLong(StringDecoder.decode("", ""), 0));
                setUrl(jsonObject.optString(StringDecoder.decode("", ""), ""));
                // Going through setFilePath also clears the writable cache.
                setFilePath(jsonObject.optString(StringDecoder.decode("", ""), ""));
                setTag(jsonObject.optString(StringDecoder.decode("", ""), ""));
                setSummary(jsonObject.optString(StringDecoder.decode("", ""), ""));
                setUpdateTime(jsonObject.optLong(StringDecoder.decode("", ""), 0));
                setPaused(jsonObject.optBoolean(StringDecoder.decode("", ""), false));
                setHtmlContent(jsonObject.optString(StringDecoder.decode("", ""), ""));
                setType(jsonObject.optInt(StringDecoder.decode("", ""), 0));
                setIndex(jsonObject.optInt(StringDecoder.decode("", ""), 0));
                setHtmlEncoded(jsonObject.optBoolean(StringDecoder.decode("", ""), true));
                setAlias(jsonObject.optString(StringDecoder.decode("", ""), ""));
                setPriority(jsonObject.optInt(StringDecoder.decode("", ""), 0));
                setRetryCount(jsonObject.optInt(StringDecoder.decode("", ""), 0));
                setVersionCode(jsonObject.optInt(StringDecoder.decode("", ""), 0));
                setLabel(jsonObject.optString(StringDecoder.decode("", ""), ""));
                setErrorCode(jsonObject.optInt(StringDecoder.decode("", ""), 0));
                setExtra(jsonObject.optString(StringDecoder.decode("", ""), ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    public void setAlias(String alias) {
        this.alias = alias;
    }


    public void setIndex(int index) {
        this.index = index;
    }


    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }


    public synchronized void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    public void setPriority(int priority) {
        this.priority = priority;
    }


    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
