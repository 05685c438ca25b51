/*
 * Sorts file names and download URLs into numeric type codes by checking them against six
 * in-memory extension lists, and turns a code back into a display label. The constructor fills
 * every list once, and each lookup then scans a single list. getTypeCode tries the lists in a
 * fixed order, the first hit decides the code, and 100 means nothing matched. getTypeCodeForUrl
 * cuts off the tail of a URL and sends it through the same path, while getTypeLabel maps codes to
 * text without touching the lists.
 */
package app.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Iterator;

import app.res2.StringDecoder;

public class FileTypeClassifier {
    /**
     * Shared instance, created lazily by getInstance; the constructor is public, so separately
     * built instances with their own lists can also exist.
     */
    private static FileTypeClassifier instance = null;
    /**
     * Each list holds extension strings that the lookup methods compare after lowering the case of
     * both sides; the constructor fills all six.
     */
    private ArrayList<String> documentExtensions = new ArrayList<>();
    private ArrayList<String> audioExtensions = new ArrayList<>();
    private ArrayList<String> imageExtensions = new ArrayList<>();
    private ArrayList<String> packageExtensions = new ArrayList<>();
    private ArrayList<String> videoExtensions = new ArrayList<>();
    private ArrayList<String> compressedExtensions = new ArrayList<>();

    public static FileTypeClassifier getInstance() {
        if (instance == null) {
            instance = new FileTypeClassifier();
        }
        return instance;
    }

    /**
     * The order of these fills has no effect on classification, which is fixed by the order of
     * checks in getTypeCode.
     */
    public FileTypeClassifier() {
        this.fillAudioExtensions();
        this.fillDocumentExtensions();
        this.fillImageExtensions();
        this.fillPackageExtensions();
        this.fillVideoExtensions();
        this.fillCompressedExtensions();
    }

    private void fillPackageExtensions() {
        if (this.packageExtensions == null) {
            return;
        }
        // Each fill method adds its entries only while the list is empty, so calling it again does
        // not create duplicates; this list gets a single entry.
        if (this.packageExtensions.size() == 0) {
            this.packageExtensions.add(StringDecoder.decode("", ""));
        }
    }

    private void fillVideoExtensions() {
        if (this.videoExtensions == null) {
            this.videoExtensions = new ArrayList<>();
        }
        // Two entries, added only when the list is empty.
        if (this.videoExtensions.size() == 0) {
            this.videoExtensions.add(StringDecoder.decode("", ""));
            this.videoExtensions.add(StringDecoder.decode("", ""));
        }
    }

    private void fillAudioExtensions() {
        if (this.audioExtensions == null) {
            this.audioExtensions = new ArrayList<>();
        }
        // Thirteen entries; audio is checked first by getTypeCode, so a name that matches both
        // this list and a later one is classed as audio.
        if (this.audioExtensions.size() == 0) {
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
            this.audioExtensions.add(StringDecoder.decode("", ""));
        }
    }

    private void fillCompressedExtensions() {
        if (this.compressedExtensions == null) {
            this.compressedExtensions = new ArrayList<>();
        }
        // Eleven entries; compressed is the last list getTypeCode checks, so it only decides names
        // no other list matched.
        if (this.compressedExtensions.size() == 0) {
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
            this.compressedExtensions.add(StringDecoder.decode("", ""));
        }
    }

    private void fillImageExtensions() {
        if (this.imageExtensions == null) {
            this.imageExtensions = new ArrayList<>();
        }
        // Six entries, shared by isImageExtension and endsWithImageExtension.
        if (this.imageExtensions.size() == 0) {
            this.imageExtensions.add(StringDecoder.decode("", ""));
            this.imageExtensions.add(StringDecoder.decode("", ""));
            this.imageExtensions.add(StringDecoder.decode("", ""));
            this.imageExtensions.add(StringDecoder.decode("", ""));
            this.imageExtensions.add(StringDecoder.decode("", ""));
            this.imageExtensions.add(StringDecoder.decode("", ""));
        }
    }

    private void fillDocumentExtensions() {
        if (this.documentExtensions == null) {
            this.documentExtensions = new ArrayList<>();
        }
        // Twelve entries; document is checked second in getTypeCode, right after audio.
        if (this.documentExtensions.size() == 0) {
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
            this.documentExtensions.add(StringDecoder.decode("", ""));
        }
    }

    /**
     * Returns a label for a code produced by getTypeCode; any code without a case, such as 1 or
     * 99, keeps the initial label set before the switch.
     */
    public String getTypeLabel(int fileTypeCode, String mimeType) {
        String typeText = StringDecoder.decode("", "");
        switch (fileTypeCode) {
            case 2: {
                typeText = StringDecoder.decode("", "");
                break;
            }
            case 3: {
                // For code 3 the label can name the concrete format: MimeTypeMap turns a MIME type
                // such as image/png into png, which is appended to a prefix; an empty MIME type,
                // or one MimeTypeMap does not know, gives a fixed label instead.
                if (TextUtils.isEmpty(mimeType)) {
                    typeText = StringDecoder.decode("", "");
                    break;
                }
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (TextUtils.isEmpty(extension)) {
                    typeText = StringDecoder.decode("", "");
                    break;
                }
                typeText = StringDecoder.decode("", "") + extension;
                break;
            }
            case 4: {
                typeText = StringDecoder.decode("", "");
                break;
            }
            case 5: {
                typeText = StringDecoder.decode("", "");
                break;
            }
            case 6: {
                typeText = StringDecoder.decode("", "");
                break;
            }
            case 7: {
                typeText = StringDecoder.decode("", "");
                break;
            }
            case 100: {
                typeText = StringDecoder.decode("", "");
                break;
            }
        }
        return typeText;
    }

