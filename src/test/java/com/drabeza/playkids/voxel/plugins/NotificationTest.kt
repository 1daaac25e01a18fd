/*
 * Checks that NotificationPlugin schedules each notification as an alarm, posts it through the
 * NotificationManager once the alarm is due, and reports the id or an error to Unity. The host
 * delivers due alarms and reports how many fired, so each test lets time pass before delivering
 * them.
 */
package com.drabeza.playkids.voxel.plugins

import android.app.AlarmManager
import android.content.Context
import com.drabeza.playkids.AppTest
import com.drabeza.playkids.voxel.plugins.notification.NotificationPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationTest : AppTest() {

    /**
     * The plugin takes an absolute time in epoch seconds, so the delay is added to the current
     * time. For example, at 1,000 s a delay of 2 gives 1,002.
     */
    private fun schedule(id: Int, secondsFromNow: Long, deepLink: String? = null) =
        NotificationPlugin.scheduleNotification(
            "Notes", "OnScheduled", "OnError", id,
            System.currentTimeMillis() / 1000 + secondsFromNow, "Come back", "Your island misses you", deepLink
        )

    @Test
    fun scheduledNotificationIsPostedWhenItsAlarmFires() {
        assertTrue(NotificationPlugin.isRegisteredForNotifications())
        schedule(42, 2, "craftylands://chest")
        assertEquals(listOf("Notes.OnScheduled(42)"), unityMessages())
        // Two seconds have not passed yet, so nothing is due.
        assertEquals("0 alarm(s) delivered", host.deliverAlarms())

        // 2100 ms is past the 2 s delay, so this delivery fires the alarm and posts the
        // notification.
        host.pass(2100)
        assertEquals("1 alarm(s) delivered\nnotification: Come back / Your island misses you", host.deliverAlarms())
        val manager = host.activity().getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        val posted = shadowOf(manager).getNotification(42)
        // The deep link given when scheduling becomes the data of the notification's content
        // intent.
        assertEquals("craftylands://chest", shadowOf(posted.contentIntent).savedIntent.dataString)
    }

    @Test
    fun pastTimeOnlyReportsTheError() {
        schedule(1, -60)
        // A time 60 s in the past is only reported; no alarm is set.
        assertEquals(listOf("Notes.OnError(notificationOnPast)"), unityMessages())
        val alarms = host.activity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        assertTrue(shadowOf(alarms).scheduledAlarms.isEmpty())
    }

    @Test
    fun removedAndRescheduledNotificationsAreNotPostedTwice() {
        schedule(7, 1)
        // Scheduling id 7 twice and then removing id 8 must leave a single posted notification.
        schedule(7, 1)
        schedule(8, 1)
        NotificationPlugin.removeNotification(intArrayOf(8))
        host.pass(2000)
        host.deliverAlarms()
        val manager = host.activity().getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        assertEquals(1, shadowOf(manager).size())
        assertEquals("craftylands://home", shadowOf(shadowOf(manager).getNotification(7).contentIntent).savedIntent.dataString)
    }
}
