package com.fenvevia.norririx

import app.adb.AdbUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the app-ops commands up to 3 times, 10 s apart. Each attempt first checks
 * whether access is already granted and stops once a run succeeds.
 */
class RetryWithBackoffJob(
    private val app: NorririxApp,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var attempts = 0
        while (true) {
            // Checked on every pass, so access granted during a wait ends the loop without running
            // the commands.
            if (AdbUtils.hasAppOpsAccess(app)) return
            val attempt = runCatching { AdbUtils.runAppOpsCommands(app) }
            if (attempt.isSuccess) return
            attempts++
            if (attempts >= 3) return
            kotlinx.coroutines.delay(10000L)
        }
    }
}
