/*
 * Holds the current Session and two Long checkpoints, copying each into INTERNAL storage as a
 * string whenever it is assigned. Construction reads all three back in a fixed order. A stored
 * value of the wrong type, or an unparsable number or JSON string, leaves that property and every
 * later one null.
 */
package com.drabeza.faster.sdk.analytics.persistence

import com.drabeza.faster.sdk.analytics.model.Session
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import com.drabeza.faster.sdk.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal class SessionStore(private val storage: StorageService, moshi: Moshi) {

    private val sessionJsonAdapter: JsonAdapter<Session> = moshi.adapter(Session::class.java)
    /**
     * Stored as a decimal string and parsed back with toLong; assigning null removes the key.
     */
    var checkpoint: Long? = null
        set(value) {
            field = value
            if (value != null) {
                storage.take(StorageType.INTERNAL).put(SESSION_CHECKPOINT, value.toString())
            } else {
                storage.take(StorageType.INTERNAL).remove(SESSION_CHECKPOINT)
            }
        }
    var ntpCheckpoint: Long? = null
        set(value) {
            field = value
            if (value != null) {
                storage.take(StorageType.INTERNAL).put(SESSION_NTP_CHECKPOINT, value.toString())
            } else {
                storage.take(StorageType.INTERNAL).remove(SESSION_NTP_CHECKPOINT)
            }
        }
    var session: Session? = null
        set(value) {
            field = value
            if (value != null) {
                storage.take(StorageType.INTERNAL).put(SESSION_KEY, sessionJsonAdapter.toJson(value))
            } else {
                storage.take(StorageType.INTERNAL).remove(SESSION_KEY)
            }
        }

    init {
        try {
            // The setters write each loaded value straight back to storage. If the checkpoint
            // loads but the NTP value fails, checkpoint keeps its value while ntpCheckpoint and
            // session stay null.
            storage.take(StorageType.INTERNAL)[SESSION_CHECKPOINT]?.let {
                checkpoint = (it as String).toLong()
            }
            storage.take(StorageType.INTERNAL)[SESSION_NTP_CHECKPOINT]?.let {
                ntpCheckpoint = (it as String).toLong()
            }
            storage.take(StorageType.INTERNAL)[SESSION_KEY]?.let {
                // A null fromJson result makes the setter remove SESSION_KEY.
                session = sessionJsonAdapter.fromJson(it as String)
            }
        } catch (ex: Exception) {
            Log.error(
                """
                |Error on retrieve session from storage.
                |Session will be null and should be recreated by installation flow.
            """.trimMargin()
            )
        }
        Log.config("Service loaded: Session")
    }

    companion object {
        const val SESSION_KEY = "faster_session"
        const val SESSION_CHECKPOINT = "faster_session_checkpoint"
        const val SESSION_NTP_CHECKPOINT = "faster_session_ntp_checkpoint"
    }
}
