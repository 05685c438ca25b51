/*
 * Deletes, opens and starts downloads for stored Record entries. Deletion spreads across a
 * background TaskExecutor job (engine task, file or temp file, WorkTracker entry, database row)
 * and foreground cleanup (recent and favorite ids, a delayed notification cancel, tracker maps).
 * Opening first checks storage permission, then routes on the record's progress value to the
 * in-app player with a queue, the image viewer, an audio or generic chooser, or the package
 * installer. Starting a download inserts the record in the background and hands it to
 * NotificationForwarder at once, and the polling methods re-forward every stored record whose
 * engine status is outside an excluded set.
 */
package app.download2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.view.menu.PlayItem;
import androidx.core.app.BaseSplashActivity;
import androidx.core.app.ActivityTimestamps;
import androidx.core.content.ContextCompat;
import android.supprot.design.widgit.life.RateFileLife;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import app.util.RemoteConfig;
import app.download.TaskExecutor;

import app.engine.DownloadEngine;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.ClickTracker;
import app.util.DownloadHelper;
import app.util.FavoriteStore;
import app.util.MimeTypeHelper;
import app.util.NoticeHelper;
import app.util.RecentIdStore;
import app.util.RecordManager;
import app.util.SpeedTracker;
import app.util.ToastUtil;
import app.util.WorkTracker;
import app.util.Analytics;

import app.database.RecordDao;
import app.event.PromptRecord;
import app.browser.ui.BrowserActivity;
import app.ads2.NativeAdController;
import app.ad.DrawerBannerAd;
import app.ad.InquiryNativeBannerAdProvider;
import app.ad.MainBannerAd;
import app.ad.NoCopyrightAdProvider;
import app.ad.QuitBannerAd;
import app.ad.WebviewBannerAdProvider;

import org.greenrobot.eventbus.EventBus;
import app.report.ErrorReporter;
import app.bus.RecordAddedEvent;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import app.widget.CustomToast;

import video.downloader.hd.activity.MainActivity;
import video.downloader.hd.activity.MyPlayerActivity;
import video.downloader.hd.videodownloaderhd.activity.ViewImageActivity;

/**
 * Actions on download records: deleting, opening, and starting downloads.
 */
public class RecordActions extends AppUtils {

    // --- Record handlers ---

    public static void handleRecord(Context context, Record record) {
        handleRecordAndNotify(context, record, false);
    }

