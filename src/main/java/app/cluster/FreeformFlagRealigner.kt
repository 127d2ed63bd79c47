/*
 * Rewrites the freeform flag through AutomationUiState after making sure the helper is connected.
 * Unless forced, it runs only when the cluster_projection prefs contain direct_projection_enabled
 * and shouldSkipRealign returns false. An unreachable helper is logged and nothing is written.
 */
package app.cluster

import android.content.Context
import android.util.Log
import app.device.register.HelperBootstrap
import app.device.register.HelperClient2

internal class FreeformFlagRealigner(private val flagWriter: HelperBootstrap, private val session: HelperClient2, private val context: Context, private val force: Boolean) {
    private var split = false

    suspend fun run() {
        if (!force) {
            // without force, only realign once direct projection has been configured
            val prefs = context.getSharedPreferences("cluster_projection", 0)
            AutomationUiState.preparePrefs(prefs)
            if (!prefs.contains("direct_projection_enabled")) return
        }
        if (!force) {
            val skip = AutomationUiState.shouldSkipRealign(context)
            if (skip) return
        }
        // split is reset on each run and is only reported in the final log line.
        split = false

        // The connection must succeed before the write; a failure is only logged, and nothing in
        // this call retries.
        val ok = flagWriter.ensureConnected()
        if (!ok) {
            Log.w("ClusterProjection", "realignFreeformFlag: daemon unreachable; retrying next service start")
            return
        }
        val applied = AutomationUiState.writeFreeformFlag(context, session)
        Log.i("ClusterProjection", "realignFreeformFlag: freeform flag write ok=$applied (split=$split, force=$force)")
    }
}
