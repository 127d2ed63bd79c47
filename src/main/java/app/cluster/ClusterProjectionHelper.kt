/*
 * Holds process-wide state for the AC overlay: the window manager, the overlay and text views, the
 * dismiss job and the active flag. The dismiss and status-update functions read and reset this
 * state. The object also runs read-adjust-write AC changes on a main-thread scope, resolves the
 * helper client through Hilt, and forwards mode changes to AutomationUiState.
 */
package app.cluster

import android.content.Context
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.device.register.HelperBootstrap
import app.device.register.HelperClient
import app.device.register.HelperClient2
import app.logging.AppLog
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ClusterProjectionHelper {

    // State tracking for the overlay
	@Volatile

	var active = 0

    // Runtime state references for the overlay view lifecycle
    var windowManager: WindowManager? = null
    var overlayView: LinearLayout? = null
    var tempView: TextView? = null
    var fanView: TextView? = null
    var dismissJob: Job? = null

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, and Dispatchers.Main runs
     * each launched block, callback included, on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun getHelperClient(context: Context): HelperClient2? {
	    return try {
		    // Any failure resolving the Hilt entry point yields null instead of throwing.
		    EntryPointAccessors.fromApplication(context.applicationContext, HelperEntryPoint::class.java).helperClient()
	    } catch (_: Throwable) {
            null
        }
    }

    /**
     * readFid is the property read for the starting value and fid the one written; offset is added
     * and the result is clamped to minValue..maxValue.
     */
    fun launchAdjustment(client: HelperClient2, readFid: Int, fid: Int, offset: Int, minValue: Int, maxValue: Int, callback: (Int) -> Unit) {
	    scope.launch {
            val queried = try {
                (client as HelperClient).queryLong(1000, readFid, 5)?.toInt()
            } catch (_: Throwable) {
                null
            }
            // Example: queried 20, offset +1, range 16..32 gives 21. Queried 32 with +1 clamps to
            // 32. A failed read starts from minValue, so -1 still gives minValue.
            val adjustedFid = ((queried ?: minValue) + offset).coerceIn(minValue, maxValue)
            val accepted = try {
                (client as HelperClient).isWriteAccepted(1000, fid, adjustedFid)
            } catch (_: Throwable) {
                false
            }
            AppLog.info("AcLink", "AC adjust fid=$fid ${queried} -> $adjustedFid ok=$accepted")
            // The callback gets the clamped value only when the write is accepted; a thrown write
            // counts as rejected.
            if (accepted) {
                callback(adjustedFid)
            }
        }
    }

    /** The live-talk key (cluster_projection live_talk_keycode), as TriggerKeycodeHandler stores it; -1 when none is set. */
    @JvmStatic
    fun getTriggerKeyCode(context: Context): Int =
        context.getSharedPreferences(ClusterPrefs.PREFS_NAME, Context.MODE_PRIVATE).getInt("live_talk_keycode", -1)

    /** The cluster projection's current mode. */
    val currentMode: DisplayMode get() = ClusterPrefs.getDisplayMode()

    /** Switches cluster projection to [mode] (the engine runs on its own scope). */
    fun applyMode(context: Context, mode: DisplayMode, helper: HelperClient2, bootstrap: HelperBootstrap, reason: String) {
        AutomationUiState.applyMode(context.applicationContext, mode, helper, bootstrap, reason)
    }
}
