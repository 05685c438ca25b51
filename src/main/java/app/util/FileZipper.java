/*
 * Compresses one existing file into a new zip archive that holds a single entry named after the
 * source file, and reports whether the whole copy finished.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {

    /**
     * Returns false without creating any output when the source is null or does not exist. Any
     * exception while opening, reading or writing is printed and also gives false, because isZip
     * is set only after the copy loop completes.
     */
    public boolean zipFile(File oldZipFile, File zipedFile) {
        boolean isZip = false;
        if (null == oldZipFile || !oldZipFile.exists()) return isZip;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ZipOutputStream zos = null;
        try {
            byte[] buffer = new byte[8192];
            // create file input and buffered input stream
            fis = new FileInputStream(oldZipFile);
            bis = new BufferedInputStream(fis, buffer.length);
            // create file output and data output stream
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipedFile)));
            // create a new zip entry
            ZipEntry entry = new ZipEntry(oldZipFile.getName());
            zos.putNextEntry(entry);
            // read input file and write to output zip file
            int count;
            // Copies in chunks of up to 8192 bytes until read returns -1 at end of file. Only
            // count bytes are written each time, so a short final chunk does not write stale bytes
            // left in the buffer.
            while ((count = bis.read(buffer, 0, buffer.length)) != -1) {
                zos.write(buffer, 0, count);
            }
            isZip = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing zos first finishes the open entry, writes the end of the archive and
                // flushes the buffered file output.
                if (zos != null) zos.close();
                if (fis != null) fis.close();
                if (bis != null) bis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return isZip;
    }

}
