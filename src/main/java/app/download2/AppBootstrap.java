/*
 * Installs one set of download callbacks that link the download settings layer to the rest of the
 * app. Each callback posts EventBus events, calls EventReporter, FileActions, RecordManager or
 * RecordDao, or answers a query from RemoteConfig. getInstance lazily creates the shared instance.
 * The callbacks exist only after init has run, and each one captures the application context that
 * init passes in.
 */
package app.download2;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import app.bridge.JsBridge;
import app.database.RecordDao;
import app.event.ListSection;
import app.util.EventReporter;
import app.util.FileActions;
import app.util.RecordManager;
import app.util.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import app.settings.DownloadSettings;
import app.message.ItemEvent;
import app.message.StatusEvent;
import app.util.ConnectionUtils;
import app.model.MediaItem;
import app.page.PageRequest;

public class AppBootstrap {

    /**
     * Created on the first getInstance call and then kept; the class holds no other state.
     */
    private static AppBootstrap instance;

    public static AppBootstrap getInstance() {
        if (instance == null) instance = new AppBootstrap();
        return instance;
    }

    private void setupCallbacks(Context context) {
        // The DownloadSettings object is built only to install this anonymous callback, and init
        // reads DownloadSettings.callback rather than keeping the object.
        new DownloadSettings().setCallback(new DownloadSettings.DownloadCallback() {
            @Override
            public String resolveFileName(MediaItem metaData) {
                // Builds a file name (from the link, page, type, mime type and title) only for an
                // item that has none yet; otherwise returns an empty string.
                String path = "";
                if (TextUtils.isEmpty(metaData.getFileName()))
                    path = FileActions.buildFileNameWithMode(context, metaData.getKey(), metaData.getName(),
                            metaData.getType(), metaData.getMimeType(), "", metaData.getPrefix(), metaData.isMedia());
                return path;
            }

                        @Override
                        public void onRemoved(String key) {
                // Status code 0 is posted for a removed key, unlike the 1 or 2 that onRequest
                // posts for a host.
                EventBus.getDefault().post(new StatusEvent(key, 0));
            }

                        @Override
                        public boolean isEnabled() {
                return RemoteConfig.isFlagX(context);
            }

                        @Override
                        public void onRequest(String host, boolean isRequest,PageRequest pageRequest) {
                // Either failed check is enough to post a status event: an unreachable host, or an
                // invalid key from JsBridge.getLastEaten. The code is 1 for a request and 2
                // otherwise, and the record handling below still runs in every case.
                if (!ConnectionUtils.isHostReachable(context, host) || !ConnectionUtils.isValidKey(JsBridge.getLastEaten())) {
                    EventBus.getDefault().post(new StatusEvent(host, isRequest ? 1 : 2));
                }
                RecordManager.handleRecordUpdate(context, host, isRequest,pageRequest, new RecordManager.RecordListener(){

                    @Override
                    public void onRecordAdded(Record record) {
                            // A newly added record starts a download through
                            // NotificationForwarder, using the captured application context.
                            NotificationForwarder.getInstance().startDownload(context,record);
                    }

                    @Override
                    public void onRecordUpdated(Record record) {
                        // An updated record has its file removed, located by its title and the
                        // absolute path it resolves against the context.
                        RecordActions.removeRecordFile(context ,record.getTitle(),record.getFileAbsolutePath(context));
                    }
                });


            }

            @Override
            public void onItemUpdated(MediaItem metaData) {
                EventBus.getDefault().post(new ItemEvent(metaData));
                Record record = RecordDao.getInstance().findByKey(context, metaData.getKey());
                if (record != null) {
                    // Only a record with no update time (zero or negative) takes the item's
                    // timestamp, so a stored time is never overwritten. For example, stored 0 with
                    // timestamp 1500 saves 1500, while a stored 900 stays 900. The item event
                    // above is posted whether or not a record exists.
                    if (record.getUpdateTime() <= 0) {
                        record.setUpdateTime(metaData.getTimestamp());
                        RecordDao.getInstance().updateUrl(context, record);
                    }
                }
            }

            @Override
            public void onSectionLoaded(String pageUrl, List<MediaItem> media, boolean last) {
                EventBus.getDefault().post(new ListSection(pageUrl, media, last));
            }

            @Override
            public void onReport(String eventCode, int eventType, String eventInfo, String eventExtras) {
                EventReporter.reportEvent(context, eventCode, eventType, eventInfo, eventExtras);
            }

                        @Override
                        public List<String> getSettingList() {
                List<String> settings = new ArrayList<>();
                // The five settings are added only when isFlagAY is false, and always before the
                // host list. With the flag true and an empty host list, the result is an empty
                // list.
                if (!RemoteConfig.isFlagAY(context)) {
                    settings.add(RemoteConfig.getSetting072(context));
                    settings.add(RemoteConfig.getSetting092(context));
                    settings.add(RemoteConfig.getSetting122(context));
                    settings.add(RemoteConfig.getSetting082(context));
                    settings.add(RemoteConfig.getSetting142(context));
                }
                settings.addAll(RemoteConfig.getHostList(context));
                return settings;
            }
        });
    }


    public void init(Context context) {
        // Callbacks are only installed while none are installed, so repeated init calls do not
        // install them again.
        if (DownloadSettings.callback == null) {
            // Passing the application context keeps an Activity handed to init from being held by
            // the long-lived callbacks.
            setupCallbacks(context.getApplicationContext());
        }

    }

}
