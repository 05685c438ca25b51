/*
 * Keeps an in-memory registry of download entries grouped by page URL, plus a second map of
 * entries held back as pending. The public entry points pick a numeric type code for a URL (from
 * its extension, a fallback flag or a guessed file name), build a MediaItem through NetUtils and
 * send it to scheduleEntry or insertEntry. Those either save it at once or park it in
 * pendingEntries, depending on ConnectionUtils checks. updateEntries later settles a page: given
 * no list it flushes that page's pending items, otherwise it replaces the page's saved list.
 * saveEntry is the only place items enter the main map; it merges repeats, attaches cookies and
 * titles, and notifies DownloadSettings.callback.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.report.ErrorReporter;
import app.res2.StringDecoder;

import app.util.ConnectionUtils;
import app.model.MediaItem;
import app.settings.DownloadSettings;

public class DownloadHelper {
    /**
     * Maps page URL to its live list of saved items; getEntries hands out this same list, so
     * callers and getSortedEntries change the stored order and contents directly.
     */
    private HashMap<String, ArrayList<MediaItem>> entries = new HashMap();
    /**
     * Maps page URL to items deferred by scheduleEntry or insertEntry; they stay here until
     * updateEntries either saves them or drops them for that page.
     */
    private HashMap<String, ArrayList<MediaItem>> pendingEntries = new HashMap();
    private static DownloadHelper instance = null;

    /**
     * Creates the single shared instance on first call, so every caller works on the same two
     * maps.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    /**
     * The second string is the key that clearEntriesFor empties; when ConnectionUtils reports it
     * blocked or paused, the task is marked auto-start and saved directly over an emptied list,
     * skipping the deferral that scheduleEntry can apply.
     */
    private void addDownloadEntry(Context context, String str, String str2, int i, String str3, String str4) {
        MediaItem createTask = NetUtils.createTask(str, str2, i, str3, str4);
        if (ConnectionUtils.isBlockedUrl(context, str2) || ConnectionUtils.isPausedUrl(context, str2)) {
            createTask.setAutoStart(true);
            clearEntriesFor(str2);
            saveEntry(context, createTask);
            return;
        }
        scheduleEntry(context, createTask);
    }

    /**
     * A null or empty list means flush: each pending item for the key goes through saveEntry. A
     * non-empty list replaces the key's saved list instead, and the pending items are then
     * discarded unsaved. Example: pending [A, B] and list null saves A and B; pending [A] and list
     * [C] leaves only C saved.
     */
    public synchronized void updateEntries(Context context, String str, List<MediaItem> list) {
        if (list == null || list.size() == 0) {
            ArrayList<MediaItem> pendingEntries = getPendingEntries(str);
            // getPendingEntries returns null when the key has no pending group, so both checks are
            // needed.
            if (pendingEntries != null && pendingEntries.size() > 0) {
                for (MediaItem saveEntry : pendingEntries) {
                    saveEntry(context, saveEntry);
                }
            }
        } else {
            List<MediaItem> entries = getEntries(str);
            // A locked first entry keeps the current list and the pending entries untouched
            if (entries != null && entries.size() > 0 && entries.get(0).isLocked()) {
                return;
            }
            // Clearing in place keeps the same ArrayList in the map, so saveEntry appends the new
            // items to it and anyone holding the old reference sees the replacement.
            clearEntriesFor(str);
            for (MediaItem saveEntry : list) {
                saveEntry(context, saveEntry);
            }
        }
        removePendingEntries(str);
    }

    /**
     * Repeats are not checked here; if the same item is deferred twice, the second save during a
     * flush hits the url match in saveEntry and is merged instead of stored again.
     */
    private void addPendingEntry(MediaItem mediaItem) {
        if (this.pendingEntries == null) {
            this.pendingEntries = new HashMap();
        }
        if (this.pendingEntries.containsKey(mediaItem.getPageUrl())) {
            this.pendingEntries.get(mediaItem.getPageUrl()).add(mediaItem);
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(mediaItem);
        this.pendingEntries.put(mediaItem.getPageUrl(), arrayList);
    }

    /**
     * An empty key is ignored and removing an absent key changes nothing.
     */
    private void removePendingEntries(String str) {
        if (!TextUtils.isEmpty(str)) {
            HashMap<String, ArrayList<MediaItem>> hashMap = this.pendingEntries;
            if (hashMap != null) {
                hashMap.remove(str);
            }
        }
    }

    public void handleDownload(Context context, String str, String str2, String str3, boolean z) {
        if (!TextUtils.isEmpty(str)) {
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(str);
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
            // Continues only when the extension has at least three characters and is in the audio,
            // document, package, video or compressed set, or in the image set with z true. A
            // two-letter extension is rejected by the length check, and images are rejected when z
            // is false.
            if (!(TextUtils.isEmpty(fileExtensionFromUrl) || fileExtensionFromUrl.length() < 3 || (!FileTypeClassifier.getInstance().isAudioExtension(fileExtensionFromUrl) && !FileTypeClassifier.getInstance().isDocumentExtension(fileExtensionFromUrl) && (!FileTypeClassifier.getInstance().isImageExtension(fileExtensionFromUrl) || !z) && !FileTypeClassifier.getInstance().isPackageExtension(fileExtensionFromUrl) && !FileTypeClassifier.getInstance().isVideoExtension(fileExtensionFromUrl) && !FileTypeClassifier.getInstance().isCompressedExtension(fileExtensionFromUrl)))) {
                // The first matching category wins, so an extension in several sets takes the
                // earliest branch. The codes passed are 4, 2, 3, 5, 6 and 7 in branch order. Where
                // MimeTypeMap has no type, a decoded prefix joined to the extension is used; the
                // package and video branches always pass a fixed decoded MIME type instead.
                if (FileTypeClassifier.getInstance().isAudioExtension(fileExtensionFromUrl)) {
                    if (TextUtils.isEmpty(mimeTypeFromExtension)) {
                        mimeTypeFromExtension = StringDecoder.decode("", "") + fileExtensionFromUrl;
                    }
                    addDownloadEntry(context, str, str2, 4, mimeTypeFromExtension, str3);
                } else if (FileTypeClassifier.getInstance().isDocumentExtension(fileExtensionFromUrl)) {
                    if (TextUtils.isEmpty(mimeTypeFromExtension)) {
                        mimeTypeFromExtension = StringDecoder.decode("", "") + fileExtensionFromUrl;
                    }
                    // Only the document branch also reports the URL through ErrorReporter before
                    // queuing it.
                    ErrorReporter.getInstance().report(context, StringDecoder.decode("", "") + str);
                    addDownloadEntry(context, str, str2, 2, mimeTypeFromExtension, str3);
                } else if (FileTypeClassifier.getInstance().isImageExtension(fileExtensionFromUrl) && z) {
                    if (TextUtils.isEmpty(mimeTypeFromExtension)) {
                        mimeTypeFromExtension = StringDecoder.decode("", "") + fileExtensionFromUrl;
                    }
                    addDownloadEntry(context, str, str2, 3, mimeTypeFromExtension, str3);
                } else if (FileTypeClassifier.getInstance().isPackageExtension(fileExtensionFromUrl)) {
                    addDownloadEntry(context, str, str2, 5, StringDecoder.decode("", ""), str3);
                } else if (FileTypeClassifier.getInstance().isVideoExtension(fileExtensionFromUrl)) {
                    addDownloadEntry(context, str, str2, 6, StringDecoder.decode("", ""), str3);
                } else if (FileTypeClassifier.getInstance().isCompressedExtension(fileExtensionFromUrl)) {
                    if (TextUtils.isEmpty(mimeTypeFromExtension)) {
                        mimeTypeFromExtension = StringDecoder.decode("", "") + fileExtensionFromUrl;
                    }
                    addDownloadEntry(context, str, str2, 7, mimeTypeFromExtension, str3);
                }
            }
        }
    }

    public void resubmitEntry(Context context, MediaItem mediaItem) {
        // Goes straight to scheduling, so unlike addDownloadEntry the item can end up pending or
        // be dropped by the large-file guard.
        scheduleEntry(context, mediaItem);
    }

    /**
     * With z true the entry gets type 2; otherwise it gets type 3, with one of two decoded MIME
     * strings chosen from the URL's extension and contents.
     */
    public void handleFallbackDownload(Context context, String str, String str2, String str3, boolean z) {
        if (!TextUtils.isEmpty(str)) {
            if (z) {
                addDownloadEntry(context, str, str2, 2, StringDecoder.decode("", ""), str3);
            } else {
                String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(str);
                // The first choice applies when the URL has an extension other than a decoded one,
                // or lacks a decoded marker; the second applies only when the extension is empty
                // or equal to it and the marker is present.
                if ((!TextUtils.isEmpty(fileExtensionFromUrl) && !TextUtils.equals(fileExtensionFromUrl, StringDecoder.decode("", ""))) || !str.contains(StringDecoder.decode("", ""))) {
                    addDownloadEntry(context, str, str2, 3, StringDecoder.decode("", ""), str3);
                } else {
                    addDownloadEntry(context, str, str2, 3, StringDecoder.decode("", ""), str3);
                }
            }
        }
    }

    /**
     * Synchronized, so concurrent saves and updateEntries calls cannot interleave their list
     * changes. A new item whose url equals, or is paired by DownloadPolicy with, an existing
     * item's url is merged into that item with no callback; otherwise it is enriched, appended and
     * announced.
     */
    private synchronized void saveEntry(Context context, MediaItem mediaItem) {
        boolean z = false;
        ArrayList<MediaItem> arrayList;
        if (this.entries == null) {
            this.entries = new HashMap();
        }
        // An entry with a matching url only gets the new url merged in
        if (this.entries.containsKey(mediaItem.getPageUrl())) {
            // The loop walks a copy and stops at the first match, so only one existing item
            // receives the merged url.
            ArrayList<MediaItem> cachedDownloadsFor = new ArrayList<>(this.entries.get(mediaItem.getPageUrl()));
            for (MediaItem next : cachedDownloadsFor) {
                if (next != null) {
                    String url = next.getUrl();
                    if (!TextUtils.isEmpty(url) && (url.equals(mediaItem.getUrl()) || DownloadPolicy.getInstance().matchesPair(context, url, mediaItem.getUrl()))) {
                        next.mergeReferrer(mediaItem.getUrl());
                        z = true;
                        break;
                    }
                }
            }
        }
        // Only unmatched items get a cookie, a resolved title, storage and a callback.
        if (!z) {
            if (!TextUtils.isEmpty(mediaItem.getPageUrl())) {
                applyCookie(context, mediaItem);
            }
            if (TextUtils.isEmpty(mediaItem.getFileName()) && DownloadSettings.callback != null) {
                mediaItem.setTitle(DownloadSettings.callback.resolveFileName(mediaItem));
            }
            if (this.entries.containsKey(mediaItem.getPageUrl())) {
                arrayList = this.entries.get(mediaItem.getPageUrl());
                arrayList.add(mediaItem);
            } else {
                arrayList = new ArrayList<>();
                arrayList.add(mediaItem);
                this.entries.put(mediaItem.getPageUrl(), arrayList);
            }
            // Items without a positive timestamp are passed to a new CacheRefresher after being
            // stored.
            if (mediaItem.getTimestamp() <= 0) {
                CacheRefresher cacheManager = new CacheRefresher();
                cacheManager.refresh(context, mediaItem);
            }
            if (DownloadSettings.callback != null) {
                // The callback gets the whole live list, including the item just added.
                DownloadSettings.callback.onSectionLoaded(mediaItem.getPageUrl(), arrayList, true);
            }
        }
    }

    /**
     * Pages matching the URL pattern take the page URL's cookie, whitelisted pages take the media
     * URL's cookie, and any other page keeps its existing cookie; an empty cookie never overwrites
     * one.
     */
    private void applyCookie(Context context, MediaItem mediaItem) {
        if (WebConfigHelper.matchesUrlPattern(context, mediaItem.getPageUrl())) {
            String cookie = CookieManager.getInstance().getCookie(mediaItem.getPageUrl());
            if (!TextUtils.isEmpty(cookie)) {
                mediaItem.setCookie(cookie);
            }
        } else if (WebConfigHelper.matchesWhitelist(context, mediaItem.getPageUrl())) {
            String cookie2 = CookieManager.getInstance().getCookie(mediaItem.getUrl());
            if (!TextUtils.isEmpty(cookie2)) {
                mediaItem.setCookie(cookie2);
            }
        }
    }

    /**
     * Same routing as scheduleEntry except the large-file guard: this one saves unless the page
     * has an item with a non-zero task id that is not completed. Example: a page whose only item
     * has task id 7 and is completed is saved here but dropped by scheduleEntry.
     */
    private synchronized void insertEntry(Context context, MediaItem mediaItem) {
        if (ConnectionUtils.isNetworkAllowed(context, mediaItem.getPageUrl())) {
            if (ConnectionUtils.isLargeFile(mediaItem.getPageUrl())) {
                if (!hasIncompleteEntry(mediaItem.getPageUrl())) {
                    saveEntry(context, mediaItem);
                }
            } else {
                addPendingEntry(mediaItem);
            }
        } else {
            saveEntry(context, mediaItem);
        }
    }

    /**
     * When the network is not allowed the item is saved at once; when allowed it is deferred
     * unless ConnectionUtils reports a large file. For large files it is saved only if no item on
     * the page has a non-zero task id, and otherwise dropped rather than deferred.
     */
    private synchronized void scheduleEntry(Context context, MediaItem mediaItem) {
        if (ConnectionUtils.isNetworkAllowed(context, mediaItem.getPageUrl())) {
            if (ConnectionUtils.isLargeFile(mediaItem.getPageUrl())) {
                if (!hasStartedEntry(mediaItem.getPageUrl())) {
                    saveEntry(context, mediaItem);
                }
            } else {
                addPendingEntry(mediaItem);
            }
        } else {
            saveEntry(context, mediaItem);
        }
    }

    public void downloadFile(Context context, String str, String str2, String str3, String str4, String str5, long j) {
        // Starts with type 100 and an empty MIME type; the try block then fills in the real type.
        MediaItem createTask = NetUtils.createTask(str, str2, 100, "", str3);
        createTask.setContentLength(j);
        createTask.setCookie(CookieManager.getInstance().getCookie(str));
        try {
            String guessFileName = URLUtil.guessFileName(str, str4, str5);
            createTask.setContentDisposition(str4);
            // If the guessed name still classifies as 100, the name is guessed again from the URL
            // alone and classified once more.
            int typeCodeForUrl = FileTypeClassifier.getInstance().getTypeCodeForUrl(guessFileName);
            if (typeCodeForUrl == 100) {
                guessFileName = URLUtil.guessFileName(str, "", "");
                typeCodeForUrl = FileTypeClassifier.getInstance().getTypeCodeForUrl(guessFileName);
            }
            createTask.setType(typeCodeForUrl);
            // Type 5 names ending in a decoded suffix get a base name with their last four
            // characters removed and are marked auto-start.
            if (typeCodeForUrl == 5 && guessFileName != null && guessFileName.endsWith(StringDecoder.decode("", ""))) {
                createTask.setBaseName(guessFileName.substring(0, guessFileName.length() - 4));
                createTask.setAutoStart(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(context, e);
        }
        scheduleEntry(context, createTask);
    }

    /**
     * Empties the page's list and saves a type 3 auto-start task directly, skipping scheduling;
     * its MIME type switches to a second decoded value when the URL contains a decoded marker.
     */
    public void addSimpleDownload(Context context, String str, String str2, String str3) {
        if (!TextUtils.isEmpty(str)) {
            clearEntriesFor(str2);
            String decode = StringDecoder.decode("", "");
            if (str.contains(StringDecoder.decode("", ""))) {
                decode = StringDecoder.decode("", "");
            }
            MediaItem createTask = NetUtils.createTask(str, str2, 3, decode, str3);
            createTask.setAutoStart(true);
            saveEntry(context, createTask);
        }
    }

    /**
     * Also replaces the page's list outright, with a task built by createDownloadTaskFull.
     */
    public void addDownloadWithFile(Context context, String str, String str2, String str3, String str4) {
        if (!TextUtils.isEmpty(str)) {
            clearEntriesFor(str2);
            saveEntry(context, NetUtils.createDownloadTaskFull(str, str2, str3, 0, 0, str4, ""));
        }
    }

    /**
     * Counts as a duplicate only when an item on the same page has the same task id; ids compare
     * exactly, so two items both with id 0 also match. Non-duplicates go through insertEntry.
     */
    public void addIfNotDuplicate(Context context, MediaItem mediaItem) {
        List<MediaItem> entries2 = getEntries(mediaItem.getPageUrl());
        boolean z = false;
        if (entries2 != null && entries2.size() > 0) {
            Iterator<MediaItem> it = entries2.iterator();
            while (true) {
                if (it.hasNext()) {
                    MediaItem next = it.next();
                    if (next != null && mediaItem.getTaskId() == next.getTaskId()) {
                        z = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        if (!z) {
            insertEntry(context, mediaItem);
        }
    }

    /**
     * Scans every page's list for an item whose file name equals str and stops at the first match;
     * an empty name on either side never matches.
     */
    private boolean containsFileName(String str, HashMap<String, ArrayList<MediaItem>> hashMap) {
        boolean z = false;
        if (hashMap != null) {
            Iterator<String> it = hashMap.keySet().iterator();
            while (true) {
                if (!it.hasNext() || z) {
                    break;
                }
                ArrayList<MediaItem> arrayList = hashMap.get(it.next());
                if (arrayList != null) {
                    int i = 0;
                    while (true) {
                        if (i >= arrayList.size()) {
                            break;
                        }
                        MediaItem mediaItem = arrayList.get(i);
                        if (!TextUtils.isEmpty(mediaItem.getFileName()) && !TextUtils.isEmpty(str) && mediaItem.getFileName().equals(str)) {
                            z = true;
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Compares str against stored file names through containsFileName, not against URLs; any
     * exception yields false.
     */
    public boolean hasEntryForUrl(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            return containsFileName(str, this.entries);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when any item on the page has a non-zero task id and is not completed; an unknown page
     * yields an empty list and so false.
     */
    private boolean hasIncompleteEntry(String str) {
        List<MediaItem> entries2 = getEntries(str);
        for (int i = 0; i < entries2.size(); i++) {
            if (entries2.get(i).getTaskId() != 0 && !entries2.get(i).isCompleted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any item on the page has a non-zero task id, whether completed or not.
     */
    public boolean hasStartedEntry(String str) {
        List<MediaItem> entries2 = getEntries(str);
        for (int i = 0; i < entries2.size(); i++) {
            if (entries2.get(i).getTaskId() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty key gives a fresh empty list, while a key with no pending group gives null from the
     * map.
     */
    public ArrayList<MediaItem> getPendingEntries(String str) {
        if (TextUtils.isEmpty(str) || this.pendingEntries == null) {
            return new ArrayList();
        }
        return this.pendingEntries.get(str);
    }

    /**
     * Sorts the live stored list in place. When both items have task ids of 0 or less, the newer
     * timestamp comes first; otherwise the higher task id does. Example: ids 5, 0, 9 end up as 9,
     * 5, 0. Any exception during sorting is printed and the list is returned as it stands.
     */
    public ArrayList<MediaItem> getSortedEntries(String str) {
        ArrayList<MediaItem> entries2 = getEntries(str);
        if (entries2.size() <= 1) {
            return entries2;
        }
        try {
            Collections.sort(entries2, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem mediaItem, MediaItem mediaItem2) {
                    if (mediaItem2.getTaskId() <= 0 && mediaItem.getTaskId() <= 0) {
                        return Long.compare(mediaItem2.getTimestamp(), mediaItem.getTimestamp());
                    }
                    return Integer.compare(mediaItem2.getTaskId(), mediaItem.getTaskId());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries2;
    }

    /**
     * Returns the stored list itself. An empty or unknown key gets a new list that is not put in
     * the map, so adding to it does not register anything.
     */
    public ArrayList<MediaItem> getEntries(String str) {
        if (this.entries == null) {
            this.entries = new HashMap();
        }
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        }
        ArrayList<MediaItem> arrayList = this.entries.get(str);
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    public int countEntries(String str) {
        return getEntries(str).size();
    }

    /**
     * Reads the first item after sorting, which is the highest task id or the newest item without
     * one, and reorders the stored list as a side effect.
     */
    public boolean isFirstEntryReady(String str) {
        ArrayList<MediaItem> sortedEntries = getSortedEntries(str);
        return sortedEntries != null && sortedEntries.size() > 0 && sortedEntries.get(0).isCompleted();
    }

    /**
     * Drops every page's list; pendingEntries is left as it is.
     */
    public void clearEntries() {
        HashMap<String, ArrayList<MediaItem>> hashMap = this.entries;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Empties the list but keeps its key, so later saves for the page reuse the same list object.
     */
    public void clearEntriesFor(String str) {
        HashMap<String, ArrayList<MediaItem>> hashMap = this.entries;
        if (hashMap != null) {
            ArrayList<MediaItem> arrayList = hashMap.get(str);
            if (arrayList != null && arrayList.size() > 0) {
                arrayList.clear();
            }
        }
    }
}
