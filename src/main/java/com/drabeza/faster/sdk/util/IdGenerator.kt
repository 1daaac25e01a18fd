package com.drabeza.faster.sdk.util

import android.content.Context
import com.drabeza.faster.sdk.extensions.drmId
import java.util.UUID

internal object IdGenerator {

    /**
     * A new device id: name-based on the device's DRM ID where it has one, so the same device
     * gets the same id again, random otherwise.
     */
    fun generate(context: Context): UUID =
        drmId()?.let { UUID.nameUUIDFromBytes(it.toByteArray()) } ?: UUID.randomUUID()
}
