/*
 * A lazily created singleton that locates a base directory through FileHelper and two fixed files
 * inside it. Each path is rebuilt from decoded names on every call, so the instance holds no
 * state.
 */
package app.util;

import android.content.Context;

import java.io.File;

import app.res2.StringDecoder;

public class CacheDirManager {
    private static CacheDirManager instance;

    private CacheDirManager() {
    }

    public static CacheDirManager getInstance() {
        if(instance == null) {
            instance = new CacheDirManager();
        }
        return instance;
    }

    public File getBaseDir(Context context) {
        return FileHelper.getDirectory(context, StringDecoder.decode("", ""));
    }

    public String getDirName() {
        return StringDecoder.decode("", "");
    }

    /**
     * Both files resolve against getBaseDir, so they follow wherever FileHelper places that
     * directory.
     */
    public File getPrimaryFile(Context context) {
        return new File(getBaseDir(context), StringDecoder.decode("", ""));
    }

    public File getSecondaryFile(Context context) {
        return new File(getBaseDir(context), StringDecoder.decode("", ""));
    }
}
