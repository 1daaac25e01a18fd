package com.drabeza.faster.sdk.services.request

import android.app.job.JobParameters
import android.app.job.JobService
import com.drabeza.faster.sdk.analytics.worker.request.ExecutionState
import com.drabeza.faster.sdk.analytics.worker.request.RequestAsyncTask
import com.drabeza.faster.sdk.analytics.worker.request.RequestWorker

/**
 * The job scheduled by [RequestJobScheduler]: runs [RequestAsyncTask] and ends with its
 * [ExecutionState], asking to be retried after a failure.
 */
class RequestJobService : JobService() {

    private var task: RequestAsyncTask? = null

    override fun onStartJob(params: JobParameters): Boolean {
        // The task skips, and never finishes, while the worker's own loop is running.
        if (RequestWorker.getInstance(applicationContext).job?.isActive == true) {
            return false
        }
        task = RequestAsyncTask(applicationContext).also {
            it.onFinish { state -> jobFinished(params, state == ExecutionState.FAILURE) }
            it.execute()
        }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        task?.stop()
        return true
    }
}
