package app.cluster

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Surface
import android.view.View
import app.device.register.HelperBootstrap
import app.device.register.HelperClient2
import app.device.register.ResultCode
import app.split.ProjectionBounds
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The cluster projection engine: shows the chosen app (target_package) on the cluster display,
 * either through a virtual display drawn in an overlay on that display or directly (the app's own
 * window moved there), with the size, offset and scale from the "cluster_projection" prefs.
 */
object AutomationUiState {
    private const val TAG = "ClusterProjection"
    private const val CLUSTER_DISPLAY = "XDJAScreenProjection"
    private const val VD_NAME = "Norririx_VD"

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** A view the engine put on the cluster display itself, if any. */
    @Volatile var clusterView: View? = null

    @Volatile private var appContext: Context? = null
    @Volatile private var guard: ClusterFrameGuard? = null
    private val engineMutex = Mutex()

    fun log(s: String) = ClusterPrefs.log(s)

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(ClusterPrefs.PREFS_NAME, Context.MODE_PRIVATE)

    fun attach(context: Context) {
        appContext = context.applicationContext
    }

    /** The one cluster frame guard, with its saved values in the "cluster_projection" prefs. */
    fun frameGuard(context: Context): ClusterFrameGuard = synchronized(this) {
        val prefs = prefs(context.applicationContext)
        // One prefs instance per process; a new one only under a new Application (tests).
        guard?.takeIf { guardPrefs === prefs }
            ?: ClusterFrameGuard(prefs, ::log, scope).also { guard = it; guardPrefs = prefs }
    }

    private var guardPrefs: SharedPreferences? = null

    /**
     * Upkeep when the tracking service starts: realign the freeform flag, make sure the key
     * service is enabled, and restore cluster registers a prior session left changed.
     */
    @JvmStatic
    fun start(context: Context) {
        val ctx = context.applicationContext
        attach(ctx)
        val ep = EntryPointAccessors.fromApplication(ctx, HelperEntryPoint::class.java)
        val helper = ep.helperClient()
        val bootstrap = ep.helperBootstrap()
        Log.i(TAG, "start: upkeep")
        scope.launch {
            runCatching { FreeformFlagRealigner(bootstrap, helper, ctx, false).run() }
                .onFailure { Log.w(TAG, "start: realign failed: $it") }
            runCatching { enableStarControl(bootstrap, helper) }
                .onFailure { Log.w(TAG, "start: key service enable failed: $it") }
            runCatching { frameGuard(ctx).recoverPriorFrame(helper) }
                .onFailure { Log.w(TAG, "start: register restore failed: $it") }
        }
    }

    // ---- freeform flag ----

    private fun bootCount(context: Context): Int =
        runCatching { Settings.Global.getInt(context.contentResolver, "boot_count", -1) }.getOrDefault(-1)

    /** A pending reboot is over once the boot count moved on from the one of the last write. */
    fun preparePrefs(prefs: SharedPreferences) {
        val ctx = appContext ?: return
        if (prefs.getBoolean("freeform_reboot_pending", false) &&
            prefs.getInt("freeform_flag_boot", -1) != bootCount(ctx)
        ) {
            prefs.edit().putBoolean("freeform_reboot_pending", false).apply()
        }
    }

    /** The flag was written in this boot and waits for a reboot to take effect. */
    fun shouldSkipRealign(context: Context): Boolean =
        prefs(context).getBoolean("freeform_reboot_pending", false)

    suspend fun writeFreeformFlag(context: Context, helper: HelperClient2): Boolean {
        val ok = helper.setFocusState("enable_freeform_support", 1)
        if (ok) {
            prefs(context).edit().putBoolean("freeform_reboot_pending", true)
                .putInt("freeform_flag_boot", bootCount(context)).apply()
        }
        log("freeform flag written ok=$ok")
        return ok
    }

    // ---- projection ----

    /** Switches the projection on (FULLSCREEN) or off; runs on the engine's scope. */
    fun applyMode(context: Context, mode: DisplayMode, helper: HelperClient2, bootstrap: HelperBootstrap, reason: String) {
        val ctx = context.applicationContext
        attach(ctx)
        scope.launch {
            engineMutex.withLock {
                if (mode == DisplayMode.FULLSCREEN) project(ctx, helper, bootstrap, reason)
                else stop(ctx, helper, reason)
            }
        }
    }

    /** Shows the projection again with the current settings, if it is on. */
    suspend fun reproject(bootstrap: HelperBootstrap, helper: HelperClient2, context: Context) {
        engineMutex.withLock {
            if (ClusterPrefs.getDisplayMode() != DisplayMode.FULLSCREEN) return
            stop(context, helper, "reproject")
            project(context, helper, bootstrap, "reproject")
        }
    }

    /** The cluster display: the one named XDJAScreenProjection…_1, else the first so named. */
    fun findClusterDisplay(context: Context): Display? {
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val candidates = dm.displays.filter { it.name.contains(CLUSTER_DISPLAY, ignoreCase = true) }
        return candidates.firstOrNull { it.name.endsWith("_1") } ?: candidates.firstOrNull()
    }

    private fun fail(reason: String, what: String): Boolean {
        ClusterPrefs.lastFailure = what
        log("projection failed ($reason): $what")
        return false
    }

