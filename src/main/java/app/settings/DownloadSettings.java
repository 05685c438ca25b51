package app.settings;

import java.util.List;

import app.model.MediaItem;
import app.page.PageRequest;

/**
 * Holds the download callback that the app installs at start ({@code AppBootstrap}); the page-media
 * store and the size resolver report through it.
 */
public class DownloadSettings {
    public static DownloadSettings instance;
    public static DownloadCallback callback;

    public void setCallback(DownloadCallback downloadCallback) {
        instance = this;
        callback = downloadCallback;
    }

    public interface DownloadCallback {
        String resolveFileName(MediaItem item);

        void onRemoved(String key);

        boolean isEnabled();

        void onRequest(String host, boolean isRequest, PageRequest pageRequest);

        void onItemUpdated(MediaItem item);

        void onSectionLoaded(String pageUrl, List<MediaItem> media, boolean last);

        void onReport(String eventCode, int eventType, String eventInfo, String eventExtras);

        List<String> getSettingList();
    }
}
