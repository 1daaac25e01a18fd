package com.drabeza.faster.sdk.services.queue

import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.services.storage.StorageService
import com.squareup.moshi.Moshi

/**
 * The request queue kept in SQLite. It holds at most MAX_SIZE requests: adding to a full queue
 * first drops the request that would be sent last.
 */
internal class PersistentRequestQueue(
    storage: StorageService,
    moshi: Moshi,
    private val dbService: RequestQueueDbService
) {

    fun add(request: Request) {
        if (size() >= MAX_SIZE) {
            dbService.removeQueueLast()
        }
        dbService.queueAdd(request)
    }

    fun size(): Int = dbService.queueSize()

    /**
     * The next request to send, or null when there is none or it couldn't be read back (it is
     * then dropped).
     */
    fun get(): RequestRow? = dbService.queuePeek()

    fun remove(row: RequestRow): Boolean = dbService.remove(row.id)

    companion object {
        private const val MAX_SIZE = 1000
    }
}

/**
 * A queued request with the id of its row.
 */
internal data class RequestRow(val id: Long, val request: Request)
