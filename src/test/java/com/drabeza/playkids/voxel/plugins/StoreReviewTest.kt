/*
 * Checks that StoreReviewPlugin shows a three-button review dialog and that each choice reaches
 * Unity, with only the Yes choice opening the store URL.
 */
package com.drabeza.playkids.voxel.plugins

import android.app.AlertDialog
import android.content.Intent
import com.drabeza.playkids.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class StoreReviewTest : AppTest() {

    private fun ask() = StoreReviewPlugin.askForReview(
        "Review", "OnChoice", "OnLater", "Rate us", "Do you like it?", "Yes", "No", "Later", "https://store.example/app"
    )

    @Test
    fun yesReportsThenOpensTheUrl() {
        ask()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Yes sits on the positive button, No on the neutral one and Later on the negative one;
        // the clicks below name these slots.
        assertEquals(listOf("Yes", "No", "Later"), listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE)
            .map { dialog.getButton(it).text.toString() })

        assertEquals("clicked Yes", host.clickDialog("positive"))
        assertEquals(listOf("Review.OnChoice(YesButtonSelected)"), unityMessages())
        val opened = shadowOf(host.activity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://store.example/app", opened.dataString)
    }

    @Test
    fun noAndLaterReportWithoutOpening() {
        ask()
        host.clickDialog("neutral")
        ask()
        host.clickDialog("negative")
        // No reports through OnChoice, as Yes does, but Later has its own method, OnLater.
        assertEquals(listOf("Review.OnChoice(NoButtonSelected)", "Review.OnLater(LaterButtonSelected)"), unityMessages())
        // Neither No nor Later starts an activity.
        assertNull(shadowOf(host.activity()).nextStartedActivity)
    }
}
