/*
 * Reads the media duration of a Record's file off the main thread, saves a positive duration on
 * the record and through RecordDao, then shows it formatted in a TextView on the main thread.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.database.RecordDao;
import app.res2.StringDecoder;

public class FileSizeTask extends AsyncTask<String, Void, Long> {

    private Context context;
    private TextView view;
    private Record r;

    public FileSizeTask(Context context, TextView view, Record r) {
        this.context = context;
        this.view = view;
        this.r = r;
    }

    @Override
    protected Long doInBackground(String... params) {
        long duration = AppUtils.getMediaDuration(r.getFileAbsolutePath(context));
        if (duration > 0) {
            // The duration goes into the expire-time field and is persisted with updateUrl; a zero
            // or negative result leaves the record and database untouched.
            r.setExpireTime(duration);
            RecordDao.getInstance().updateUrl(context, r);
        }
        return duration;
    }

    @Override
    protected void onPostExecute(Long duration) {
        // The view's tag must still equal this record's file path, so a view reused for another
        // record before the task ends is not overwritten.
        if (duration > 0 && r != null && view.getTag() != null
                && view.getTag().equals(r.getFileAbsolutePath(context))) {
            String durationStr = AppUtils.formatDuration(duration);
            if (!TextUtils.isEmpty(durationStr) && !durationStr.equals(StringDecoder.decode("", ""))) {
                view.setVisibility(View.VISIBLE);
                view.setText(durationStr);
            }
        }
    }
}
