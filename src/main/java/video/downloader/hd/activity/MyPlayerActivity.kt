/*
 * Player screen that handles playback callbacks. On progress it stores the play time in the record
 * and posts a snapshot on the EventBus. When playback starts it can preload an interstitial and
 * stores a timestamp. On a playback error it reports the error and then, if the player preference
 * allows, picks a dialog: re-download or error. It makes that choice by comparing the remote
 * Content-Length with the local file size. The `dialog` field holds the loading dialog so that the
 * later dialog can close it, and the coroutine scope is cancelled in onDestroy.
 */
package video.downloader.hd.activity

import android.supprot.design.widgit.vo.Record
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.database.RecordDao
import app.download.WebConfigHelper
import app.download2.FeedbackLauncher
import app.download2.RecordActions
import app.event.ProgressSnapshot
import app.event.PromptRecord
import app.util.AppLauncher
import app.util.EventReporter
import app.util.RemoteConfig
import app.util.SettingsStore
import app.util.ToastUtil
import app.util2.Preferences
import ads.AdPlacements
import app.ads2.InterstitialAdManager
import hd.video.downloader.app.hdvideodownloaderapp.R
import ui.PlayerActivity
import org.greenrobot.eventbus.EventBus
import dialog.DrawerDialog
import app.util.ConnectionUtils
import app.http.HttpRequest
import app.client.HttpClientHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyPlayerActivity : PlayerActivity() {

    /**
     * Exposed to Java through static accessors with explicit JVM names. The feedback and close
     * buttons set it to true before finishing; the re-download button and a plain dismissal do
     * not.
     */
    companion object {
        @JvmStatic
        @get:JvmName("isFinishRequestedStatic")
        @set:JvmName("setFinishRequestedStatic")
        var isFinishRequested = false
    }

    /**
     * Only showLoadingDialog assigns this. The error and re-download dialogs dismiss it if it is
     * visible or resumed, then clear it.
     */
    private var dialog: DrawerDialog? = null

    /**
     * Runs on the main thread. Because onDestroy cancels it, an error check still in progress
     * stops at its next suspension point once the activity is destroyed.
     */
    private val scope = MainScope()

    override fun getAnalyticsPageName(): String = "DownloadFour"

    /**
     * Returns at once without waiting for the launched check. The result is the same preference
     * that later decides whether any dialog is shown.
     */
    override fun reportError(recordId: Long, errorReason: String): Boolean {
        scope.launch {
            sendDataThenShowTips(recordId, errorReason)
        }

        return Preferences.isPlayerEnabled(this)
    }

    override fun isPlayerEnabled() = true

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun reportProgress(recordId: Long, playTime: Int) {
        // If no record matches the id, nothing is stored or posted, but the analytics event below
        // is still sent.
        RecordDao.getInstance().getRecord(this, recordId)?.let { record ->
            record.versionCode = playTime
            // The play time has just been written into versionCode. The flag is set before
            // updateUrl so that both values are saved in one update.
            record.setHtmlEncoded(true)
            RecordDao.getInstance().updateUrl(this, record)
            // Posted only after the database update, carrying the record's fileSize and the new
            // versionCode.
            EventBus.getDefault().post(ProgressSnapshot(record.fileSize, record.versionCode))
        }

        EventReporter.sendEventDirect(this, "all_user_count", "done_play")
    }

    override fun reportPlaying(recordId: Long) {
        // The interstitial is preloaded only when remote config enables it. Playback is not
        // blocked either way.
        if (RemoteConfig.isInterstitialEnabled(this)) {
            InterstitialAdManager.getInstance().loadAd(
                this,
                AdPlacements.getInterstitialAds(
                    this,
                    AppLauncher.getStoredValue(this, 2),
                    R.drawable.ic_launcher
                )
            )
        }

        // Ids of zero or below store no timestamp. save must follow setTimestamp for the value to
        // be kept.
        if (recordId > 0) {
            SettingsStore.getInstance(this).setTimestamp(recordId)
            SettingsStore.getInstance(this).save(this)
        }
    }

    /**
     * Runs on IO and switches to Main only to show dialogs; a failed size check shows the error
     * dialog, and any other failure is logged and shows nothing further.
     */
    private suspend fun sendDataThenShowTips(recordId: Long, errorReason: String) {
        withContext(Dispatchers.IO) {
            try {
                val record = RecordDao.getInstance().getRecord(this@MyPlayerActivity, recordId)
                if (record != null) {
                    EventReporter.reportWithExtra(this@MyPlayerActivity, record.fileName, record.title, errorReason)

                    // If the preference is off, the error is still reported but no dialog is
                    // shown.
                    if (Preferences.isPlayerEnabled(this@MyPlayerActivity)) {
                        // The size check needs both the download permission for fileName and a
                        // title that starts with "http". Otherwise the error dialog is shown
                        // directly.
                        if (ConnectionUtils.isDownloadAllowed(this@MyPlayerActivity, record.fileName)
                            && record.title.startsWith("http")
                        ) {
                            withContext(Dispatchers.Main) {
                                showLoadingDialog()
                            }

                            // Stops the error dialog from replacing the re-download dialog if an
                            // exception happens after that dialog is shown.
                            var showedRedownload = false
                            try {
                                val request = HttpRequest.HttpRequestBuilder()
                                    .url(record.title)
                                    .get()
                                    .addHeader("Referer", record.fileName)
                                    .addHeader(
                                        "User-Agent",
                                        WebConfigHelper.getMobileUserAgent(this@MyPlayerActivity)
                                    )
                                    .build()

                                val response = HttpClientHolder.getClient().newCall(request).execute()
                                if (response.isSuccessful) {
                                    // A missing header defaults to "0", which skips the
                                    // re-download path. A non-numeric header throws and ends in
                                    // the error dialog. For example, a header of 1048576 against a
                                    // 524288-byte local file shows the re-download dialog, and
                                    // equal sizes show the error dialog.
                                    val length = response.header("Content-Length", "0")!!.toLong()
                                    // Remote size differs from the local file: offer a re-download
                                    if (length > 0 && length != record.getFile(this@MyPlayerActivity).length()) {
                                        withContext(Dispatchers.Main) {
                                            showRedownloadDialog(record)
                                        }
                                        showedRedownload = true
                                    }
                                }

                                // Also reached on a non-successful response, which shows the error
                                // dialog.
                                if (!showedRedownload) {
                                    withContext(Dispatchers.Main) {
                                        showPlayErrorDialog(record)
                                    }
                                }
                            } catch (throwable: Throwable) {
                                // A request failure falls back to the error dialog.
                                throwable.printStackTrace()
                                if (!showedRedownload) {
                                    withContext(Dispatchers.Main) {
                                        showPlayErrorDialog(record)
                                    }
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                showPlayErrorDialog(record)
                            }
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // Catches failures in the record lookup, the reporting and the preference checks.
                // In these cases nothing is shown.
                throwable.printStackTrace()
            }
        }
    }

    private fun showPlayErrorDialog(record: Record) {
        dialog?.let {
            if (it.isVisible || it.isResumed) {
                it.dismissAllowingStateLoss()
                dialog = null
            }
        }

        val drawerDialog = DrawerDialog.create(supportFragmentManager)
        drawerDialog.setLayoutRes(R.layout.dialog_play_error)
        drawerDialog.setDimAmount(0.4f)
        
        // Runs when the dialog's view is bound, so the buttons are wired only after the layout is
        // inflated.
        drawerDialog.setOnBindListener { rootView ->
            rootView.findViewById<View>(R.id.tv_play_feedback)!!.setOnClickListener {
                drawerDialog.dismissAllowingStateLoss()
                FeedbackLauncher().onLoaded(this, 4, "")
                isFinishRequested = true
                this.finish()
            }

            rootView.findViewById<View>(R.id.ll_play_discover)!!.setOnClickListener {
                drawerDialog.dismissAllowingStateLoss()
                RecordActions.openUrlInApp(this, record.fileName)
            }

            rootView.findViewById<View>(R.id.iv_play_close)!!.setOnClickListener {
                drawerDialog.dismissAllowingStateLoss()
                isFinishRequested = true
                this.finish()
            }

            // A dismissal by any means, including the buttons above, finishes the activity.
            drawerDialog.dialog?.setOnDismissListener {
                this.finish()
            }
        }

        // show can throw, for example after state has been saved. The exception is only logged,
        // and the screen stays without a dialog.
        try {
            drawerDialog.show()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun showLoadingDialog() {
        val drawerDialog = DrawerDialog.create(supportFragmentManager)
        drawerDialog.setLayoutRes(R.layout.dialog_play_loading)
        drawerDialog.setDimAmount(0.4f)
        
        try {
            drawerDialog.show()
            // Assigned only after show succeeds, so a failed show leaves the previous value in
            // place.
            dialog = drawerDialog
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun showRedownloadDialog(record: Record) {
        // Closes the loading dialog, if it is still up, before the re-download dialog opens.
        dialog?.let {
            if (it.isVisible || it.isResumed) {
                it.dismissAllowingStateLoss()
                dialog = null
            }
        }

        val drawerDialog = DrawerDialog.create(supportFragmentManager)
        drawerDialog.setLayoutRes(R.layout.dialog_tw_redownload)
        drawerDialog.setDimAmount(0.4f)
        
        drawerDialog.setOnBindListener { rootView ->
            rootView.findViewById<View>(R.id.tv_tw_download)!!.setOnClickListener {
                drawerDialog.dismissAllowingStateLoss()

                // Deletes the database entry keyed by the record's fileSize and the local file,
                // then posts PromptRecord with false. Only after that is the same Record object
                // restarted.
                RecordDao.getInstance().deleteRecord(this, record.fileSize)
                record.getFile(this).delete()
                EventBus.getDefault().post(PromptRecord(record.fileSize, false))

                // The state is set to 1 before startDownload receives the record.
                record.state = 1
                RecordActions.startDownload(this, record)
                ToastUtil.showMessage(
                    this,
                    getString(R.string.msg_tw_download),
                    Toast.LENGTH_LONG
                )
                // Finishes without setting isFinishRequested, unlike the feedback and close
                // buttons.
                this.finish()
            }

            rootView.findViewById<View>(R.id.tv_tw_feedback)!!.setOnClickListener {
                drawerDialog.dismissAllowingStateLoss()
                FeedbackLauncher().onLoaded(this, 4, "")
                isFinishRequested = true
                this.finish()
            }

            rootView.findViewById<View>(R.id.iv_tw_close)!!.setOnClickListener {
                drawerDialog.dismissAllowingStateLoss()
                isFinishRequested = true
                this.finish()
            }

            (rootView.findViewById<View>(R.id.tv_tw_des) as TextView).text =
                getString(R.string.tw_des, getString(R.string.download))

            // As in the error dialog, any dismissal finishes the activity.
            drawerDialog.dialog?.setOnDismissListener {
                this.finish()
            }
        }

        try {
            drawerDialog.show()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