    /**
     * The file removal and the database delete go to two separate executor jobs, so their relative
     * order follows the executor; the PromptRecord event carries the record's getFileSize value,
     * the same value passed to deleteRecord, plus the notify flag.
     */
    public static void handleRecordAndNotify(final Context context, final Record record, final boolean notify) {
        removeRecordFile(context, record.getTitle(), record.getFileAbsolutePath(context));
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RecordDao.getInstance().deleteRecord(context, record.getFileSize());
                EventBus.getDefault().post(new PromptRecord(record.getFileSize(), notify));
            }
        });
        // Runs on the calling thread, so the wake lock can be released before either queued job
        // has run.
        WorkTracker.getInstance().releaseWakeLock(context);
    }

    /**
     * Every per-download key here comes from FileDownloadUtils.generateId(url, filePath), so
     * callers must pass the same url and path pair the download was created with, or the engine
     * task, stored ids and notification are not found; handleRecordAndNotify passes the record's
     * getTitle() as url.
     */
    public static void removeRecordFile(final Context context, final String url, final String filePath) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DownloadEngine.getInstance().unregisterTask(FileDownloadUtils.generateId(url, filePath), filePath);
                File file = new File(filePath);
                // When the finished file exists it is deleted and a media scan is requested for
                // its path; otherwise only the partial file at the library's temp path is removed,
                // so a finished file and its temp file are never both deleted in one call.
                if (file.exists()) {
                    file.delete();
                    AppUtils.scanIfMedia(context, file.getAbsolutePath());
                } else {
                    File partialFile = new File(FileDownloadUtils.getTempPath(filePath));
                    if (partialFile.exists()) {
                        partialFile.delete();
                    }
                }
                WorkTracker.getInstance().removeTask(filePath);
            }
        });
        // The recent and favorite id stores are updated on the calling thread, without waiting for
        // the background job.
        RecentIdStore.getInstance(context).removeId(context, FileDownloadUtils.generateId(url, filePath));
        FavoriteStore.getInstance(context).removeId(context, FileDownloadUtils.generateId(url, filePath));
        // Cancel the notification after a one-second delay
        Observable.just(1)
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ErrorReporter.getInstance().report(context, e);
                    }

                    @Override
                    public void onNext(Integer result) {
                        DownloadNotifier.getInstance().cancelNotification(context, FileDownloadUtils.generateId(url, filePath));
                    }
                });
        // The URL mapping, speed entry and backoff state are keyed by file path rather than by the
        // generated id.
        ClickTracker.removeUrlMapping(context, filePath);
        SpeedTracker.removeEntry(filePath);
        DownloadHelper.removeBackoff(filePath);
    }

    /**
     * Returns the saved package if it is installed; otherwise picks an installed package
     * from the remote list or from the apps that open web links, and saves it.
     */
    public static String findPlayerPackage(Context context) {
        // Starts as the app's own package name, which is what gets returned and saved when neither
        // the remote list nor the link-handler query gives a result.
        String target = "hd.video.downloader.app.hdvideodownloaderapp";
        try {
            String saved = AppSettings.getInstance(context).getSubtitle();
            // A saved value is reused only when it is non-empty, differs from the app's own
            // package and is still installed; otherwise a new choice is made and saved.
            if (!TextUtils.isEmpty(saved)
                    && !saved.equals("hd.video.downloader.app.hdvideodownloaderapp")
                    && isAppInstalled(context, saved)) {
                return saved;
            }
            boolean found = false;
            List<String> videoPkgs = new ArrayList<>();
            videoPkgs.add(RemoteConfig.getVideoPackage1(context));
            videoPkgs.add(RemoteConfig.getVideoPackage9(context));
            videoPkgs.add(RemoteConfig.getVideoPackage2(context));
            videoPkgs.add(RemoteConfig.getVideoPackage3(context));
            videoPkgs.add(RemoteConfig.getVideoPackage4(context));
            videoPkgs.add(RemoteConfig.getVideoPackage5(context));
            videoPkgs.add(RemoteConfig.getVideoPackage7(context));
            videoPkgs.add(RemoteConfig.getVideoPackage6(context));
            videoPkgs.add(RemoteConfig.getVideoPackage8(context));

            // The nine remote-config packages are shuffled, so when several are installed a random
            // one is chosen on each new pick rather than the first in the list.
            Collections.shuffle(videoPkgs);
            for (String pkg : videoPkgs) {
                if (isAppInstalled(context, pkg)) {
                    target = pkg;
                    found = true;
                    break;
                }
            }
            if (!found) {
                List<String> browserPkgs = new ArrayList<>();
                // The VIEW intent for an https link finds apps that open web links; the app's own
                // package is dropped, and a random one of the rest becomes the target.
                Intent probe = new Intent("android.intent.action.VIEW", Uri.parse("https://www.google.com"));
                for (ResolveInfo info : context.getPackageManager().queryIntentActivities(probe, 0)) {
                    String pkgName = info.activityInfo.packageName;
                    if (!TextUtils.isEmpty(pkgName)
                            && !pkgName.equals("hd.video.downloader.app.hdvideodownloaderapp")) {
                        browserPkgs.add(pkgName);
                    }
                }
                if (!browserPkgs.isEmpty()) {
                    Collections.shuffle(browserPkgs);
                    target = browserPkgs.get(0);
                }
            }
            // The choice is saved even when it is the fallback value, but the check above rejects
            // that value next time, so the search then runs again.
            AppSettings.getInstance(context).setSubtitle(target);
            AppSettings.getInstance(context).save(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    private static void installApk(Context context, String apkPath) {
        try {
            Intent installIntent;
            // From API level 24 the APK is passed through the content URI that getFileUri builds,
            // with flag 1 (read URI permission) and 268435456 (new task); older levels use a plain
            // file URI with the APK MIME type.
            if (Build.VERSION.SDK_INT >= 24) {
                installIntent = new Intent("android.intent.action.INSTALL_PACKAGE");
                installIntent.setData(AppUtils.getFileUri(context, new File(apkPath), "hd.video.downloader.app.hdvideodownloaderapp"));
                installIntent.addFlags(1);
                installIntent.addFlags(268435456);
            } else {
                installIntent = new Intent("android.intent.action.VIEW");
                installIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            }
            context.startActivity(installIntent);
            // The timestamp is set only after startActivity returns without throwing.
            ActivityTimestamps.lastActionTime = System.currentTimeMillis();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike refreshRecords, this check forwards records whose status is -2, since only -3, -1 and
     * 0 are skipped.
     */
    private static void checkRecordsAndNotify(Context context, Handler pendingHandler) {
        ArrayList<Record> allRecords = RecordDao.getInstance().listAll(context);
        for (Record record : allRecords) {
            int status = DownloadEngine.getInstance().getStatus(record.getTitle(), record.getFileAbsolutePath(context));
            // Forward records whose status is not -3, -1 or 0
            if (status != -3 && status != -1 && status != 0) {
                NotificationForwarder.getInstance().startDownload(context, record);
            }
        }
        // Pending messages are sent only when the context is a BrowserActivity, and they receive
        // the full record list, not only the forwarded ones.
        if (context instanceof BrowserActivity) {
            RecordManager.sendPendingMessages(context, allRecords, pendingHandler);
        }
    }

    private static void saveDataImage(Context context, Record record) {
        // The id returned by the insert is written back through setFileSize, and the rest of this
        // class uses getFileSize as that id when deleting, matching and queuing.
        long recordId = RecordDao.getInstance().insertRecord(context, record);
        EventBus.getDefault().post(new RecordAddedEvent(record));
        record.setFileSize(recordId);
        // Only titles starting with "data:image" are written here, and only from API level 26,
        // where java.util.Base64 is available.
        if (record.getTitle().startsWith("data:image") && Build.VERSION.SDK_INT >= 26) {
            try {
                // The payload is everything after the first comma, e.g.
                // "data:image/png;base64,QUJD" gives "QUJD"; with no comma, indexOf returns -1 and
                // the whole title is passed to the decoder.
                int separatorIndex = record.getTitle().indexOf(",");
                String base64Data = record.getTitle().substring(separatorIndex + 1);
                byte[] imageBytes = Base64.getDecoder().decode(base64Data);
                FileOutputStream out = new FileOutputStream(record.getFile(context));
                out.write(imageBytes);
                out.close();
                // The state is changed in memory and in the database only after the bytes are
                // written; a decode or write failure is caught and leaves the state unchanged.
                record.setState(2);
                RecordDao.getInstance().updateState(context, record.getRawText(), 2);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void openRecord(Activity context, final Record record) {
        openRecordWithList(context, record, null);
    }

    public static void openRecordWithList(final Activity context, final Record record, final List<Record> records) {
        // When requestStoragePermission returns true the record is opened at once; the onGranted
        // callback is the other path that opens it.
        if (StoragePermissions.requestStoragePermission(context, new StoragePermissions.PermissionCallback() {
            @Override
            public void onGranted() {
                dispatchRecordOpen(context, record, records);
            }
        })) {
            dispatchRecordOpen(context, record, records);
        }
    }

    private static void dispatchRecordOpen(Context context, Record record, List<Record> records) {
        // A record is marked HTML-encoded and its URL row updated once, before any opening path
        // runs.
        if (!record.isHtmlEncoded()) {
            record.setHtmlEncoded(true);
            RecordDao.getInstance().updateUrl(context, record);
        }

        int progress = record.getProgress();
        int startIndex;
        // A progress of 100 skips the switch and, like cases 6 and 7, goes to the generic chooser
        // below; any value not listed returns without opening anything.
        if (progress != 100) {
            switch (progress) {
                case 2:
                    startIndex = 0;
                    ArrayList<PlayItem> queue = new ArrayList<>();
                    // With a list, only entries whose progress is also 2 enter the player queue;
                    // with a null or empty list the queue holds just the opened record.
                    if (records != null && records.size() != 0) {
                        int itemCounter = 0;
                        for (int i = 0; i < records.size(); i++) {
                            Record entry = records.get(i);
                            if (entry.getProgress() == 2) {
                                PlayItem item = new PlayItem();
                                item.title = entry.getRawText();
                                item.path = entry.getFileAbsolutePath(context);
                                item.size = entry.getExpireTime();
                                // The record is matched by its getFileSize id; itemCounter counts
                                // only added items, and the opened record is always added, so
                                // startIndex is its position in the queue.
                                if (entry.getFileSize() == record.getFileSize()) {
                                    startIndex = itemCounter;
                                }
                                item.name = entry.getFileName();
                                if (entry.getVersionCode() < 100) {
                                    // For a partly done entry the byte progress is the share of
                                    // getExpireTime given by getVersionCode as a percentage, e.g.
                                    // 2000 * 25 / 100 = 500; at 100 or above the field is left
                                    // unset.
                                    item.progressBytes = entry.getExpireTime() * entry.getVersionCode() / 100L;
                                }
                                item.id = entry.getFileSize();
                                item.flag = app.util.RemoteConfig.isFlagAP(context);
                                // The queue stops growing at 35 items, but the opened record is
                                // still added after that, e.g. as the 36th item at index 35.
                                if (queue.size() < 35 || entry.getFileSize() == record.getFileSize()) {
                                    queue.add(item);
                                    itemCounter++;
                                }
                            }
                        }
                    } else {
                        PlayItem item = new PlayItem();
                        item.title = record.getRawText();
                        item.path = record.getFileAbsolutePath(context);
                        item.size = record.getExpireTime();
                        if (record.getVersionCode() < 100) {
                            item.progressBytes = record.getExpireTime() * record.getVersionCode() / 100L;
                        }
                        item.name = record.getFileName();
                        item.id = record.getFileSize();
                        item.flag = app.util.RemoteConfig.isFlagAP(context);
                        queue.add(item);
                    }
                    Intent playIntent = new Intent(context, MyPlayerActivity.class);
                    playIntent.putExtra("nfm4Tugj", record.getRawText());
                    playIntent.putParcelableArrayListExtra("hyfaY85R", queue);
                    playIntent.putExtra("usk31vfX", startIndex);
                    // RateFileLife.pendingFileRate is set only after the activity starts, here and
                    // in the image case, not for audio, APK or chooser paths.
                    context.startActivity(playIntent);
                    RateFileLife.pendingFileRate = true;
                    if (BaseSplashActivity.isNewUser) {
                        Analytics.sendEventDirect(context, "NewU_first_process", "NewU_done_play");
                    }
                    return;
                case 3:
                    Intent imageIntent = new Intent(context, ViewImageActivity.class);
                    imageIntent.putExtra("record", record);
                    context.startActivity(imageIntent);
                    RateFileLife.pendingFileRate = true;
                    return;
                case 4:
                    openAudioRecord(context, record);
                    return;
                case 5:
                    // APK records are handed to installApk with their absolute path instead of a
                    // chooser.
                    installApk(context, record.getFileAbsolutePath(context));
                    return;
                case 6:
                case 7:
                    break;
                default:
                    return;
            }
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Flag 1 grants read permission on the content URI and 268435456 starts the chooser as
            // a new task, which is needed because the context may not be an Activity.
            intent.addFlags(1);
            intent.addFlags(268435456);
            File file = record.getFile(context);
            intent.setDataAndType(getFileUri(context, file, "hd.video.downloader.app.hdvideodownloaderapp"),
                    MimeTypeHelper.getInstance().getMimeType(context, file.getPath(), record.getProgress()));
            // Any exception, including no app being able to handle the intent, is reported and
            // logged instead of thrown.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_other_player)));
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }
    }

    public static void openAudioRecord(Context context, Record record) {
        try {
            Intent audioIntent = new Intent();
            audioIntent.setAction("android.intent.action.VIEW");
            audioIntent.addFlags(1);
            audioIntent.addFlags(268435456);
            audioIntent.setDataAndType(
                    getFileUri(context, record.getFile(context), "hd.video.downloader.app.hdvideodownloaderapp"),
                    "audio/*");
            context.startActivity(Intent.createChooser(audioIntent, context.getString(R.string.choose_other_player)));
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }
    }

    public static void openUrlInApp(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        // Flag 131072 brings an existing MainActivity to the front instead of creating another
        // one; the URL arrives as the intent data with a "text/html" type.
        intent.setFlags(131072);
        intent.setDataAndType(Uri.parse(url), "text/html");
        context.startActivity(intent);
    }

    // --- Record polling ---

    public static void refreshRecords(final Context context, final Handler pendingHandler) {
        // A null context is ignored; the list, status checks and forwarding all run on the pool
        // that ensurePoolAndExecute provides.
        if (context == null) {
            return;
        }
        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Record> allRecords = RecordDao.getInstance().listAll(context);
                for (Record record : allRecords) {
                    int busSpeed = DownloadEngine.getInstance().getStatus(record.getTitle(), record.getFileAbsolutePath(context));
                    // Records with status -2, -3, -1 or 0 are skipped; every other record is
                    // handed to NotificationForwarder again.
                    if (busSpeed != -2 && busSpeed != -3 && busSpeed != -1 && busSpeed != 0) {
                        NotificationForwarder.getInstance().startDownload(context, record);
                    }
                }
                if (context instanceof BrowserActivity) {
                    RecordManager.sendPendingMessages(context, allRecords, pendingHandler);
                }
            }
        });
    }

    public static void refreshRecordsAsync(Context context, Handler pendingHandler) {
        if (context == null) {
            return;
        }
        // The same walk as refreshRecords but through checkRecordsAndNotify, which also forwards
        // records with status -2.
        TaskExecutor.getInstance().ensurePoolAndExecute(() -> checkRecordsAndNotify(context, pendingHandler));
    }

    // --- Promo / Toast ---

    public static void resetPromoState(Activity activity) {
        // Each of the six ad holders has its loading state reset before its ad is destroyed, and
        // they are handled one after another on the calling thread.
        NativeAdController ad1 = MainBannerAd.INSTANCE;
        ad1.resetLoadingState();
        ad1.destroyAd(activity);
        NoCopyrightAdProvider.getInstance().resetLoadingState();
        NoCopyrightAdProvider.getInstance().destroyAd(activity);
        NativeAdController ad2 = DrawerBannerAd.INSTANCE;
        ad2.resetLoadingState();
        ad2.destroyAd(activity);
        WebviewBannerAdProvider.getInstance().resetLoadingState();
        WebviewBannerAdProvider.getInstance().destroyAd(activity);
        NativeAdController ad3 = QuitBannerAd.INSTANCE;
        ad3.resetLoadingState();
        ad3.destroyAd(activity);
        InquiryNativeBannerAdProvider.getInstance().resetLoadingState();
        InquiryNativeBannerAdProvider.getInstance().destroyAd(activity);
    }

    public static void showDownloadToast(Context context) {
        showDownloadToastAt(context, false);
    }

    public static void showDownloadToastAt(Context context, boolean isNewUser) {
        try {
            // The custom toast is built from the application context, so it does not hold on to
            // the calling Activity.
            Toast toast = CustomToast.make(
                    context.getApplicationContext(),
                    context.getString(R.string.start_download_tips),
                    ContextCompat.getDrawable(context, R.drawable.toast_start_download),
                    context.getResources().getColor(R.color.start_download_toast),
                    1, true, true);
            if (isNewUser) {
                // Gravity 49 is top and centered horizontally, placed 82 dp below the top, and
                // used only when the flag is true.
                toast.setGravity(49, 0, NoticeHelper.dpToPx(82.0f));
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage(context, context.getString(R.string.start_download_tips), 1);
        }
    }

    // --- Start download ---

    public static void startDownload(Context context, Record record) {
        // For new users the event is sent and the record is marked visible before it is saved or
        // forwarded, so both steps see that value.
        if (BaseSplashActivity.isNewUser) {
            Analytics.sendEventDirect(context, "NewU_first_process", "NewU_start_download");
            record.setVisible(true);
        }
        // The insert, the id write-back and any data-image write run on the executor, while the
        // forwarding and analytics below run on the calling thread without waiting for them.
        TaskExecutor.getInstance().execute(() -> saveDataImage(context, record));
        NotificationForwarder.getInstance().startDownload(context, record);
        Analytics.reportRecord(context, record, 0);
        // The event is tagged with the host that NoticeHelper.extractHost takes from the record's
        // getFileName value.
        Analytics.sendEvent(context, "start_download", NoticeHelper.extractHost(record.getFileName()));
    }
}
