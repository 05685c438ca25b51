/*
 * startDownload ignores empty URLs and titles that KeywordFilter restricts, then checks on an io
 * thread whether RecordDao already holds a record for the URL. Back on the main thread, an
 * existing record only produces a toast. Otherwise downloadImage works out a MIME type and builds
 * the record on an io thread, then on the main thread asks for storage permission and starts it
 * through RecordActions. Errors at each stage go to ErrorReporter.
 */
package app.download2;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import rx.schedulers.Schedulers;

import app.database.RecordDao;
import app.download.DownloadHelper;
import rx.Observable;
import rx.Subscriber;
import app.report.ErrorReporter;
import rx.android.schedulers.AndroidSchedulers;
import app.util.AppUtils;
import app.util.FileActions;
import app.util.KeywordFilter;
import app.util.ToastUtil;

public class MediaDownloader extends DownloadHelper {

    private static void downloadIfMissing(final Activity activity, final String url, final String title,
                                          final String mime) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The URL is the lookup key, so the same URL cannot be downloaded twice; a second
                // request only shows the toast.
                subscriber.onNext(RecordDao.getInstance().findByKey(activity, url) != null);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                ErrorReporter.getInstance().report(activity, error);
                error.printStackTrace();
            }

            @Override
            public void onNext(Boolean exists) {
                if (exists) {
                    ToastUtil.showMessage(activity, activity.getString(2131820862), 1);
                } else {
                    downloadImage(activity, url, title, mime);
                }
            }
        });
    }

    public static void startDownload(final Activity activity, final String url, final String title, final String mime) {
        if (TextUtils.isEmpty(url)) return;
        if (KeywordFilter.getInstance().isRestricted(activity, title)) {
            return;
        }

        downloadIfMissing(activity, url, title, mime);
    }

    /**
     * Starts the record's download first, then shows the toast.
     */
    private static void openRecord(Activity activity, Record record) {
        RecordActions.startDownload(activity, record);
        RecordActions.showDownloadToast(activity);
    }

    private static void downloadImage(final Activity activity, final String url, final String title, final String mime) {

        Observable.create(new Observable.OnSubscribe<Record>() {
            @Override
            public void call(Subscriber<? super Record> subscriber) {

                String mimeType = "";
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                // A "gifv" extension is treated as image/gif. Other extensions are looked up in
                // MimeTypeMap, which gives null for unknown or empty ones.
                if(TextUtils.equals(extension,"gifv")){
                    mimeType = "image/gif";
                }else{
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    mimeType = mime.getMimeTypeFromExtension(extension);
                }

                // A null or empty type falls back to image/png. For example, a URL with no
                // extension ends up as image/png.
                if(TextUtils.isEmpty(mimeType)){
                    mimeType="image/png";
                }

                // Here mime is the method's String parameter, since the MimeTypeMap local exists
                // only inside the else block. Type 3 is passed both here and to createRecord.
                String recordTitle = FileActions.buildFileName(activity, url, title, 3, mimeType, (String) null, mime);
                Record record = AppUtils.createRecord(activity, url, title, 3, recordTitle);
                subscriber.onNext(record);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Record>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                ErrorReporter.getInstance().report(activity, error);
                error.printStackTrace();
            }

            @Override
            public void onNext(final Record record) {
                // openRecord runs right away when requestStoragePermission returns true, and also
                // from onGranted if the callback fires.
                if (StoragePermissions.requestStoragePermission(activity, new StoragePermissions.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openRecord(activity, record);
                    }
                })) {
                    openRecord(activity, record);
                }
            }
        });
    }

}
