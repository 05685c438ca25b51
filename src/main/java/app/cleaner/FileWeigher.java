/*
 * Turns a download's stored record and file size into an integer weight. A record with a positive
 * priority returns that priority, or 1 for files under 1 MiB. Otherwise the size band gives 1 to
 * 4, doubled for a paused record.
 */
package app.cleaner;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import app.database.RecordDao;
import app.download.DownloadTaskHelper;

/**
 * 文件权重计算器
 * 根据下载任务状态和文件大小计算下载优先级权重
 */
public class FileWeigher implements DownloadTaskHelper.ProgressListener {

    private Context context;

    public FileWeigher(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int report(int taskId, String fileId, String fileName, long fileSize) {
        // 查询该文件的下载任务记录
        Record record = RecordDao.getInstance().findByKey(context, fileId);

        int stateWeight = 1;

        if (record != null) {
            int priority = record.getPriority();

            // 如果有优先级且文件较小，返回较低权重
            if (priority > 0) {
                if (fileSize < 1 * 1024 * 1024) {
                    return 1;
                }
                return priority;
            }

            // 检查暂停状态
            if (record.isPaused()) {
                stateWeight = 2;
            }
        }

        // 根据文件大小确定权重倍数
        if (fileSize < 1 * 1024 * 1024) {  // < 1MB
            return 1 * stateWeight;
        } else if (fileSize < 5 * 1024 * 1024) {  // < 5MB
            return 2 * stateWeight;
        } else if (fileSize < 50 * 1024 * 1024) {  // < 50MB
            return 3 * stateWeight;
        } else {
            return 4 * stateWeight;
        }
    }
}
