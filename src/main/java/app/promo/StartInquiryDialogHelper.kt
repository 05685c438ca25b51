/*
 * Picks one startup inquiry dialog to offer (resume downloads, play a downloaded record, or
 * continue the record last open in the player) and preloads the native banner ad for it.
 * loadNativeBannerAd and showDialog test the same conditions in the same priority order on an IO
 * coroutine from one shared scope. The chosen dialog is then shown on the main thread through
 * InquiryDialogManager. loadNativeBannerAd resets that manager first, so it is meant to run before
 * showDialog. Dialog buttons hand work to RecordActions, DownloadEngine and DownloadHelper.
 */
package app.promo

import android.os.Handler
import android.supprot.design.widgit.vo.Record
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.ad.InquiryNativeBannerAdProvider
import app.browser.ui.BrowserActivity
import app.database.RecordDao
import app.download2.RecordActions
import app.engine.DownloadEngine
import app.util.DebugLogger
import app.util.DownloadHelper
import app.util.SettingsStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reasons.PlayAction
import video.downloader.hd.activity.MyPlayerActivity

object StartInquiryDialogHelper {
    interface ContinueBrowseCallback {
        fun onContinue()
    }

    /**
     * Shared by every coroutine launched from this object; it is created lazily and never
     * cancelled here.
     */
    private var scope: CoroutineScope? = null

    /**
     * Creates the MainScope on the first call and returns that same instance on later calls.
     */
    private fun obtainScope(): CoroutineScope {
        if (scope == null) {
            scope = MainScope()
        }
        return scope!!
    }

    /**
     * Loads the ad as soon as one of the showDialog conditions holds. If none holds, the ad is
     * deferred by setting BrowserActivity.adPending when the stored mode is negative or the
     * browser was opened from a notification; otherwise the ad is loaded anyway.
     */
    fun loadNativeBannerAd(activity: FragmentActivity) {
        // Runs synchronously before the background checks, so the manager is cleared before any
        // dialog from showDialog can use it.
        InquiryDialogManager.getInstance().reset()
        obtainScope().launch(Dispatchers.IO) {
            // Each early return makes sure loadNativeAd is called at most once per invocation.
            if (RecordDao.getInstance().countRecords(activity) > 0) {
                InquiryNativeBannerAdProvider.getInstance().loadNativeAd(activity)
                return@launch
            }
            RecordDao.getInstance().getFirstRecord(activity)?.let {
                val filePath = it.getFileAbsolutePath(activity)
                if (File(filePath).exists()) {
                    InquiryNativeBannerAdProvider.getInstance().loadNativeAd(activity)
                    return@launch
                }
            }
            // A stored label equal to the player activity's simple name means the player was the
            // last screen; the stored timestamp is then used as the key to look up its record.
            if (TextUtils.equals(
                    SettingsStore.getInstance(activity).getLabel(),
                    MyPlayerActivity::class.java.simpleName
                )
            ) {
                RecordDao.getInstance().getRecord(
                    activity,
                    SettingsStore.getInstance(activity).getTimestamp()
                )?.let {
                    val filePath = it.getFileAbsolutePath(activity)
                    if (File(filePath).exists()) {
                        InquiryNativeBannerAdProvider.getInstance().loadNativeAd(activity)
                        return@launch
                    }
                }
            }
            if (SettingsStore.getInstance(activity).getMode() < 0
                || BrowserActivity.openedFromNotification
            ) {
                BrowserActivity.adPending = true
            } else {
                InquiryNativeBannerAdProvider.getInstance().loadNativeAd(activity)
            }
        }
    }

