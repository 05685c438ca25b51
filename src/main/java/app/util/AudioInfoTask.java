/*
 * Queries the media store for one audio file by path on a background thread, then fills a row's
 * title, subtitle and thumbnail on the main thread and stores the result in a shared cache.
 * doInBackground returns an empty ContentItem rather than null when the query finds nothing or
 * throws, so onPostExecute can read it without a null check. The view update runs only while
 * titleView's tag still equals filePath, which keeps a recycled row from showing another file's
 * data.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import app.model.ContentItem;
import app.report.ErrorReporter;
import app.res2.StringDecoder;

public class AudioInfoTask extends AsyncTask<String, Void, ContentItem> {
    private Context context;
    private String filePath;
    private ImageView imageView;
    private TextView titleView;
    private TextView artistView;
    private HashMap<String, ContentItem> cache;

    public AudioInfoTask(Context context, ImageView imageView, TextView titleView, TextView artistView,
                         String filePath, HashMap<String, ContentItem> cache) {
        this.context = context;
        this.imageView = imageView;
        this.titleView = titleView;
        this.artistView = artistView;
        this.filePath = filePath;
        this.cache = cache;
    }

    @Override
    protected ContentItem doInBackground(String... urls) {
        ContentItem item = new ContentItem();
        // Three columns are requested, and each is read below by name with getColumnIndexOrThrow.
        // A column missing from the projection throws into the catch block and leaves the item
        // partly filled.
        String[] projection = {StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        Cursor cursor = null;
        try {
            String selection = StringDecoder.decode("", "");

            // The file path is the single selection argument, and only the first matching row is
            // read.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{filePath}, null);
            if (cursor != null && cursor.moveToNext()) {
                item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode("", ""))));
                item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode("", ""))));
                // The duration is stored twice: as formatted text in the display name and as the
                // raw number in the size field.
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode("", "")));

                item.setDisplayName(AppUtils.formatDuration(duration));
                item.setSize(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close is wrapped in its own try, so an exception while closing is logged instead
            // of propagating out of doInBackground.
            try {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Override
    protected void onPostExecute(ContentItem item) {
        try {
            if(context != null && !TextUtils.isEmpty(filePath) && (titleView.getTag() != null)
                    && titleView.getTag().toString().equals(filePath)) {
                // Empty fields leave the view's existing text in place, and the artist view is
                // made visible only when there is text to show.
                if(!TextUtils.isEmpty(item.getPath())) {
                    titleView.setText(item.getPath());
                }
                if(!TextUtils.isEmpty(item.getDisplayName())) {
                    artistView.setVisibility(View.VISIBLE);
                    artistView.setText(item.getDisplayName());
                }
                imageView.setVisibility(View.VISIBLE);

                Glide.with(context).load(item.getUri())
                        .placeholder(new ColorDrawable(Color.TRANSPARENT))
                        .error(new ColorDrawable(Color.TRANSPARENT))
                        .centerCrop().into(imageView);
                // The cache is written only inside the tag check, so a result for a recycled row
                // is never stored.
                cache.put(filePath, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }
}