    private suspend fun project(context: Context, helper: HelperClient2, bootstrap: HelperBootstrap, reason: String): Boolean {
        val prefs = prefs(context)
        val pkg = prefs.getString("target_package", null)?.takeIf { it.isNotEmpty() }
            ?: return fail(reason, "no target package")
        val display = findClusterDisplay(context) ?: return fail(reason, "no $CLUSTER_DISPLAY display")
        val size = Point()
        display.getRealSize(size)
        val geometry = ProjectionBounds.compute(
            DisplayMode.FULLSCREEN, size.x, size.y,
            prefs.getInt("width_pct", 100), prefs.getInt("height_pct", 100),
            prefs.getInt("offset_x_pct", 50), prefs.getInt("offset_y_pct", 50),
        ) ?: return fail(reason, "empty bounds")
        if (!bootstrap.ensureConnected()) return fail(reason, "helper unreachable")
        ClusterPrefs.attemptInProgress = true
        try {
            ClusterPrefs.lock.lock()
            try {
                ClusterPrefs.mode = DisplayMode.FULLSCREEN
                ClusterPrefs.pinnedPackage = pkg
                ClusterPrefs.pinnedDisplay = display.displayId
            } finally {
                ClusterPrefs.lock.unlock()
            }
            val direct = ClusterPrefs.isDirect(context)
            log("projection on ($reason): $pkg on display ${display.displayId} ${if (direct) "direct" else "vd"} $geometry")
            val ok = if (direct) {
                @Suppress("UNCHECKED_CAST")
                withContext(Dispatchers.IO, DisplayIdSaver(prefs, display, null) as suspend CoroutineScope.() -> Any?)
                val bounds = intArrayOf(geometry.xOffset, geometry.yOffset, geometry.xOffset + geometry.width, geometry.yOffset + geometry.height)
                val result = helper.setSplitLayout(pkg, display.displayId, bounds[0], bounds[1], bounds[2], bounds[3], 3)
                log("direct: launch result=$result")
                scope.launch { runDirectProjectionRelauncher(pkg, display.displayId, helper, bounds) }
                result == ResultCode.OK
            } else {
                val metrics = DisplayMetrics()
                display.getMetrics(metrics)
                val scale = prefs.getInt("scale_pct", 100).coerceAtLeast(10)
                val plan = RenderPlan(geometry.width * 100 / scale, geometry.height * 100 / scale, metrics.densityDpi)
                DisplayProjectionStarter(context, display, geometry, plan, helper).start() == true
            }
            if (!ok) {
                ClusterPrefs.lastFailure = "launch failed"
                return false
            }
            ClusterPrefs.lastFailure = null
            frameGuard(context).joinFrame(helper, SourceMode.PROJECTION)
            return true
        } finally {
            ClusterPrefs.attemptInProgress = false
        }
    }

    /** The virtual-display path: overlay on [display], helper virtual display on its surface, app launched there. */
    suspend fun startProjection(geometry: ClusterGeometry, plan: RenderPlan, helper: HelperClient2, context: Context, display: Display): Any {
        val pkg = ClusterPrefs.getPinnedPackage() ?: return false
        val surface = CompletableDeferred<Surface>()
        ClusterOverlay.overlayMutex.withLock {
            ClusterOverlay.detach(helper)
            withContext(Dispatchers.Main) {
                ClusterOverlay.attachOverlay(context, geometry, display, plan, helper, surface)
            }
        }
        val s = withTimeoutOrNull(3000L) { surface.await() }
        if (s == null) {
            log("vd: overlay surface not created")
            ClusterOverlay.overlayMutex.withLock { ClusterOverlay.detach(helper) }
            return false
        }
        val vd = helper.transact(6, { p ->
            p.writeString(VD_NAME)
            p.writeInt(plan.bufferWidth); p.writeInt(plan.bufferHeight); p.writeInt(plan.densityDpi); p.writeInt(0)
            s.writeToParcel(p, 0)
        }) { p -> if (p.dataAvail() >= 8 && p.readInt() == 0) p.readInt() else null }
        if (vd == null || vd <= 0) {
            log("vd: helper refused the virtual display")
            ClusterOverlay.overlayMutex.withLock { ClusterOverlay.detach(helper) }
            return false
        }
        ClusterOverlay.virtualDisplayId = vd
        val result = helper.setSplitLayout(pkg, vd, 0, 0, plan.bufferWidth, plan.bufferHeight, 3)
        log("vd: id=$vd $plan launch result=$result")
        return result == ResultCode.OK
    }

    private suspend fun stop(context: Context, helper: HelperClient2, reason: String) {
        val pkg = ClusterPrefs.getPinnedPackage()
        val directDisplay = if (ClusterOverlay.virtualDisplayId < 0) ClusterPrefs.getPinnedDisplay() else -1
        ClusterPrefs.lock.lock()
        try {
            ClusterPrefs.mode = DisplayMode.OFF
            ClusterPrefs.pinnedPackage = null
            ClusterPrefs.pinnedDisplay = -1
        } finally {
            ClusterPrefs.lock.unlock()
        }
        ClusterOverlay.overlayMutex.withLock { ClusterOverlay.detach(helper) }
        // A directly projected app is taken off the cluster display.
        if (pkg != null && directDisplay >= 0) {
            val task = helper.getTaskState(pkg)
            if (task != null && task.taskId > 0 && task.displayId == directDisplay) helper.removeTask(task.taskId)
        }
        withContext(Dispatchers.Main) { ClusterViewRemover().run() }
        frameGuard(context).leaveFrame(helper, SourceMode.PROJECTION)
        log("projection off ($reason)")
    }
}
