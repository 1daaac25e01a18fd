package com.drabeza.faster.sdk.analytics.worker.request

import android.content.Context
import android.os.AsyncTask
import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.util.Log
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements a [AsyncTask] similar interface allows calling [RequestWorker.execute] with a [CoroutineScope]/[fasterScope] context.
 *
 * @param context The application context to be used when performing the Request executions.
 */
class RequestAsyncTask(context: Context) : AsyncTask<Unit, Unit, Boolean>() {
    private var job: Job? = null
    /**
     * Weak so the task does not keep the context alive; if it is collected, the task logs an error
     * and sends nothing.
     */
    private val applicationContext: WeakReference<Context> = WeakReference(context)
    private var postExecute: (ExecutionState) -> Unit = {}

    /**
     * Called once the task is completed.
     *
     * @param block Receives the [ExecutionState] retrieved by [RequestWorker.execute] call.
     */
    fun onFinish(block: (ExecutionState) -> Unit) {
        postExecute = block
    }

    /**
     * Stops the task once is being performed.
     */
    fun stop() {
        // Does nothing before doInBackground has run. execute() has no suspension point, so a pass
        // already sending runs to its end.
        job?.cancel()
    }

    override fun doInBackground(vararg params: Unit): Boolean {
        job = Faster.fasterScope.launch(AnalyticsService.fasterCoroutineContext) {
            applicationContext
                .get()
                ?.let(RequestWorker::getInstance)
                ?.let {
                    Log.info("Request Async Task: started")

                    // Runs only when the worker's own loop is absent or no longer active.
                    if (it.job == null || it.job?.isActive?.not() == true) {
                        val state = it.execute()
                        // Runs inside the coroutine, not via onPostExecute.
                        postExecute(state)
                    } else {
                        Log.info("Request Async Task: skipping execution")
                    }

                    Log.info("Request Async Task: finished")
                } ?: Log.error("Request worker is not available to perform the task")
        }

        // Returns without waiting for the coroutine; launch has already started the job, so
        // start() yields false.
        return job?.start() ?: false
    }
}
