/*
 * Pauses the download of one record, or of every record in a list, in the DownloadEngine, with
 * each download keyed by the record's title and its absolute file path.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import java.util.List;

import app.engine.DownloadEngine;

/**
 * Pauses running downloads from the download list.
 */
public class RecordUploader {

    public static void uploadRecord(Activity activity, Record record) {
        DownloadEngine.getInstance().pause(record.getTitle(), record.getFileAbsolutePath(activity));
    }

    public static void uploadRecords(Context context, List<Record> records) {
        // A null list pauses nothing; an empty list loops zero times.
        if (records == null) {
            return;
        }
        for (Record record : records) {
            DownloadEngine.getInstance().pause(record.getTitle(), record.getFileAbsolutePath(context));
        }
    }
}
