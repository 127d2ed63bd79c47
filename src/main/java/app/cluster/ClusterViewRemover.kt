package app.cluster

import android.util.Log
import android.view.WindowManager

/** Removes the projected cluster view from its window, if any, and clears the reference. */
internal class ClusterViewRemover {
    suspend fun run() {
        val view = AutomationUiState.clusterView
        if (view != null) {
            try {
                // A failed removal is only logged. The reference below is still cleared, so this
                // view is not removed again.
                val windowManager = view.context.getSystemService("window") as WindowManager
                windowManager.removeView(view)
            } catch (e: Exception) {
                Log.w("ClusterProjection", "removeView failed: ${e.message}")
            }
        }
        // This runs whether the view was null, removed or failed to remove.
        AutomationUiState.clusterView = null
    }
}
