package app.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * What the media store knows about a finished audio file: its title, its duration text and its id.
 */
public class ContentItem {

    private String path;
    private String displayName;
    private long id;
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The media store entry of the file. */
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
}
