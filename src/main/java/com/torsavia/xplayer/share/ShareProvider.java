/*
 * Serves files through content URIs that it issued itself during this process. On API 23 and
 * later, getUriForFile encodes a file's absolute path as URL-safe Base64 into a content URI, under
 * the package name plus ".share". It records the URI path against the file path in a static
 * synchronized map; below API 23 it returns a plain file URI instead. Every provider method
 * resolves a URI only through that map, so a URI not issued since the process started finds no
 * file. Files can be opened, deleted, given a MIME type and queried for name, size and path, while
 * insert and update throw.
 */
package com.torsavia.xplayer.share;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.AppContextHolder;

public class ShareProvider extends ContentProvider {

    /**
     * Columns returned when query is called with a null projection.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{
            "_display_name", "_size"};

    /**
     * Process-wide map from issued URI path to absolute file path. It lives only in memory, so it
     * starts empty in each new process.
     */
    private static Map<String, String> pathMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public boolean onCreate() {
        // Nothing to set up here, because getUriForFile fills the map.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = getFileForUri(uri);
        // An unknown URI deletes nothing. Otherwise the count is 1 only if the file was actually
        // removed. The map entry is kept in either case.
        if (file == null) {
            return 0;
        }
        return file.delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        File file = getFileForUri(uri);
        if (file == null) {
            return null;
        }
        // The type comes from the text after the last dot. For example, "clip.mp4" passes "mp4" to
        // MimeTypeMap. A name without a dot, or with an extension MimeTypeMap does not know, gets
        // application/octet-stream.
        int lastDot = file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            String extension = file.getName().substring(lastDot + 1);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String modeStr) throws FileNotFoundException {
        // An unknown URI throws FileNotFoundException. The mode string goes through parseMode,
        // which throws IllegalArgumentException for any string it does not list.
        File file = getFileForUri(uri);
        if (file == null) {
            throw new FileNotFoundException("Unknown uri: " + uri);
        }
        int mode = parseMode(modeStr);
        return ParcelFileDescriptor.open(file, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        File file = getFileForUri(uri);
        if (file == null) {
            return null;
        }

        // Build projection based on parameters or the default projection
        String[] cols = new String[projection != null ? projection.length : DEFAULT_PROJECTION.length];
        Object[] values = new Object[cols.length];

        int index = 0;
        // Only _display_name, _size and _data produce columns, and _data is matched ignoring case.
        // Other names are skipped, so index counts the filled slots and both arrays are trimmed to
        // it. For example, projection {"_size", "title"} yields the single column "_size" holding
        // the file length.
        for (String col : projection != null ? projection : DEFAULT_PROJECTION) {
            if ("_display_name".equals(col)) {
                cols[index] = "_display_name";
                values[index++] = file.getName();
            } else if ("_size".equals(col)) {
                cols[index] = "_size";
                values[index++] = file.length();
            } else if ("_data".equalsIgnoreCase(col)) {
                cols[index] = "_data";
                values[index++] = file.getAbsolutePath();
            }
        }

        cols = copyStrings(cols, index);
        values = copyObjects(values, index);

        // A single row describes the one file.
        MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    /**
     * Maps ContentResolver mode strings to ParcelFileDescriptor flags. "r" is read only, "w" and
     * "wt" create and truncate, "wa" creates and appends, "rw" creates without truncating, and
     * "rwt" also truncates. Matching is exact and case-sensitive.
     */
    private static int parseMode(String modeStr) {
        int modeBits;
        if ("r".equals(modeStr)) {
            modeBits = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(modeStr) || "wt".equals(modeStr)) {
            modeBits = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(modeStr)) {
            modeBits = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(modeStr)) {
            modeBits = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(modeStr)) {
            modeBits = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + modeStr);
        }
        return modeBits;
    }

    /**
     * Builds the URI and records its path so later lookups can find the file. A null file gives a
     * null URI and adds no entry.
     */
    private static Uri toCachedUri(File file) {
        Uri uri = encodeUri(file);
        if (uri != null) {
            pathMap.put(uri.getPath(), file.getAbsolutePath());
        }
        return uri;
    }

    private static Uri encodeUri(File file) {
        Uri path = null;
        if (file != null) {
            // URL_SAFE avoids '+' and '/', and NO_WRAP with NO_PADDING leave no line breaks or '='
            // characters. The encoded path therefore stays one plain path segment.
            byte[] byteString = Base64.encode(file.getAbsolutePath().getBytes(),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            String encodedPath = new String(byteString);
            path = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(AppContextHolder.getContext().getPackageName() + ".share")
                    .encodedPath(encodedPath)
                    .build();
        }
        return path;
    }


    /**
     * Copies the first newLength entries. Query uses it to drop the unfilled tail of its arrays.
     */
    private static String[] copyStrings(String[] original, int newLength) {
        String[] result = new String[newLength];
        System.arraycopy(original, 0, result, 0, newLength);
        return result;
    }

    private static Object[] copyObjects(Object[] original, int length) {
        Object[] result = new Object[length];
        System.arraycopy(original, 0, result, 0, length);
        return result;
    }


    /**
     * Consults only the map. It returns null for a null URI, for a URI without a path, or for a
     * path that was never issued.
     */
    private static File getFileForUri(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            if (path != null) {
                String filePath = pathMap.get(path);
                if (filePath == null) {
                    return null;
                }
                return new File(filePath);
            }
        }
        return null;
    }


    /**
     * Below API 23 the provider is bypassed and a file URI is returned, so no map entry is made.
     */
    public static Uri getUriForFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ShareProvider.toCachedUri(file);
        }
        return Uri.fromFile(file);
    }

}
