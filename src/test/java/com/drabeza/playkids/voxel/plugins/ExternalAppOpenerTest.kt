/*
 * Checks that ExternalAppOpenerPlugin opens another installed app's launcher activity with the
 * given extras and tells Unity through either the success method or the error method.
 */
package com.drabeza.playkids.voxel.plugins

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.drabeza.playkids.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ExternalAppOpenerTest : AppTest() {

    @Test
    fun launchesTheOtherAppWithTheExtras() {
        val component = ComponentName("com.example.other", "com.example.other.Main")
        // Registers a launcher activity for the package in the shadow package manager. Without it
        // the plugin finds no app to open, as the second test shows.
        shadowOf(host.activity().packageManager).apply {
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }

        ExternalAppOpenerPlugin.callExternalApp("Opener", "OnOpened", "OnError", "com.example.other",
            hashMapOf("FROM_APP" to "craftylands://back", "level" to "3"))

        // Success is reported with an empty argument.
        assertEquals(listOf("Opener.OnOpened()"), unityMessages())
        val started = shadowOf(host.activity()).nextStartedActivity
        assertEquals(component, started.component)
        // The FROM_APP value is passed twice: as the intent's data URI and as an extra.
        assertEquals("craftylands://back", started.dataString)
        assertEquals("3", started.getStringExtra("level"))
        assertEquals("craftylands://back", started.getStringExtra("FROM_APP"))
        // Because this compares the whole flags value, FLAG_ACTIVITY_NEW_TASK must be the only
        // flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
    }

    @Test
    fun aMissingAppIsAnError() {
        ExternalAppOpenerPlugin.callExternalApp("Opener", "OnOpened", "OnError", "com.example.absent", hashMapOf())
        // Only the error method is called; the text of its argument is not checked.
        assertTrue(unityMessages().single().startsWith("Opener.OnError("))
    }
}
