package com.drabeza.faster.sdk.services.request

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

/**
 * Schedules the periodic background job that sends the queued requests.
 */
internal object RequestJobScheduler {

    private const val JOB_ID = 1

    /**
     * The system runs periodic jobs at most every 15 minutes.
     */
    private const val DEFAULT_PERIOD_MILLIS = 15 * 60 * 1000L

    /**
     * Replaces the job scheduled before, if any. A null period takes the default.
     */
    fun schedule(context: Context, periodMillis: Long?) {
        val jobInfo = JobInfo.Builder(JOB_ID, ComponentName(context, RequestJobService::class.java))
            .setPeriodic(periodMillis ?: DEFAULT_PERIOD_MILLIS)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build()
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(jobInfo)
    }
}
