package com.drabeza.faster.sdk

import android.content.Context
import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.analytics.persistence.SessionStore
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.analytics.worker.request.RequestWorker
import com.drabeza.faster.sdk.configuration.FasterConfiguration
import com.drabeza.faster.sdk.configuration.FeatureConfiguration
import com.drabeza.faster.sdk.configuration.SessionConfiguration
import com.drabeza.faster.sdk.extensions.androidId
import com.drabeza.faster.sdk.services.lifecycle.LifecycleService
import com.drabeza.faster.sdk.services.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import com.drabeza.playkids.host.Host
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/*
 * Shared by the SDK tests. The SDK's storage, request queue, worker and lifecycle are singletons that live as long
 * as the test JVM, as they live as long as the app's process: all tests share one device's storage and queue, so
 * each test looks only at the requests of its own device, session or path.
 */

internal fun queue(context: Context): PersistentRequestQueue = RequestWorker.getInstance(context).queue

/** Takes every request out of the queue, in the order the worker sends them. */
internal fun PersistentRequestQueue.drain(): List<Request> =
    generateSequence { get()?.also { remove(it) }?.request }.toList()

/** Drains the queue while time passes, until what was taken satisfies [done] or twenty seconds have passed. */
internal fun Host.awaitRequests(done: (List<Request>) -> Boolean): List<Request> {
    val taken = mutableListOf<Request>()
    for (step in 0 until 400) {
        taken += queue(activity()).drain()
        if (done(taken)) break
        pass(50)
    }
    return taken
}

internal fun Host.await(condition: () -> Boolean) {
    for (step in 0 until 400) if (condition()) return else pass(50)
    throw AssertionError("not reached in twenty seconds")
}

internal val Request.line get() = "$method $path"

@Suppress("UNCHECKED_CAST")
internal val Request.events get() = body!!["events"] as List<Map<String, Any?>>

/** The storages and keys that keep the device id. */
internal fun deviceIdKeys(context: Context) = listOf(StorageType.SHARED, StorageType.INTERNAL, StorageType.EXTERNAL)
    .map { it to "faster_device_id" } + (StorageType.BACKUP to "faster_device_id_" + androidId(context))

/** Lets the SDK's work queued so far run: each start of the analytics in this process writes the same storage. */
internal fun settle() = runBlocking(AnalyticsService.fasterCoroutineContext) {}

/** Forgets the stored session and, with [device], the device: what a new install has. */
internal fun forget(context: Context, device: Boolean = false) {
    settle()
    val storage = StorageService.getInstance(context)
    SessionStore(storage, AnalyticsService.moshi).apply { session = null; checkpoint = null; ntpCheckpoint = null }
    if (device) (deviceIdKeys(context) + (StorageType.INTERNAL to "faster_device_data")).forEach { storage.remove(it.first, it.second) }
}

/**
 * Starts the analytics as Faster.start does, as a new process would, and lets its start-up work run (in foreground: the
 * first session refresh and the cold open event). The process's Faster instance is left alone.
 */
internal fun startAnalytics(context: Context, sessionInactivity: Long = SessionConfiguration().sessionInactivity): AnalyticsService {
    settle()
    val configuration = FasterConfiguration(SessionConfiguration(sessionInactivity), FeatureConfiguration())
    return AnalyticsService(context.applicationContext, LifecycleService.getInstance(), null, configuration)
        .also { runBlocking { it.init(true) } }
        .also { settle() }
}

/** The analytics server on a loopback port, set as the SDK's server: records "METHOD /path" and the body of each request. */
internal class Loopback(private val answer: (String) -> Int = { 200 }) : Closeable {
    val received = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val line = "${exchange.requestMethod} ${exchange.requestURI.path}"
            received += line to JSONObject(GZIPInputStream(exchange.requestBody).readBytes().decodeToString())
            exchange.sendResponseHeaders(answer(line), -1)
            exchange.close()
        }
        start()
    }

    init {
        Host.setMetaData("com.drabeza.faster.sdk.serverUrl", "http://127.0.0.1:${server.address.port}/")
    }

    override fun close() = server.stop(0)
}
