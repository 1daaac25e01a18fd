/*
 * Checks the order in which the request queue gives requests back, higher priority first and then
 * oldest createdAt, and that removeQueueLast drops the request that would come last.
 */
package com.drabeza.faster.sdk.services.queue

import com.drabeza.faster.sdk.analytics.model.requests.HttpMethod
import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.analytics.model.requests.RequestPriority
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.analytics.worker.request.RequestWorker
import com.drabeza.faster.sdk.drain
import com.drabeza.playkids.AppTest
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test

class PersistentRequestQueueTest : AppTest() {

    @Test
    fun highestPriorityThenOldestFirstLastOneDropped() {
        val context = host.activity().application
        val worker = RequestWorker.getInstance(context)
        val queue = worker.queue
        val rows = RequestQueueDbService.getInstance(context, AnalyticsService.moshi)
        val now = System.currentTimeMillis()
        fun add(path: String, priority: RequestPriority, age: Long) =
            queue.add(Request(HttpMethod.PUT, path, null, priority, Date(now - age)))
        // Held so that the worker's loops don't send these rows.
        synchronized(worker) {
            // Empties the queue so that only the rows added here are counted.
            queue.drain()
            add("t/low-old", RequestPriority.LOW, 3000)
            add("t/high-new", RequestPriority.HIGH, 1000)
            // A negative age puts createdAt a minute in the future, making this the newest LOW
            // request and so the last in order.
            add("t/low-newest", RequestPriority.LOW, -60_000)
            add("t/high-old", RequestPriority.HIGH, 2000)
            add("t/essential", RequestPriority.ESSENTIAL, 0)
            // Removes t/low-newest; the other four come back by priority, and by age within HIGH.
            rows.removeQueueLast()

            assertEquals(listOf("t/essential", "t/high-old", "t/high-new", "t/low-old"),
                queue.drain().map { it.path }.filter { it.startsWith("t/") })
        }
    }
}