    /**
     * Returns 4, 2, 3, 5, 6 or 7 for the first of audio, document, image, package, video and
     * compressed that matches, else 100. The is...Extension checks test whether a stored entry
     * ends with name, so name is expected to be a bare extension: if a list holds abc, then abc or
     * bc match but file.abc does not.
     */
    public int getTypeCode(String name) {
        int res = 100;
        if (this.isAudioExtension(name)) {
            res = 4;
        } else if (this.isDocumentExtension(name)) {
            res = 2;
        } else if (this.isImageExtension(name)) {
            res = 3;
        } else if (this.isPackageExtension(name)) {
            res = 5;
        } else if (this.isVideoExtension(name)) {
            res = 6;
        } else if (this.isCompressedExtension(name)) {
            res = 7;
        }
        return res;
    }

    /**
     * Classifies only the text after the last occurrence of a marker string, and only when the URL
     * contains that marker; an empty or null URL, a URL without the marker, or any exception
     * thrown along the way gives 100.
     */
    public int getTypeCodeForUrl(String url) {
        int type = 100;
        try {
            if (!TextUtils.isEmpty(url) && url.contains(StringDecoder.decode("", ""))) {
                // Adding 1 to lastIndexOf starts the tail one character past the position where
                // the marker was last found.
                String name = url.substring(url.lastIndexOf(StringDecoder.decode("", "")) + 1);
                type = this.getTypeCode(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * True when any stored entry ends with the argument, ignoring case. The argument must not be
     * null, because toLowerCase is called on it. An empty argument is a suffix of every entry, so
     * it returns true whenever the list is non-empty.
     */
    public boolean isPackageExtension(String extension) {
        Iterator<String> it = this.packageExtensions.iterator();
        while (it.hasNext()) {
            String ext = it.next();
            if (!ext.toLowerCase().endsWith(extension.toLowerCase())) continue;
            return true;
        }
        return false;
    }

    /**
     * Same suffix test as isPackageExtension, over the video list.
     */
    public boolean isVideoExtension(String extension) {
        Iterator<String> it = this.videoExtensions.iterator();
        while (it.hasNext()) {
            String ext = it.next();
            if (!ext.toLowerCase().endsWith(extension.toLowerCase())) continue;
            return true;
        }
        return false;
    }

    /**
     * Same suffix test, over the audio list; getTypeCode calls this check first.
     */
    public boolean isAudioExtension(String extension) {
        Iterator<String> it = this.audioExtensions.iterator();
        while (it.hasNext()) {
            String ext = it.next();
            if (!ext.toLowerCase().endsWith(extension.toLowerCase())) continue;
            return true;
        }
        return false;
    }

    /**
     * Reverse test: true when the given name ends with one of the stored audio entries, so a full
     * name such as song.abc matches an entry abc; name must not be null.
     */
    public boolean endsWithAudioExtension(String name) {
        Iterator<String> it = this.audioExtensions.iterator();
        while (it.hasNext()) {
            String ext = it.next();
            if (!name.toLowerCase().endsWith(ext.toLowerCase())) continue;
            return true;
        }
        return false;
    }

    /**
     * Same suffix test as isPackageExtension, over the compressed list.
     */
    public boolean isCompressedExtension(String extension) {
        Iterator<String> it = this.compressedExtensions.iterator();
        while (it.hasNext()) {
            String ext = it.next();
            if (!ext.toLowerCase().endsWith(extension.toLowerCase())) continue;
            return true;
        }
        return false;
    }

    /**
     * Same entry-ends-with-argument test, over the image list.
     */
    public boolean isImageExtension(String extension) {
        Iterator<String> it = this.imageExtensions.iterator();
        while (it.hasNext()) {
            String ext = it.next();
            if (!ext.toLowerCase().endsWith(extension.toLowerCase())) continue;
            return true;
        }
        return false;
    }

    /**
     * Name-ends-with-entry test like endsWithAudioExtension, over the image list.
     */
    public boolean endsWithImageExtension(String name) {
        Iterator<String> it = this.imageExtensions.iterator();
        while (it.hasNext()) {
            String ext = it.next();
            if (!name.toLowerCase().endsWith(ext.toLowerCase())) continue;
            return true;
        }
        return false;
    }

    /**
     * Same entry-ends-with-argument test, over the document list.
     */
    public boolean isDocumentExtension(String extension) {
        Iterator<String> it = this.documentExtensions.iterator();
        while (it.hasNext()) {
            String ext = it.next();
            if (!ext.toLowerCase().endsWith(extension.toLowerCase())) continue;
            return true;
        }
        return false;
    }

    /**
     * Name-ends-with-entry test, over the document list.
     */
    public boolean endsWithDocumentExtension(String name) {
        Iterator<String> it = this.documentExtensions.iterator();
        while (it.hasNext()) {
            String ext = it.next();
            if (!name.toLowerCase().endsWith(ext.toLowerCase())) continue;
            return true;
        }
        return false;
    }
}
