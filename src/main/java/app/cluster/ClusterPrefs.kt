package app.cluster

import android.content.Context
import android.util.Log
import app.device.register.HelperBootstrap
import app.device.register.HelperClient2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.launch

/**
 * The cluster projection's settings ("cluster_projection" prefs) and its live state: the mode,
 * the projected package and display, and a short journal of what the engine did.
 */
object ClusterPrefs {
    const val PREFS_NAME = "cluster_projection"

    /** Guards the mode, pinned package and pinned display, read together by the relauncher. */
    @JvmField val lock: Lock = ReentrantLock()

    @Volatile internal var mode: DisplayMode = DisplayMode.OFF
    @Volatile internal var pinnedPackage: String? = null
    @Volatile internal var pinnedDisplay: Int = -1
    @Volatile internal var attemptInProgress = false
    @Volatile internal var lastFailure: String? = null

    private const val JOURNAL_SIZE = 40
    private val journalLines = ArrayDeque<String>()

    fun getDisplayMode(): DisplayMode = mode

    fun getPinnedPackage(): String? = pinnedPackage

    fun getPinnedDisplay(): Int = pinnedDisplay

    /** Adds a timestamped line to the journal (the newest 40 are kept) and to the log. */
    fun log(s: String) {
        Log.i("ClusterProjection", s)
        val line = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date()) + " " + s
        synchronized(journalLines) {
            journalLines.addLast(line)
            while (journalLines.size > JOURNAL_SIZE) journalLines.removeFirst()
        }
    }

    fun journal(context: Context): List<String> = synchronized(journalLines) { journalLines.toList() }

    /** The live-talk key, which automation rules must not take as their own key. */
    fun getProjectionKeyCode(context: Context): Int = ClusterProjectionHelper.getTriggerKeyCode(context)

    /** Direct mode moves the app itself onto the cluster display instead of a virtual display. */
    fun isDirect(context: Context): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("direct_projection_enabled", false)

    /** Turning a key feature on makes sure the key service is enabled through the helper. */
    fun syncToHelper(helper: HelperClient2, bootstrap: HelperBootstrap) {
        AutomationUiState.scope.launch { enableStarControl(bootstrap, helper) }
    }

    /** Realigns the freeform flag with the direct-projection setting; force skips the checks. */
    fun update(bootstrap: HelperBootstrap, helper: HelperClient2, context: Context, force: Boolean) {
        applyHelper(bootstrap, helper, context, force)
    }

    fun applyHelper(bootstrap: HelperBootstrap, helper: HelperClient2, context: Context, force: Boolean) {
        val app = context.applicationContext
        AutomationUiState.scope.launch { FreeformFlagRealigner(bootstrap, helper, app, force).run() }
    }

    fun diag(): Diag = Diag(
        mode,
        pinnedPackage,
        ClusterOverlay.virtualDisplayId,
        if (ClusterOverlay.virtualDisplayId < 0) pinnedDisplay else -1,
        ClusterOverlay.overlayLayout != null,
        attemptInProgress,
        lastFailure,
    )
}
