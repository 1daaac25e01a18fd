package com.drabeza.faster.sdk.services.queue

import android.database.sqlite.SQLiteDatabase
import com.drabeza.faster.sdk.analytics.model.requests.HttpMethod
import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.analytics.model.requests.RequestPriority
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.analytics.worker.request.RequestWorker
import com.drabeza.faster.sdk.drain
import com.drabeza.playkids.AppTest
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PersistentRequestQueueTest : AppTest() {

    @Test
    fun highestPriorityThenOldestFirstLastOneDroppedBadRowReadAsNone() {
        val context = host.activity().application
        val worker = RequestWorker.getInstance(context)
        val queue = worker.queue
        val rows = RequestQueueDbService.getInstance(context, AnalyticsService.moshi)
        val now = System.currentTimeMillis()
        fun add(path: String, priority: RequestPriority, age: Long) =
            queue.add(Request(HttpMethod.PUT, path, null, priority, Date(now - age)))
        // Held so that the worker's loops neither send these rows nor meet the bad one.
        synchronized(worker) {
            queue.drain()
            add("t/low-old", RequestPriority.LOW, 3000)
            add("t/high-new", RequestPriority.HIGH, 1000)
            add("t/low-newest", RequestPriority.LOW, -60_000)
            add("t/high-old", RequestPriority.HIGH, 2000)
            add("t/essential", RequestPriority.ESSENTIAL, 0)
            rows.removeQueueLast()

            val db = RequestQueueDbService::class.java.getDeclaredField("db").apply { isAccessible = true }.get(rows) as SQLiteDatabase
            db.execSQL("INSERT INTO request_queue (http_method, path, body, priority, priority_level, created_at) VALUES (?, ?, ?, ?, ?, ?)",
                arrayOf<Any>("GET", "t/bad", "{}", "URGENT", 9, now))
            try {
                assertNull(queue.get())
                assertTrue(queue.size() >= 5)
            } finally {
                db.delete("request_queue", "path = ?", arrayOf("t/bad"))
            }
            assertEquals(listOf("t/essential", "t/high-old", "t/high-new", "t/low-old"),
                queue.drain().map { it.path }.filter { it.startsWith("t/") })
        }
    }
}
