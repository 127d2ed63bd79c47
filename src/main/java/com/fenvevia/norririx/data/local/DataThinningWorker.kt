package com.fenvevia.norririx.data.local

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.repository.SettingsRepository
import com.fenvevia.norririx.data.local.database.AppDatabase

/**
 * Daily clean-up of the bulk point tables: trip and charge points older than the retention age
 * keep one point per interval of their trip or charge, the rest are deleted. Built by
 * DataThinningWorkerFactory, scheduled by the app as the unique periodic work "data_thinning".
 */
class DataThinningWorker(
    context: Context,
    params: WorkerParameters,
    private val dataThinningRepository: AppDatabase,
    private val dataThinningSettings: SettingsRepository,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result =
        try {
            runThinning()
            Result.success()
        } catch (e: Exception) {
            Log.w(TAG, "thinning failed: ${e.message}")
            Result.retry()
        }

    /** Returns the number of points removed from both tables. */
    suspend fun runThinning(): Int {
        val days = dataThinningSettings.getString(KEY_AGE_DAYS, DEFAULT_AGE_DAYS).toLongOrNull() ?: DEFAULT_AGE_DAYS.toLong()
        val intervalSeconds = dataThinningSettings.getString(KEY_INTERVAL_S, DEFAULT_INTERVAL_S).toLongOrNull() ?: DEFAULT_INTERVAL_S.toLong()
        // A cut-off of 30 days keeps every point of the last month.
        val threshold = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L
        val spacing = intervalSeconds.coerceAtLeast(1L) * 1000L
        val tripPoints = dataThinningRepository.tripPointDao().thinOldPoints(threshold, spacing)
        val chargePoints = dataThinningRepository.chargePointDao().thinOldPoints(threshold, spacing)
        val removed = tripPoints + chargePoints
        Log.i(TAG, "thinned $tripPoints trip point(s) and $chargePoints charge point(s)")
        return removed
    }

    companion object {
        const val TAG = "DataThinningWorker"
        const val KEY_AGE_DAYS = "data_thinning_age_days"
        const val KEY_INTERVAL_S = "data_thinning_interval_s"
        const val DEFAULT_AGE_DAYS = "30"
        const val DEFAULT_INTERVAL_S = "30"
    }
}
