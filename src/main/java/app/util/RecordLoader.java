/*
 * Builds Record objects for a download URL from DownloadHelper's sorted MediaItem entries. Stored
 * records from RecordDao are reused where found, and new ones are created otherwise. loadRecords
 * appends to the caller's list without clearing it. refreshRecords updates one record's timestamp,
 * re-sorts the list and notifies the adapter.
 */
package app.util;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import app.database.RecordDao;
import app.download.DownloadHelper;
import app.download.PlaylistLoader;
import app.model.MediaItem;
import app.util.ConnectionUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecordLoader {

    public static void loadRecords(Context context, String url, ArrayList<Record> records) {
        boolean isRunning = DownloadHelper.getInstance().hasStartedEntry(url);
        ArrayList<MediaItem> entries = DownloadHelper.getInstance().getSortedEntries(url);
        for (int i = 0; i < entries.size(); i++) {
            MediaItem entry = entries.get(i);
            // While a download for the URL has started, entries of type 2 with zero height are
            // left out.
            if (isRunning && entry.getType() == 2 && entry.getHeight() == 0) {
                continue;
            }
            Record record;
            // Completed entries with a height are looked up by page URL and height, so each height
            // finds its own stored record; the others are looked up by their URL.
            if (entry.isCompleted() && entry.getHeight() > 0) {
                record = RecordDao.getInstance().findByKeyAndCode(context, entry.getPageUrl(), entry.getHeight());
            } else {
                record = RecordDao.getInstance().findByKey(context, entry.getUrl());
            }
            if (record == null) {
                record = AppUtils.createRecord(context, entry.getUrl(), entry.getPageUrl(), entry.getType(),
                        entry.getSource());
                // New records store height as type and duration as expire time. The playlist extra
                // parameter becomes the label only when ConnectionUtils allows the file name.
                record.setType(entry.getHeight());
                record.setExpireTime(entry.getDuration());
                record.setUrl(entry.getUrl());
                record.setUpdateTime(entry.getTimestamp());
                record.setHtmlContent(entry.getHtmlContent());
                record.setAlias(entry.getCookie());
                if (!TextUtils.isEmpty(PlaylistLoader.extraParam)) {
                    if (ConnectionUtils.isNetworkAllowed(context, record.getFileName())) {
                        record.setLabel(PlaylistLoader.extraParam);
                    }
                }
            } else {
                // Reused records are enabled and get the current height, the entry URL as title
                // and the loader's url as file name.
                record.setEnabled(true);
                record.setType(entry.getHeight());
                record.setTitle(entry.getUrl());
                record.setFileName(url);
            }
            // Authorization, user agent and extra overwrite stored values only when non-empty, for
            // new and reused records alike.
            if (!TextUtils.isEmpty(entry.getAuthorization())) {
                record.setTag(entry.getAuthorization());
            }
            if (!TextUtils.isEmpty(entry.getUserAgent())) {
                record.setSummary(entry.getUserAgent());
            }
            if (!TextUtils.isEmpty(entry.getExtra())) {
                record.setExtra(entry.getExtra());
            }
            records.add(record);
        }
    }

    public static void refreshRecords(Context context, BaseAdapter adapter, MediaItem mediaItem, ArrayList<Record> records) {
        for (int i = 0; i < records.size(); i++) {
            Record record = records.get(i);
            if (record.getTitle().equals(mediaItem.getUrl())) {
                record.setUpdateTime(mediaItem.getTimestamp());
                break;
            }
        }
        if (records.size() > 1) {
            try {
                Collections.sort(records, new Comparator<Record>() {
                    @Override
                    public int compare(Record f1, Record f2) {
                        // If either record has a positive type, the pair is ordered by descending
                        // type, so 1080 comes before 720 and 720 before 0. Only when both types
                        // are zero or less does the newer update time come first.
                        if (f2.getType() > 0 || f1.getType() > 0) {
                            return Integer.compare(f2.getType(), f1.getType());
                        }
                        return Long.compare(f2.getUpdateTime(), f1.getUpdateTime());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