    /**
     * Tries each candidate in priority order, and each later step runs only while isShow is still
     * false. isShow holds the Boolean returned by InquiryDialogManager.show, so a refused dialog
     * lets the next candidate try.
     */
    fun showDialog(activity: FragmentActivity, handler: Handler) {
        obtainScope().launch(Dispatchers.IO) {
            val isWebsiteDownloading = RecordDao.getInstance().countRecords(activity) > 0
            DebugLogger.log(
                activity,
                "showStartInquiryDialog - " + (if (isWebsiteDownloading) "isWebsiteDownloading = true" else "isWebsiteDownloading = false")
            )
            var isShow = false
            if (isWebsiteDownloading) {
                // isWebsiteDownloading is always true at this call because of the surrounding
                // check.
                isShow = showResumeDownloadingDialog(activity, handler, isWebsiteDownloading)
            }
            if (!isShow) {
                val lastNotViewVideoRecordWebsite = RecordDao.getInstance().getFirstRecord(activity)
                DebugLogger.log(
                    activity,
                    "showStartInquiryDialog - " + (if (lastNotViewVideoRecordWebsite != null) "lastNotViewVideoRecordWebsite = true" else "lastNotViewVideoRecordWebsite = false")
                )
                lastNotViewVideoRecordWebsite?.let {
                    val filePath = lastNotViewVideoRecordWebsite.getFileAbsolutePath(activity)
                    // A record is offered for playback only if its file still exists on disk.
                    val isExists = File(filePath).exists()
                    if (isExists) {
                        isShow = showPlayImmediatelyDialog(activity, lastNotViewVideoRecordWebsite)
                    }
                }
            }
            if (!isShow
                && TextUtils.equals(
                    SettingsStore.getInstance(activity).getLabel(),
                    MyPlayerActivity::class.java.simpleName
                )
            ) {
                DebugLogger.log(
                    activity,
                    "showStartInquiryDialog - lastProcess.lastActivity is PlayerActivity (website)"
                )
                RecordDao.getInstance().getRecord(
                    activity,
                    SettingsStore.getInstance(activity).getTimestamp()
                )?.let { lastProcess ->
                    val filePath = lastProcess.getFileAbsolutePath(activity)
                    val isExists =
                        File(filePath).exists()
                    DebugLogger.log(
                        activity,
                        "showStartInquiryDialog - lastProcess.filePath is " + filePath + ", isExists: " + isExists + " (website)"
                    )
                    if (isExists) {
                        // This is the last step, so the result is stored but not read afterwards.
                        isShow = showContinuePlayingWebsiteDialog(activity, lastProcess);
                    }
                }
            }
        }
    }

    /**
     * Safe to call from a background thread because the dialog is posted to the UI thread.
     */
    fun showContinueBrowseDialog(
        activity: FragmentActivity, callback: ContinueBrowseCallback?
    ) {
        activity.runOnUiThread {
            showContinueBrowseDialogNow(activity, callback)
        }
    }

    private fun showContinueBrowseDialogNow(
        activity: FragmentActivity, callback: ContinueBrowseCallback?
    ) {
        InquiryDialogManager.getInstance().show(activity, PlayAction.CONTINUE_BROWSE,
            object : InquiryDialogManager.InquiryCallback() {
                override fun onAction() {
                    // A null callback makes the action a no-op.
                    callback?.onContinue()
                }
            })
    }

    /**
     * Switches to Main because the dialog must be shown on the UI thread. It returns whether the
     * manager actually showed it.
     */
    private suspend fun showContinuePlayingWebsiteDialog(
        activity: FragmentActivity, record: Record
    ): Boolean = withContext(Dispatchers.Main) {
        return@withContext InquiryDialogManager.getInstance().show(activity, PlayAction.CONTINUE_PLAY,
            object : InquiryDialogManager.InquiryCallback() {
                override fun onAction() {
                    // Opens the record as a one-element playlist containing only itself.
                    RecordActions.openRecordWithList(activity, record, listOf(record))
                }
            })
    }

    private suspend fun showPlayImmediatelyDialog(
        activity: FragmentActivity, record: Record?
    ): Boolean = withContext(Dispatchers.Main) {
        return@withContext InquiryDialogManager.getInstance().show(activity, PlayAction.START_PLAY,
            object : InquiryDialogManager.InquiryCallback() {
                override fun onAction() {
                    // With a null record the action button does nothing.
                    record?.let {
                        RecordActions.openRecordWithList(activity, it, listOf(it))
                    }
                }
            })
    }

    private suspend fun showResumeDownloadingDialog(
        activity: FragmentActivity, handler: Handler, isWebsiteDownloading: Boolean
    ): Boolean = withContext(Dispatchers.Main) {
        return@withContext InquiryDialogManager.getInstance().show(activity, PlayAction.RESUME_DOWNLOAD,
            object : InquiryDialogManager.InquiryCallback() {
                // Dismissing the dialog pauses every download and clears the retry backoffs.
                override fun onClose() {
                    DownloadEngine.getInstance().pauseAll()
                    DownloadHelper.clearBackoffs()
                }

                override fun onAction() {
                    // The refresh is launched on IO from the shared scope because onAction runs on
                    // the main thread. The flag is always true at the only call site.
                    obtainScope().launch(Dispatchers.IO) {
                        if (isWebsiteDownloading) {
                            RecordActions.refreshRecordsAsync(activity, handler)
                        }
                    }
                }
            })
    }
}
