/*
 * Callback that receives a pair of files when invoked.
 */
package app.callback;

import java.io.File;

public interface FileCopyListener {
    void onCopied(File file, File file2);
}
