/*
 * Runs RequestWorker against a Loopback server. The first test follows a device property from the
 * facade to the server; the second fills the queue directly and calls execute pass by pass,
 * changing the server's answers between passes to show which requests are kept for retry, which
 * are dropped and when a pass stops.
 */
package com.drabeza.faster.sdk.analytics.worker.request

import android.database.sqlite.SQLiteDatabase
import com.drabeza.faster.sdk.Loopback
import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.model.requests.HttpMethod
import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.analytics.model.requests.RequestPriority
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.await
import com.drabeza.faster.sdk.drain
import com.drabeza.faster.sdk.services.queue.RequestQueueDbService
import com.drabeza.faster.sdk.startAnalytics
import com.drabeza.playkids.AppTest
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RequestWorkerTest : AppTest() {

    private val context get() = host.activity().application

    @Test
    fun theWorkerSendsTheQueueToTheServer() = Loopback().use { server ->
        val analytics = FasterAnalytics(startAnalytics(context))
        val id = analytics.device.get()!!.id
        analytics.device.putProperty("sent", "yes")
        val update = {
            server.received.firstOrNull { (line, body) ->
                line == "PUT /v1/device/$id" && body.getJSONObject("deviceProperties").optString("sent") == "yes"
            }?.second
        }
        host.await { update() != null }
        // The body reaching the server has gained a sentAt field.
        assertTrue(update()!!.has("sentAt"))
    }

    @Test
    fun answersDecideWhatIsKeptAndExpiredAndUnreadableRequestsAreDropped() {
        // Answers are keyed by "METHOD /path"; any other path is answered 200.
        val answers = mutableMapOf("POST /t/gone" to 404, "POST /t/forbidden" to 403, "POST /t/broken" to 500)
        Loopback { answers[it] ?: 200 }.use { server ->
            val worker = RequestWorker.getInstance(context)
            val sent = { server.received.map { it.first }.filter { it.startsWith("POST /t/") } }
            // The worker's loops, started by earlier tests of this process, wait while this test holds its lock.
            synchronized(worker) {
                worker.queue.drain()
                fun add(path: String, priority: RequestPriority, createdAt: Date = Date()) =
                    worker.queue.add(Request(HttpMethod.POST, path, mapOf("path" to path), priority, createdAt))
                // Created 31 days ago; it is never sent and is gone from the queue at the end.
                add("t/expired", RequestPriority.ESSENTIAL, Date(System.currentTimeMillis() - 31 * 86_400_000L))
                add("t/ok", RequestPriority.ESSENTIAL)
                add("t/gone", RequestPriority.HIGH)
                add("t/forbidden", RequestPriority.NORMAL)
                add("t/broken", RequestPriority.LOW)
                // A row that can't be read back, at the head of the queue: dropped, and the pass goes on behind it.
                val rows = RequestQueueDbService.getInstance(context, AnalyticsService.moshi)
                val db = RequestQueueDbService::class.java.getDeclaredField("db").apply { isAccessible = true }.get(rows) as SQLiteDatabase
                db.execSQL("INSERT INTO request_queue (http_method, path, body, priority, priority_level, created_at) VALUES (?, ?, ?, ?, ?, ?)",
                    arrayOf<Any>("POST", "t/bad", "{}", "URGENT", 9, 0))

                assertEquals(ExecutionState.FAILURE, worker.execute())
                // Sending follows priority. ok (200) and gone (404) are sent once and never again;
                // the 403 for forbidden ends the pass, so broken is not tried and the result is
                // FAILURE.
                assertEquals(listOf("POST /t/ok", "POST /t/gone", "POST /t/forbidden"), sent())
                answers["POST /t/forbidden"] = 200
                assertEquals(ExecutionState.FAILURE, worker.execute())
                // forbidden is resent and accepted; the 500 for broken keeps it queued and fails
                // the pass.
                assertEquals(listOf("POST /t/forbidden", "POST /t/broken"), sent().drop(3))
                answers["POST /t/broken"] = 204
                assertEquals(ExecutionState.SUCCESS, worker.execute())
                // A 204 counts as success, and the queue is left with no test rows.
                assertEquals(listOf("POST /t/broken"), sent().drop(5))
                assertTrue(worker.queue.drain().none { it.path.startsWith("t/") })
            }
        }
    }
}
