/*
 * Receives the alarm broadcast set up by NotificationPlugin and posts the prebuilt Notification it
 * carries under the carried identifier. A missing id defaults to 0. Posting with an id already on
 * screen replaces that notification.
 */
package com.drabeza.playkids.voxel.plugins.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable

class NotificationPublisher : BroadcastReceiver()
{
    companion object
    {
        const val NOTIFICATION_ID = "notification-id"
        const val NOTIFICATION = "notification"
        const val DEEPLINK_KEY = "deeplink_key"
    }

    override
    fun onReceive(context: Context, intent: Intent)
    {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notification = intent.getParcelableExtra<Parcelable?>(NOTIFICATION) as Notification
        val id = intent.getIntExtra(NOTIFICATION_ID, 0)

        notificationManager.notify(id, notification)
    }
}
