package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.appcompat.widget.VideoFile;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import app.util.NoticeHelper;

/**
 * The videos on the device, for the quit card's clean-up: read from the media store, newest first,
 * grouped by day under a full-width header entry (checked = true).
 */
public class VideoUtils {

    /** Every video the media store lists: name, path, size in bytes, type, time modified (ms). */
    public static ArrayList<VideoFile> scanVideos(Context context) {
        ArrayList<VideoFile> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                VideoFile file = new VideoFile();
                file.name = cursor.getString(0);
                file.path = cursor.getString(1);
                file.sizeBytes = cursor.getLong(2);
                file.mimeType = cursor.getString(3);
                file.dateModified = cursor.getLong(4) * 1000L;
                list.add(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Sorts newest first. */
    public static void prepareList(ArrayList<VideoFile> list) {
        Collections.sort(list, new Comparator<VideoFile>() {
            @Override
            public int compare(VideoFile a, VideoFile b) {
                return Long.compare(b.dateModified, a.dateModified);
            }
        });
    }

    /**
     * Keeps the videos whose file is still there and not empty, with a header entry before each
     * day's videos.
     */
    public static ArrayList<VideoFile> filterVideos(ArrayList<VideoFile> list) {
        ArrayList<VideoFile> result = new ArrayList<>();
        int lastDay = -1;
        Calendar calendar = Calendar.getInstance();
        for (VideoFile file : list) {
            if (file.path == null || file.sizeBytes <= 0 || !new File(file.path).isFile()) {
                continue;
            }
            calendar.setTimeInMillis(file.dateModified);
            int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            if (day != lastDay) {
                VideoFile header = new VideoFile();
                header.checked = true;
                header.name = DateFormat.getDateInstance().format(new Date(file.dateModified));
                result.add(header);
                lastDay = day;
            }
            result.add(file);
        }
        return result;
    }

    public static int dpToPx(float dp) {
        return NoticeHelper.dpToPx(dp);
    }
}
