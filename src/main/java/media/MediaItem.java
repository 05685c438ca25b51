package media;

import android.net.Uri;

/**
 * One file of the status folder, as the status list and its grid read it: a document of the
 * picked folder tree (Android 11 on, with its content Uri) or a plain file (before, with no Uri and
 * the file's path as document id).
 *
 * The directory flag is what the list uses as the item's selected mark (see StatusListActivity).
 */
public class MediaItem {

    private final Uri uri;
    private final String documentId;
    private final String displayName;
    private final String mimeType;
    private boolean directory;

    public MediaItem(Uri uri, String documentId, String displayName, String mimeType) {
        this.uri = uri;
        this.documentId = documentId;
        this.displayName = displayName;
        this.mimeType = mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }
}
