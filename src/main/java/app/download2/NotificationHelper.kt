/*
 * Posts one high-priority notification that invites the user back, using custom collapsed and
 * expanded layouts whose title depends on a stored download type. showNextDayNotification makes
 * sure the channel exists, fills both RemoteViews, wraps them in a decorated custom style,
 * attaches a launch intent, posts under a fixed id and then reports an analytics event. The
 * channel flag and the cached manager are shared object state, so the channel is registered at
 * most once per process.
 */
package app.download2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.util.Analytics
import app.util2.Preferences
import hd.video.downloader.app.hdvideodownloaderapp.R
import video.downloader.hd.activity.SplashActivity

object NotificationHelper {
    private const val CHANNEL_NAME = "NextDay download"
    private const val NOTI_ID = 667

    /**
     * Set only after createNotificationChannel returns, so a failed registration is tried again on
     * the next call.
     */
    private var channelCreated = false

    /**
     * Filled from the first context passed in and reused on later calls.
     */
    private var notificationManager: NotificationManager? = null

    private fun getNotificationManager(context: Context): NotificationManager {
        if (notificationManager == null)
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        return notificationManager!!
    }

    private fun createChannel(context: Context) {
        // Channels exist only from Android O; on older versions nothing is registered. The channel
        // id and its visible name are the same string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
            val channel = NotificationChannel(
                CHANNEL_NAME,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )

            channel.setShowBadge(true)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(true)
            }

            getNotificationManager(context).createNotificationChannel(channel)
            channelCreated = true
        }
    }

    fun showNextDayNotification(context: Context) {
        try {
            createChannel(context)


            val builder: NotificationCompat.Builder

            val customView = RemoteViews(context.packageName, R.layout.notification_next_day)
            val customViewBig = RemoteViews(context.packageName, R.layout.notification_next_day_big)


            var title: String
            // Each title starts with an emoji; any stored value other than "1" or "2" falls
            // through to the search-themed title.
            when (Preferences.getNextDownloadType(context)) {
                "1" -> {
                    title = "\uD83C\uDF1F" + context.getString(2131820932, "1000")
                }
                "2" -> {
                    title = "\uD83C\uDF89" +  context.getString(R.string.next_day_new_download_2, "187693")
                }
                else -> {
                    title = "\uD83D\uDD25" + context.getString(R.string.next_day_new_download_search)
                }
            }
            customView.setTextViewText(R.id.next_day_title, title)
            customViewBig.setTextViewText(R.id.next_day_title_big, title)

            // Only the night bits of uiMode are compared, so in dark mode both title views are
            // forced to white and in day mode the layouts keep their own colour.
            val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (mode == Configuration.UI_MODE_NIGHT_YES) {
                customView.setTextColor(
                    R.id.next_day_title,
                    context.getColor(R.color.white)
                )

                customViewBig.setTextColor(
                    R.id.next_day_title_big,
                    context.getColor(R.color.white)
                )
            }


            // Uses the same id as the channel created above, so on Android O and later the
            // notification goes into that channel.
            builder = NotificationCompat.Builder(context, CHANNEL_NAME)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.notification_s)
                .setAutoCancel(true)


            builder.setCustomContentView(customView)
            builder.setCustomBigContentView(customViewBig)
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())






            // The extra marks the launch as coming from this notification, while the launcher
            // action and category make it start like a normal app launch.
            val notificationIntent =
                Intent(context, SplashActivity::class.java)
            notificationIntent.action = Intent.ACTION_MAIN
            notificationIntent.putExtra("nextDay", true)
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls share one PendingIntent
            // and refresh its extras.
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, 0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
            )



            val noti = builder.build()
            val notificationManager = getNotificationManager(context)
            // Because the id is fixed, a new notification replaces one still showing instead of
            // stacking.
            notificationManager.notify(NOTI_ID, noti)

            // Reached only when notify returned without throwing.
            Analytics.sendEventDirect(context, "notify_next_day_show", "notify_pop_show")
        } catch (ex: Throwable) {
            // Any failure, from building the views to posting, is printed and swallowed, so
            // callers never see an exception and no analytics event is sent.
            ex.printStackTrace()
        }
    }
}
