/*
 * Drives a floating pill window over a split-screen session. It reads the session manager's
 * current state and events, rebuilds the pill's expanded flag, picker title, picker visibility and
 * filtered app list from them, and sends the pill's actions back to the manager as coroutines.
 * start must run before handleAction, because actions launch in the lateinit controllerScope.
 * showBackdrop and finishBackdrop share a generation counter on the stage activity class, so a
 * finish queued before a newer backdrop started is dropped. The session manager is taken from the
 * provider on every use rather than kept in a field.
 */
package app.split

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.content.BroadcastReceiver
import app.device.register.HelperClient2
import com.fenvevia.norririx.R
import com.fenvevia.norririx.split.SplitStageActivity
import javax.inject.Provider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

class SplitOverlayController internal constructor(
    internal val context: Context,
    private val sessionManagerProvider: Provider<SplitSessionManager>,
    internal val helperClient: HelperClient2,
    internal val splitPrefs: SplitPreferences,
) {
    /**
     * Set only by start; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var controllerScope: CoroutineScope
    /**
     * Non-null while a pill is shown: showPill returns early when it is set, and hidePill nulls
     * it.
     */
    internal var pillController: PillWindow? = null
    internal var overlayVisible = false

    /**
     * Volatile so that a list written on one thread is seen by refreshPill on the main thread.
     */
    @Volatile
    internal var apps: List<AppEntry> = emptyList()
    @Volatile
    internal var pickerDismissed = false
    /**
     * Running hideAfterIdle job, if any; hidePill cancels it.
     */
    var hideJob: Job? = null
    var closeReceiver: BroadcastReceiver? = null

    // 展開狀態、自動收合的時間點與目前的選單目標
    internal val idleTimer = IdleTimer()

    // 展開期間每 250ms 檢查一次，過了收合時間點就切回主執行緒收合
    suspend fun hideAfterIdle() {
        // The loop ends when expanded is turned off elsewhere or the deadline passes. Because it
        // polls every 250 ms, the collapse can lag the deadline by up to 250 ms: with collapseAt
        // 1000 ms ahead, it fires at the fourth check.
        while (idleTimer.expanded) {
            delay(250)
            // Rechecked after the delay, because expanded may have been turned off while sleeping.
            if (idleTimer.expanded && idleTimer.clock() >= idleTimer.collapseAt) {
                idleTimer.expanded = false
                idleTimer.collapseAt = 0L
                // refreshPill touches the window, so it runs on the main dispatcher.
                withContext(Dispatchers.Main) { refreshPill() }
                break
            }
        }
        // Not reached on cancellation, because delay throws; in that case hidePill clears the
        // field itself.
        hideJob = null
    }

    suspend fun collectSessionFlow() {
        // Every event refreshes the whole pill, whatever the event holds.
        getSessionManager().eventFlow.collect {
            refreshPill()
        }
    }

    suspend fun collectSessionState() {
        getSessionManager().stateFlow.collect {
            hideIfStageClosed()
        }
    }

    fun showPill(screenW: Int) {
        // A second call keeps the existing pill and ignores the new width.
        if (pillController != null) return
        val pill = PillWindow(context).apply {
            // Each helper class serves two callbacks, told apart by the integer passed.
            onTap = PaneTask(this@SplitOverlayController, 0)
            onAction = PaneActionHandler(this@SplitOverlayController, 0)
            onPick = PaneActionHandler(this@SplitOverlayController, 1)
            onPickerDismiss = PaneTask(this@SplitOverlayController, 1)
        }
        pill.showPill(screenW)
        // The pill starts with the unfiltered list; exclusions apply from the next refreshPill.
        pill.setApps(apps)
        // Assigned last, so if showing fails, no half-built pill is kept.
        pillController = pill
    }

    fun handleAction(action: PillAction) {
        // TogglePillAction does nothing here. Every other action launches its own coroutine, so
        // this returns before the manager finishes, and several calls can run at once.
        when (action) {
            is TogglePillAction -> Unit
            is CancelPillAction -> controllerScope.launch { getSessionManager().runPending() }
            is SwapSplitAction -> controllerScope.launch { getSessionManager().evictIdle() }
            is ChooseSplitAction -> controllerScope.launch { getSessionManager().runRequest(action.pair) }
            is ChooseModeAction -> controllerScope.launch { getSessionManager().applyWidth(action.pane, action.pkg) }
            is CloseSplitAction -> controllerScope.launch { getSessionManager().closeSession() }
        }
    }

    internal fun getSessionManager(): SplitSessionManager = sessionManagerProvider.get()

    fun finishBackdrop() {
        val activity = SplitStageActivity.instance ?: return
        // This snapshot is compared inside the posted block; showBackdrop increments the counter.
        val generation = SplitStageActivity.sessionGeneration
        Handler(Looper.getMainLooper()).post {
            // 期間若又開了新的底板就不關
            if (SplitStageActivity.sessionGeneration == generation) {
                // Finishes the instance captured before the post, not whatever instance is current
                // by then.
                activity.finish()
            }
        }
    }

    internal fun pillWidth(): Int {
        // Any state other than Active gives 1280. For Active, a narrow side of LEFT gives 640 and
        // RIGHT gives 1280.
        val state = getSessionManager().stateFlow.value as? Active ?: return 1280
        return when (state.pair.narrowSide) {
            SidePosition.LEFT -> 640
            SidePosition.RIGHT -> 1280
        }
    }

    fun setOverlayVisible(visible: Boolean) {
        overlayVisible = visible
        if (visible) {
            // hidePill also cancels the idle job and drops the picker target.
            hidePill()
        } else {
            val state = getSessionManager().stateFlow.value as? Active
            // The pill comes back only for an Active session whose narrowPending is false;
            // otherwise it stays hidden until showPill is called again.
            if (state != null && !state.narrowPending) {
                showPill(pillWidth())
            }
        }
    }

    suspend fun showBackdrop(): Boolean {
        // Incremented before the start, so any finishBackdrop block still queued sees a changed
        // generation and skips finishing.
        SplitStageActivity.sessionGeneration++
        val resumed = CompletableDeferred<Unit>()
        // Stored in a shared static; the await below returns only once something completes it.
        SplitStageActivity.backdropResumed = resumed

        val intent = Intent(context, SplitStageActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("SplitOverlayCtrl", "show: failed to start backdrop: ${e.message}")
            // Returns without waiting; the generation stays incremented.
            return false
        }
        return try {
            // A timeout returns false, though the activity may still come up later. Cancellation
            // of the caller is not caught and propagates.
            withTimeout(2000) { resumed.await() }
            true
        } catch (e: TimeoutCancellationException) {
            Log.w("SplitOverlayCtrl", "show: backdrop resume timed out — proceeding without z-order guarantee")
            false
        }
    }

    fun refreshPill() {
        val pill = pillController ?: return
        pill.setExpanded(idleTimer.expanded)

        val state = getSessionManager().stateFlow.value as? Active
        // Defaults to RIGHT when the session is not Active.
        val narrowSide = state?.pair?.narrowSide ?: SidePosition.RIGHT
        val target = idleTimer.pickerTarget
        val titleRes = when (target) {
            null -> 0
            is PanePickerTarget -> {
                // 寬側在窄側的另一邊
                val side = when (target.pane) {
                    SplitPane.NARROW -> narrowSide
                    SplitPane.WIDE -> if (narrowSide == SidePosition.RIGHT) SidePosition.LEFT else SidePosition.RIGHT
                }
                when (side) {
                    SidePosition.LEFT -> R.string.split_picker_title_left
                    SidePosition.RIGHT -> R.string.split_picker_title_right
                }
            }
            is WidePickerTarget -> R.string.split_picker_title_wide
            is NarrowPickerTarget -> R.string.split_picker_title_narrow
        }
        // Written even when no picker is shown (title 0).
        pill.pickerTitle.value = titleRes

        val shownTarget = idleTimer.pickerTarget
        pill.pickerTarget.value = shownTarget
        if (shownTarget != null) {
            pill.showPicker()
        } else {
            pill.hidePicker()
        }

        // 選單中排除已在畫面上的 App
        val excludeTarget = idleTimer.pickerTarget
        // NarrowPickerTarget excludes only its own package. PanePickerTarget with a currentPkg
        // adds the other pane's package to activeFeatures. Example: pair narrow "a", wide "b",
        // pane NARROW and activeFeatures {"c"} give {"c","b"}. Without a currentPkg, an Active
        // session excludes exactly {"a","b"} instead of activeFeatures. Any other target excludes
        // nothing.
        val excluded: Set<String> = when (excludeTarget) {
            is NarrowPickerTarget -> setOf(excludeTarget.pkg)
            is PanePickerTarget -> {
                val active = getSessionManager().stateFlow.value as? Active
                var set = getSessionManager().activeFeatures
                if (excludeTarget.currentPkg != null) {
                    if (active != null) {
                        set = set + (if (excludeTarget.pane == SplitPane.NARROW) active.pair.widePkg else active.pair.narrowPkg)
                    }
                } else if (active != null) {
                    set = setOf(active.pair.narrowPkg, active.pair.widePkg)
                }
                set
            }
            else -> emptySet()
        }
        var list = apps
        if (excluded.isNotEmpty()) {
            list = list.filter { it.packageName !in excluded }
        }
        // Called on every refresh, so the pill's list is rebuilt from apps each time.
        pill.setApps(list)
    }

    fun hidePill() {
        hideJob?.cancel()
        hideJob = null
        unregisterCloseReceiver()
        pillController?.hide()
        pillController = null
        // Cleared so that the next pill starts without a picker.
        idleTimer.pickerTarget = null
    }

    fun hideIfStageClosed() {
        val state = getSessionManager().stateFlow.value
        // Hides only when the current state value is a PaneTarget.
        if (state is PaneTarget) {
            hidePill()
        }
    }

    fun unregisterCloseReceiver() {
        closeReceiver?.let {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // it is logged, and the reference is cleared either way.
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                Log.e("SplitOverlayCtrl", "unregisterCloseSystemDialogs: ${e.message}")
            }
        }
        closeReceiver = null
    }

    /** The session manager under the names the controller's helpers use. */
    internal val sessionManager: SplitSessionManager
        /**
         * Renamed for the JVM because the default getter name would clash with the
         * getSessionManager function.
         */
        @JvmName("sessionManagerProperty") get() = getSessionManager()
    internal val splitSession: SplitSessionManager get() = getSessionManager()

    /**
     * Delegates to apps, so writes through it are volatile too.
     */
    internal var installedApps: List<AppEntry>
        get() = apps
        set(value) { apps = value }

    /** Shows or hides the picker as the idle timer says; the pill's title and list follow. */
    fun showPicker() = refreshPill()

    /** Hides the pill (on the main thread: the session's watchdog calls this from its own) and finishes the backdrop. */
    fun dismiss() {
        // finishBackdrop posts its own block after this one, and the main looper runs posts in
        // order, so the pill is hidden before the backdrop's finish check.
        Handler(Looper.getMainLooper()).post { hidePill() }
        finishBackdrop()
    }

    fun clear() = dismiss()

    /** Split support per package, four queries at a time; a failed query maps to null. */
    internal suspend fun loadPackageStates(packages: List<String>, semaphore: Semaphore): Map<String, Boolean?> =
        coroutineScope { with(PackagesLoader(packages, semaphore, this@SplitOverlayController)) { load() } }

    /** Hands the loaded app list to the pill. */
    internal fun saveList(list: List<AppEntry>) {
        // Does nothing when no pill is shown. The list is not stored in apps, so the next
        // refreshPill replaces it with the filtered apps.
        pillController?.setApps(list)
    }

    /** Collects the session's pill events (panes to pick again, session end). */
    suspend fun collectPillEvents() {
        getSessionManager().eventFlow.collect(PillStateCollector(this, 0))
    }

    /** Gives the controller its scope and starts collecting the session's pill events and state. */
    fun start(scope: CoroutineScope) {
        // Set before the launches, so collectors that trigger handleAction find the scope ready.
        controllerScope = scope
        scope.launch { collectPillEvents() }
        // Both collections run concurrently in the given scope.
        scope.launch { getSessionManager().stateFlow.collect(PillStateCollector(this@SplitOverlayController, 1)) }
    }
}
