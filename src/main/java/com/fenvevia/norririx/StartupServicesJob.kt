package com.fenvevia.norririx

import android.content.Context
import com.fenvevia.norririx.service.ForceLandscapeService
import com.fenvevia.norririx.service.DradaNoService
import app.keyboard.compose.BaseInputMethodService
import kotlinx.coroutines.CoroutineScope
import text.TextUtils2

/**
 * Waits 3 s, then starts the lock-sound and force-landscape services if they are enabled.
 */
class StartupServicesJob(
    private val context: NorririxApp,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the scope is cancelled during this delay, no service is started.
        kotlinx.coroutines.delay(3000L)
        val dradaNoRunning = context
            .getSharedPreferences("dradano", Context.MODE_PRIVATE)
            .getBoolean("enabled", false)
        // Not started when DradaNoService already reports running, so a second start is avoided.
        if (dradaNoRunning && !DradaNoService.runningStateFlow.value) {
            BaseInputMethodService.startDradaNoService(context)
        }
        val forceLandscape = context
            .getSharedPreferences("force_landscape", Context.MODE_PRIVATE)
            .getBoolean("enabled", false)
        // Unlike lock sound, there is no running check here, so it is started whenever enabled.
        if (forceLandscape) {
            val flags = ForceLandscapeService.defaultFlags
            TextUtils2.startForceLandscapeService(context)
        }
    }
}
