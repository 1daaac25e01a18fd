/*
 * Shows a three-button review prompt over the Unity activity and reports the player's choice back
 * to a named Unity object. Each button sends its CallbackMessages text through
 * UnityPlayerActivity.sendMessageToUnity and then dismisses the dialog. Yes and No report through
 * the success method, Later reports through the error method, and only Yes also opens the given
 * url.
 */
package com.drabeza.playkids.voxel.plugins

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import com.drabeza.playkids.voxel.R
import com.drabeza.playkids.voxel.UnityPlayerActivity

object StoreReviewPlugin : UnityPlugin()
{
    fun askForReview(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
        title: String,
        message: String,
        yesButton: String,
        noButton: String,
        laterButton: String,
        url: String
    ) {
        // Wrapping the activity in a ContextThemeWrapper styles the dialog with BaseUnityTheme.
        // show() displays the dialog at once, and the call returns without waiting for a choice.
        AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.BaseUnityTheme))
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(yesButton, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    UnityPlayerActivity.sendMessageToUnity(
                        callbackObjectName,
                        callbackSuccessMethodName,
                        CallbackMessages.YesButtonSelected.message
                    )

                    // The safe call skips opening the url when no Unity activity is set; the Yes
                    // message has already been sent by then.
                    getActivity()?.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )

                    dialog.dismiss()
                }
            })
            .setNeutralButton(noButton, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Picking No still goes to the success method, so Unity must tell Yes from No
                    // by the message text.
                    UnityPlayerActivity.sendMessageToUnity(
                        callbackObjectName,
                        callbackSuccessMethodName,
                        CallbackMessages.NoButtonSelected.message
                    )

                    dialog.dismiss()
                }
            })
            .setNegativeButton(laterButton, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    UnityPlayerActivity.sendMessageToUnity(
                        callbackObjectName,
                        callbackErrorMethodName,
                        CallbackMessages.LaterButtonSelected.message
                    )

                    dialog.dismiss()
                }
            })
            .show()
    }

    /**
     * Each message string equals its constant name, so Unity receives exactly YesButtonSelected,
     * NoButtonSelected or LaterButtonSelected as the argument.
     */
    enum class CallbackMessages(val message: String)
    {
        YesButtonSelected("YesButtonSelected"),
        LaterButtonSelected("LaterButtonSelected"),
        NoButtonSelected("NoButtonSelected")
    }
}
