/*
 * Schedules local notifications for Unity at a given Unix time and cancels them by identifier.
 * Scheduling first cancels any alarm with the same identifier and builds the Notification up
 * front. It then hands the notification to a broadcast Intent for NotificationPublisher, which
 * AlarmManager fires at the scheduled time. The identifier is both the PendingIntent request code
 * and the posted notification id. Without a Unity activity, scheduling and removal do no work
 * beyond the past-time check, and isRegisteredForNotifications returns false.
 */
package com.drabeza.playkids.voxel.plugins.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.drabeza.playkids.voxel.R
import com.drabeza.playkids.voxel.UnityPlayerActivity
import com.drabeza.playkids.voxel.plugins.UnityPlugin

object NotificationPlugin : UnityPlugin()
{
    private const val NOTIFICATION_CHANNEL = "crafty_lands_default"
    private const val HOME_URI = "craftylands://home"
    private val NOTIFICATION_COLOR = Color.argb(255, 229, 133, 69)
    private val vibrationPattern = longArrayOf(100, 250, 100, 500)

    /**
     * Unity receives the constant name from toString(), such as notificationOnPast, not the number
     * in the comment.
     */
    enum class NotificationError
    {
        notificationOnPast, //== 0
        notAllowed, //== 1
        invalid, //== 2
        unknown //== 3
    }


    fun scheduleNotification(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
        identifier: Int,
        unixTimeDate: Long,
        title: String,
        text: String,
        deepLink: String?,
    ) {
        // For example, 1000 seconds becomes 1000000 milliseconds, the unit used by
        // System.currentTimeMillis and AlarmManager.
        val dateScheduled = unixTimeDate * 1000 // Convert attributed unix time to milliseconds
        // Only a time strictly before now is rejected. In that case nothing is cancelled or
        // scheduled, and only the error callback is sent.
        if (isNotificationTimeOnPast(dateScheduled)) {
            UnityPlayerActivity.sendMessageToUnity(callbackObjectName, callbackErrorMethodName, NotificationError.notificationOnPast.toString())
        } else {
            // Cancelling first means a reused identifier ends up with only the new alarm.
            removeNotification(identifiers = intArrayOf(identifier))

            val context: Context? = getActivity()?.applicationContext
            if (context != null) {
                createNotificationChannel(context)

                val notification: Notification = buildNotification(
                    context,
                    titleText = title,
                    contentText = text,
                    dateScheduled,
                    deeplink = deepLink
                )

                val alarmIntent: Intent = buildNotificationIntent(context, identifier, notification, deepLink)
                // Using the identifier as the request code keeps alarms for different identifiers
                // apart. FLAG_UPDATE_CURRENT writes the new extras into any matching existing
                // PendingIntent.
                val pendingIntent: PendingIntent? = PendingIntent.getBroadcast(context, identifier, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)

                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device to
                // deliver the broadcast.
                alarmManager.set(AlarmManager.RTC_WAKEUP, dateScheduled, pendingIntent)

                // The success callback carries the identifier as text, so 7 is sent as "7".
                UnityPlayerActivity.sendMessageToUnity(callbackObjectName, callbackSuccessMethodName, identifier.toString())
            }
        }
    }

    private fun isNotificationTimeOnPast(dateScheduled: Long) : Boolean
    {
        val currentTime = System.currentTimeMillis()

        return dateScheduled < currentTime
    }

    private fun createNotificationChannel(context: Context)
    {
        // Notification channels exist only on API 26 and later. Creating an existing channel id
        // again does not reset its settings, so running this on every schedule is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            val name = context.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(NOTIFICATION_CHANNEL, name, importance)

            channel.lightColor = NOTIFICATION_COLOR
            channel.vibrationPattern = vibrationPattern

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun buildNotification(context: Context, titleText: String, contentText: String, dateScheduled: Long, deeplink: String?): Notification
    {
        // A null or empty deeplink falls back to HOME_URI, so tapping the notification always
        // fires a view intent with a URI.
        val uri: Uri? = if (!deeplink.isNullOrEmpty()) {
            Uri.parse(deeplink)
        } else {
            Uri.parse(HOME_URI)
        }
        val resultIntent = Intent(Intent.ACTION_VIEW, uri)
        // If the target activity is already on top, it receives the intent through onNewIntent
        // instead of a new instance being started.
        resultIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Every notification uses request code 0, so notifications whose intents carry the same
        // URI share one PendingIntent.
        val resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        //*--- Configure Notification
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
            .setContentText(contentText)
            .setAutoCancel(true)
            .setVibrate(vibrationPattern)
            .setWhen(dateScheduled)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.notification_large_icon))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder.setSmallIcon(R.drawable.icon_notification)
                .setColor(NOTIFICATION_COLOR)
        }
        else
        {
            builder.setSmallIcon(R.drawable.icon_notification_colored)
        }

        builder.setContentIntent(resultPendingIntent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder.setSmallIcon(R.drawable.icon_notification)
            builder.setColor(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.resources.getColor(
                    android.R.color.transparent,
                    context.theme
                )
                else context.resources.getColor(android.R.color.transparent)
            )
        }
        else
        {
            builder.setSmallIcon(R.drawable.icon_notification)
        }
        //*--- End Configure Notification

        if (titleText.isNotEmpty())
            builder.setContentTitle(titleText)

        return builder.build()
    }

    private fun buildNotificationIntent(context: Context, identifier: Int, notification: Notification, deeplink: String?): Intent
    {
        // The explicit NotificationPublisher component must match the one removeNotification
        // builds, so the two PendingIntents compare as equal.
        val alarmIntent = Intent(context, NotificationPublisher::class.java)

        alarmIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, identifier)
        alarmIntent.putExtra(NotificationPublisher.NOTIFICATION, notification)
        alarmIntent.putExtra(NotificationPublisher.DEEPLINK_KEY, deeplink ?: HOME_URI) // Ensures the deeplink extra is never null

        return alarmIntent
    }

    fun removeNotification(identifiers: IntArray)
    {
        val context: Context? = getActivity()?.applicationContext
        if (context != null) {
            for (identifier in identifiers) {
                val alarmIntent = Intent(context, NotificationPublisher::class.java)

                alarmIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, identifier)

                // PendingIntent matching ignores extras, so this returns the PendingIntent of the
                // scheduled alarm, and cancel() stops that alarm from firing. For an identifier
                // that was never scheduled, this creates a PendingIntent and cancels it at once.
                val pendingIntent = PendingIntent.getBroadcast(context, identifier, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                pendingIntent.cancel()
            }
        }
    }

    fun isRegisteredForNotifications() : Boolean
    {
        var result = false
        val context: Context? = getActivity()?.applicationContext
        if (context != null)
        {
            val notificationManager = NotificationManagerCompat.from(context)

            // This reflects the user's app-level notification setting, not whether any
            // notification is scheduled.
            result = notificationManager.areNotificationsEnabled()
        }
        return result
    }

}
