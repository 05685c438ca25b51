package app.download;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.IOException;

import events.StringResolver;

import results.FileResult;

import store.TaskStore;

import sections.AdSection;

import events.EventFactory;

import output.OutputTarget;

import input.InputSource;

public class DownloadTaskHelper
{
    @SuppressLint({"StaticFieldLeak"})
    private static Context appContext;

    public interface FileCreator {
        OutputTarget create(String path) throws IOException;
    }

    public interface FileSourceFactory {
        InputSource createSource(File file) throws IOException;

        boolean isAvailable();
    }

    public interface ProgressListener {
        int report(int taskId, String taskPath, String fileName, long size);
    }

    public interface ResultHandler {
        int checkFile(String fileName, String filePath, boolean isIndex);

        int checkTask(int taskId, String fileName, String filePath, boolean isDeleted);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static boolean addFailedTask(int taskId, long retryDelay, String fileName, String filePath, TaskStore taskStore) {
        if (filePath != null && fileName != null) {
            int fileId = taskStore.saveFailedTask(fileName, taskId);
            if (fileId != 0) {
                StringResolver.getInstance().post(EventFactory.createFailedEvent(taskId, retryDelay, new FileResult(fileId, fileName, filePath)));
                return true;
            }
        }
        return false;
    }

    public static boolean addLocalFile(int groupId, String fileName, boolean isFromCache, boolean shouldFinish) {
        if (isFromCache) {
            return false;
        }
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists()) {
                StringResolver.getInstance().post(EventFactory.createLocalEvent(groupId, file, shouldFinish));
                return true;
            }
        }
        return false;
    }

    public static boolean addTask(int groupId, AdSection adSection, TaskStore taskStore, boolean isResume) {
        if (taskStore.isValidTask(adSection)) {
            StringResolver.getInstance().post(EventFactory.createTaskEvent(groupId, adSection.getName(), adSection.getPath(), isResume));
            return true;
        }
        return false;
    }
}
