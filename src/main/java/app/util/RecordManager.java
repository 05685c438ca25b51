package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.database.RecordDao;
import app.engine.DownloadEngine;
import app.model.MediaItem;
import app.page.PageRequest;

/**
 * Restarts and renews download records: which ones to start again, and a fresh link from the
 * record's page when the old one has expired.
 */
public class RecordManager {

    /** Message code a list handler passes to handleRecordMessage: start the record in msg.obj. */
    public static final int MSG_START_RECORD = 8;

    public interface RecordCallback {
        void onRecordReady(Record record);
    }

    public interface RecordListener {
        /** The record has a fresh link and is saved: start it. */
        void onRecordAdded(Record record);

        /** The record's old download is dropped before its link changes. */
        void onRecordUpdated(Record record);
    }

    private static byte status(Context context, Record record) {
        return DownloadEngine.getInstance().getStatus(record.getTitle(), record.getFileAbsolutePath(context));
    }

    private static void send(Handler handler, Record record) {
        Message msg = Message.obtain();
        msg.what = MSG_START_RECORD;
        msg.obj = record;
        handler.sendMessage(msg);
    }

    /**
     * Records that stopped on their own (error, or never started) and were not paused by the user
     * are handed to the handler to start again, e.g. once the network is back.
     */
    public static void sendPendingMessages(Context context, List<Record> records, Handler handler) {
        if (context == null || records == null || handler == null) {
            return;
        }
        for (Record record : new ArrayList<>(records)) {
            if (TextUtils.isEmpty(record.getTitle())) {
                continue;
            }
            byte status = status(context, record);
            if (status == -1 || status == 0) {
                send(handler, record);
            }
        }
    }

    /** Every record that is not running or finished is handed to the handler to start. */
    public static void sendRecordMessages(Context context, List<Record> records, Handler handler, final String title) {
        if (context == null || records == null || handler == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        for (Record record : new ArrayList<>(records)) {
            if (TextUtils.isEmpty(record.getTitle())) {
                continue;
            }
            byte status = status(context, record);
            if (status == -1 || status == 0 || status == -2) {
                send(handler, record);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMessage(appContext, title, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void handleRecordMessage(Context context, Message msg, BaseAdapter adapter, RecordCallback callback) {
        if (context == null || !(msg.obj instanceof Record)) {
            return;
        }
        callback.onRecordReady((Record) msg.obj);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** True when the record's page is known, so a fresh link can be looked for there. */
    public static boolean isRecordOutdated(Context context, Record record) {
        return record != null && !TextUtils.isEmpty(record.getFileName())
                && !record.getFileName().equals(record.getTitle());
    }

    private static MediaItem findFresh(String pageUrl, int type, String oldUrl) {
        ArrayList<MediaItem> entries = app.download.DownloadHelper.getInstance().getSortedEntries(pageUrl);
        if (entries == null) {
            return null;
        }
        for (MediaItem item : entries) {
            if (item != null && !TextUtils.isEmpty(item.getUrl()) && !item.getUrl().equals(oldUrl)
                    && (type <= 0 || item.getType() == type)) {
                return item;
            }
        }
        return null;
    }

    /** Takes a fresh link for the record from what its page offers now; true when it changed. */
    public static boolean updateRecord(Context context, Record record) {
        if (!isRecordOutdated(context, record)) {
            return false;
        }
        MediaItem fresh = findFresh(record.getFileName(), record.getType(), record.getTitle());
        if (fresh == null) {
            return false;
        }
        record.setTitle(fresh.getUrl());
        RecordDao.getInstance().updateName(context, record, record.getTitle());
        return true;
    }

    /**
     * A page asked for by a PageRequest has been loaded again. When it offers a fresh link for the
     * record, the old download is dropped, the record takes the new link and is started again.
     */
    public static void handleRecordUpdate(Context context, String host, boolean isRequest, PageRequest request, RecordListener listener) {
        if (context == null || request == null || !isRequest) {
            return;
        }
        Record record = RecordDao.getInstance().getRecord(context, request.getId());
        if (record == null) {
            return;
        }
        MediaItem fresh = findFresh(request.getUrl(), request.getType(), record.getTitle());
        if (fresh == null) {
            return;
        }
        listener.onRecordUpdated(record);
        record.setTitle(fresh.getUrl());
        RecordDao.getInstance().updateName(context, record, record.getTitle());
        listener.onRecordAdded(record);
    }
}
