package com.drabeza.playkids.voxel.base

import android.view.KeyEvent
import android.view.View

/**
 * General interface to be used to have a local keys events listeners directly implemented, implemented into the
 * fragments which wants to listen to this callbacks
 */
interface FragmentKeyEventListener{
    fun onKeyDown(keyCode: Int, event: KeyEvent)

    fun onKeyUp(keyCode: Int, event: KeyEvent)

    /**
     * A Fragment's own isVisible() and getView() already satisfy these two members.
     */
    fun isVisible() : Boolean

    fun getView() : View
}
