/*
 * Picks the start route at startup by asking the settings repository whether setup has finished. A
 * successful answer is logged and writes "dashboard" or "welcome" into routeState. Any thrown
 * error is logged, recorded in the crash log and turned into a message in errorState, and
 * routeState is left unchanged.
 */
package app.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import app.logging.AppLog
import app.logging.CrashLog
import app.repository.SettingsRepository
import app.util.describeError

/** Startup task: checks SettingsRepository.isSetupCompleted() to pick the start route. */
internal class StartupRouteCheck(
    private val repository: SettingsRepository,
    private val context: Context,
    private val routeState: MutableState<String?>,
    private val errorState: MutableState<String?>
) {
    suspend fun run() {
        try {
            val setupCompleted = repository.isSetupCompleted()
            android.util.Log.i("AppNavigation", "startup: isSetupCompleted = $setupCompleted")
            AppLog.info("AppNavigation", "startup: isSetupCompleted = $setupCompleted")
            // These strings must match routes registered in AppNavGraph. "welcome" matches its
            // literal route there.
            routeState.value = if (setupCompleted) "dashboard" else "welcome"
        } catch (e: Throwable) {
            android.util.Log.e("AppNavigation", "startup: isSetupCompleted failed", e)
            AppLog.error("AppNavigation", "startup: isSetupCompleted failed", e)
            CrashLog.recordCrash(context, e)
            errorState.value = describeError(e)
        }
    }
}
