/*
 * Reads the "enabled" flag from the "dradano" preferences (default false). If it is on while
 * DradaNoService publishes not-running, it starts that service. Any exception yields
 * Result.failure rather than a retry.
 */
package com.fenvevia.norririx.service

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.keyboard.compose.BaseInputMethodService

class DradaNoKeepAliveWorker(
    private val appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            val enabled = appContext
                .getSharedPreferences("dradano", Context.MODE_PRIVATE)
                .getBoolean("enabled", false)
            // Because the running flag lives in DradaNoService's companion object, this check only
            // sees the state of the current process.
            if (enabled && !DradaNoService.runningStateFlow.value) {
                Log.i("DradaNoKeepAlive", "keepalive: service not running, restarting")
                BaseInputMethodService.startDradaNoService(appContext)
            } else if (enabled) {
                Log.d("DradaNoKeepAlive", "keepalive: service running, skip")
            } else {
                Log.d("DradaNoKeepAlive", "keepalive: switch off, skip")
            }
            Result.success()
        } catch (e: Throwable) {
            Log.w("DradaNoKeepAlive", "keepalive failed: ${e.message}")
            Result.failure()
        }
    }
}
