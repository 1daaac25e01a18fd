/*
 * Sends queued analytics requests over HTTP and retries with a growing backoff when a send fails.
 * One shared instance, built by getInstance, owns the persistent queue. start launches a loop that
 * calls execute whenever connectivity is reported or unknown. execute is synchronized, so the loop
 * and other callers never drain the queue at the same time. After a failed pass the loop waits for
 * currentDelay and then doubles it, up to five minutes; a full drain resets the delay to ten
 * seconds.
 */
package com.drabeza.faster.sdk.analytics.worker.request

import android.content.Context
import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.extensions.hasNetworkConnectivity
import com.drabeza.faster.sdk.extensions.metadata
import com.drabeza.faster.sdk.extensions.systemCurrentDate
import com.drabeza.faster.sdk.extensions.systemCurrentTime
import com.drabeza.faster.sdk.services.http.HttpClient
import com.drabeza.faster.sdk.services.http.OkHttpClient
import com.drabeza.faster.sdk.services.ntp.NtpService
import com.drabeza.faster.sdk.services.ntp.TrueTimeNtpService
import com.drabeza.faster.sdk.services.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.services.queue.RequestQueueDbService
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.util.Log
import com.squareup.moshi.Moshi
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sends the queued analytics requests, backing off after failures.
 */
class RequestWorker private constructor(
    private val httpClient: HttpClient,
    private val ntpService: NtpService,
    requestQueueDbService: RequestQueueDbService,
    storage: StorageService,
    moshi: Moshi,
    applicationContext: Context
) {
    internal val queue: PersistentRequestQueue = PersistentRequestQueue(storage, moshi, requestQueueDbService)
    /**
     * Checked before each pass of the loop in start; once true, the loop ends after its current
     * delay.
     */
    private val shutdown = AtomicBoolean(false)
    /**
     * Wait used after a failed pass. Consecutive failures give waits of 10, 20, 40, 80, 160, then
     * 300 seconds, and it stays at 300 after that.
     */
    private var currentDelay = REQUEST_FALLBACK_DELAY_MILLIS

    var job: Job? = null

    init {
        Log.config("Worker loaded: Request")
    }
    /**
     * A null connectivity result counts as connected, so sends are still attempted when the state
     * is unknown.
     */
    private val connectivityChecker: () -> Boolean = { applicationContext.hasNetworkConnectivity() ?: true }
    /**
     * The server address is the manifest meta-data serverUrl, read on each send.
     */
    private val serverUrl: () -> String = { metadata(applicationContext, "serverUrl") ?: "https://api.analytics.example/" }

    @Synchronized
    fun execute(): ExecutionState {
        while (queue.size() > 0) {
            // A record that can't be read back is dropped by the queue and comes back null; the
            // size is checked again.
            val record = queue.get() ?: continue
            val (_, request) = record

            // A request expires once its creation time plus its priority's time to live is past.
            // For example, a request created at 1,000 ms with a 60,000 ms time to live is dropped
            // once the current time passes 61,000 ms.
            if (request.createdAt.time + request.priority.ttlInMillis < systemCurrentTime()) {
                Log.warn("Request has expired: $request")
                queue.remove(record)
                continue
            }

            try {
                Log.debug("Trying to send request: $request")

                val response = httpClient.send(
                    request.copy(
                        body = request.body?.let {
                            // Only a non-null body gets sentAt, plus ntpSentAt when the NTP
                            // service returns a time. The stamps go into a copy, so the stored
                            // record is unchanged and each retry is stamped again. Because map
                            // addition keeps the right-hand value, an existing sentAt key in the
                            // body is overwritten.
                            it + mapOf("sentAt" to systemCurrentDate()) + (ntpService.now()
                                ?.let { mapOf("ntpSentAt" to it) }
                                ?: emptyMap())
                        }
                    ),
                    serverUrl()
                )

                Log.debug("Request returned with status code ${response.code}")
                if (response.body?.isNotEmpty() == true) {
                    Log.debug("Response body: ${response.body}")
                }

                // Status codes 2xx, 400 to 402 and 404 to 499 count as final, and the record is
                // removed. For example, 404 drops the record. Any other code, such as 3xx, 403 or
                // 5xx, ends the pass as a failure without removing the record.
                if (response.code in 200..299 || response.code in 400..402 || response.code in 404..499) {
                    queue.remove(record)
                } else {
                    return ExecutionState.FAILURE
                }
            } catch (e: Exception) {
                Log.warn("Failed to send request: ${e.message}", e)
                return ExecutionState.FAILURE
            }
        }

        return ExecutionState.SUCCESS
    }

    fun start() {
        // Kept in job so RequestAsyncTask can see the loop is active and skip its own execute.
        job = Faster.fasterScope.launch(AnalyticsService.fasterCoroutineContext) {
            Log.config("Worker started: Request")

            while (!shutdown.get()) {
                if (connectivityChecker()) {
                    when (execute()) {
                        ExecutionState.SUCCESS -> currentDelay = REQUEST_FALLBACK_DELAY_MILLIS
                        ExecutionState.FAILURE -> {
                            delay(currentDelay)

                            currentDelay = (currentDelay * REQUEST_FALLBACK_DELAY_FACTOR)
                                .toLong()
                                .coerceAtMost(MAX_REQUEST_FALLBACK_DELAY_MILLIS)
                        }
                    }
                } else {
                    delay(AWAIT_CONNECTIVITY_MILLIS)
                }

                // This one-second pause runs after every pass, including successful ones, so an
                // empty queue is checked about once a second.
                delay(REQUEST_LOOP_DELAY_MILLIS)
            }
        }
    }

    companion object {
        private var instance: RequestWorker? = null

        private const val AWAIT_CONNECTIVITY_MILLIS = 45000L
        private const val MAX_REQUEST_FALLBACK_DELAY_MILLIS = 300000L
        private const val REQUEST_FALLBACK_DELAY_FACTOR = 2.0
        private const val REQUEST_FALLBACK_DELAY_MILLIS = 10000L
        private const val REQUEST_LOOP_DELAY_MILLIS = 1000L

        /**
         * Used to initialize and instantiate the worker once.
         *
         * @param applicationContext The application context to be used by the worker's services.
         *
         * @return The worker.
         */
        @Synchronized
        fun getInstance(applicationContext: Context) = instance ?: RequestWorker(
            OkHttpClient.getInstance(applicationContext),
            TrueTimeNtpService.getInstance(),
            AnalyticsService.moshi.let { RequestQueueDbService.getInstance(applicationContext, it) },
            StorageService.getInstance(applicationContext),
            AnalyticsService.moshi,
            applicationContext
        ).also { instance = it }
    }
}
