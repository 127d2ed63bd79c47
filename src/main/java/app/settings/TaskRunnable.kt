package app.settings

import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.syrara.SyraRaHub
import app.navi.lane.LaneActivityMonitor
import app.sound.SoundAnalyzer
import app.tasks.DispatchRunnable
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.vshow.MainActivity
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * One Runnable for many posted tasks. kind selects the branch and target is cast to the type that
 * branch expects, so a mismatched pair throws ClassCastException.
 */
class TaskRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {

    /**
     * The monitor argument is not kept; only task is stored, run under kind 18.
     */
    constructor(laneActivityMonitor: LaneActivityMonitor, task: DispatchRunnable) : this(task, 18)

    override fun run() {
        when (kind) {
            0 -> (target as MainActivity).showManualSearchDialog()
            1 -> {
                val worker = target as ConstraintTrackingWorker
                // Nothing is done when worker.m.a is already a C2.a_2.
                if (worker.m.a !is C2.a_2) {
                    val workerClassName = worker.g.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME") as? String
                    val logger = r2.t_2.c()
                    // A null or empty class-name argument settles worker.m with r2.o_2() and
                    // creates no delegate.
                    if (workerClassName == null || workerClassName.isEmpty()) {
                        logger.a(E2.a_2.a, "No worker to delegate to.")
                        worker.m.j(r2.o_2())
                    } else {
                        worker.n = worker.g.e.b(worker.f_2, workerClassName, worker.j)
                        if (worker.n == null) {
                            val errorLogger = E2.a_2.a
                            worker.m.j(r2.o_2())
                        } else {
                            val workDatabase = s2.r_2.i0(worker.f_2)
                            val workSpecDao = workDatabase.g.workSpecDao()
                            val workSpecId = worker.g.a.toString()
                            val workSpec = workSpecDao.getWorkSpec(workSpecId)
                            if (workSpec == null) {
                                val errorLogger = E2.a_2.a
                                worker.m.j(r2.o_2())
                            } else {
                                val constraintsManager = workDatabase.n
                                val tracker = X.k0_2(constraintsManager)
                                val taskExecutor = workDatabase.h.b
                                val workConstraintsTracker = w2.j.a(tracker, workSpec, taskExecutor, worker)
                                // Registered before the constraint check, so the kind-2 runnable
                                // is attached on every path that reaches a tracker.
                                worker.m.a(TaskRunnable(workConstraintsTracker, 2), B2.s_2(0))
                                // The delegate starts only when tracker.b accepts the spec;
                                // otherwise worker.m gets r2.p_2().
                                if (tracker.b(workSpec)) {
                                    val debugLogger = E2.a_2.a
                                    try {
                                        val delegateWorker = worker.n!!
                                        val future = delegateWorker.c()
                                        future.a(B2.v_2(worker, 1, future), worker.g.c)
                                    } catch (e: Throwable) {
                                        val errorLogger = E2.a_2.a
                                        // Under worker.k, worker.l decides between p_2 and o_2
                                        // when starting the delegate throws.
                                        synchronized(worker.k) {
                                            if (worker.l) worker.m.j(r2.p_2())
                                            else worker.m.j(r2.o_2())
                                        }
                                    }
                                } else {
                                    val debugLogger = E2.a_2.a
                                    worker.m.j(r2.p_2())
                                }
                            }
                        }
                    }
                }
            }
            2 -> (target as R4.f0_2).c(null)
            3 -> {
                val view = target as I0.y_2
                view.y0 = false
                val hoverEvent = view.s0!!
                // 10 is MotionEvent.ACTION_HOVER_EXIT; any other stored event throws rather than
                // being replayed.
                if (hoverEvent.actionMasked == 10) view.E(hoverEvent)
                else throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
            }
            4 -> {
                val androidComposeView = target as I0.L_2
                // Each trace section closes in finally so begin and end stay paired if a step
                // throws. J is reset only when both steps complete.
                Trace.beginSection("measureAndLayout")
                try {
                    androidComposeView.d.r(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    androidComposeView.n()
                } finally {
                    Trace.endSection()
                }
                androidComposeView.J = false
            }
            5 -> (target as I2.c0_2).invoke("timeout")
            6 -> loadEmojiFont()
            7 -> {
                val soundAnalyzer = target as SoundAnalyzer
                // Poll every 150 ms until the thread is interrupted
                while (!Thread.currentThread().isInterrupted) {
                    // A failed read is swallowed so it does not end the loop.
                    try {
                        val audioRecord = soundAnalyzer.source
                        audioRecord.setActive(true)
                        audioRecord.setListening(true)
                        val payload: String = runBlocking(Dispatchers.IO) { audioRecord.readLevel(true) }
                    } catch (e: InterruptedException) {
                        break
                    } catch (e: Throwable) { }
                    // Sleep clears the interrupted flag when it throws, so the loop has to break
                    // here to stop.
                    try { Thread.sleep(150) } catch (e: Throwable) { break }
                }
            }
            8 -> T.t_2.a(target as T.t_2)
            9 -> (target as CarouselLayoutManager).j0()
            10 -> {
                val naturalLanguageQueryLayout = target as W0.D_2
                naturalLanguageQueryLayout.n = null
                val viewTreeObserver = naturalLanguageQueryLayout.m
                val observerCount = viewTreeObserver.h
                var hasShowKeyboard: Boolean? = null
                var showKeyboardRequest: Boolean? = null
                // hasShowKeyboard ends as the last ordinal 0 (true) or 1 (false) seen.
                // showKeyboardRequest ends as the value for the last entry, and stays null when
                // there are none.
                if (observerCount > 0) {
                    val observers = viewTreeObserver.f
                    var observerIndex = 0
                    do {
                        val observer = observers[observerIndex] as W0.C_2
                        val showKeyboard = when (observer.ordinal) {
                            0 -> { hasShowKeyboard = true; true }
                            1 -> { hasShowKeyboard = false; false }
                            // After an ordinal 1, ordinals 2 and 3 keep the earlier request;
                            // otherwise they give true only for ShowKeyboard.
                            2, 3 -> if (hasShowKeyboard == false) showKeyboardRequest else observer == W0.C_2.ShowKeyboard
                            else -> showKeyboardRequest
                        }
                        observerIndex++
                        showKeyboardRequest = showKeyboard
                    } while (observerIndex < observerCount)
                }
                // Called only after every entry has been read.
                viewTreeObserver.g()
                val inputHost = naturalLanguageQueryLayout.b
                // restartInput runs before B()/v() when the last 0/1 entry was 0 and after them
                // when it was 1. With neither, it never runs.
                if (hasShowKeyboard == true) {
                    ((inputHost.c as Lazy<*>).value as InputMethodManager).restartInput(inputHost.b as View)
                }
                if (showKeyboardRequest != null) {
                    if (showKeyboardRequest == true) ((inputHost.d as A2.c_2).g as A2.c_2).B()
                    else ((inputHost.d as A2.c_2).g as A2.c_2).v()
                }
                if (hasShowKeyboard == false) {
                    ((inputHost.c as Lazy<*>).value as InputMethodManager).restartInput(inputHost.b as View)
                }
            }
            11 -> {
                val handler = target as androidx.lifecycle.G_2
                val destroyedCountdown = handler.g
                val registry = handler.k
                // ON_PAUSE is dispatched only when g is 0, and it sets h, which the ON_STOP check
                // needs. Stop therefore follows pause in the same run or needs h already true.
                if (destroyedCountdown == 0) {
                    handler.h = true
                    registry.d(androidx.lifecycle.n_2.ON_PAUSE)
                }
                if (handler.f == 0 && handler.h) {
                    registry.d(androidx.lifecycle.n_2.ON_STOP)
                    handler.i = true
                }
            }
            12 -> {
                val generationKeypad = target as b.i_2
                val keypad = generationKeypad.g
                // g is cleared after running so a second post does nothing; if run throws, g stays
                // set.
                if (keypad != null) {
                    keypad.run()
                    generationKeypad.g = null
                }
            }
            13 -> b.n_2.c(target as b.n_2)
            14 -> {
                val app = target as NorririxApp
                try {
                    // Waits 3 s, then runs three checks 10 s apart, about 33 s in all. An
                    // interrupt ends the sequence quietly.
                    Thread.sleep(3000)
                    repeat(3) {
                        app.runStartupCheck()
                        Thread.sleep(10000)
                    }
                } catch (_: InterruptedException) { }
            }
            15 -> (target as com.google.android.material.timepicker.e_2).f()
            16 -> (target as f1.g_2).invoke()
            17 -> (target as f1.g_2).invoke()
            18 -> {
                val task = target as DispatchRunnable
                // Failures of the wrapped task are swallowed.
                runCatching { task.run() }
            }
            19 -> {
                val laneMonitor = target as LaneActivityMonitor
                runCatching {
                    // An activeSince of 0 skips the check; a reset sets it back to 0.
                    if (laneMonitor.activeSince != 0L) {
                        val laneHub = SyraRaHub
                        // clock is read again for each use, so the three readings can differ
                        // slightly.
                        val hubState = laneHub.stateAt((laneMonitor.clock.invoke() as Number).toLong())
                        if (hubState.active) {
                            // A hub with no update for 90000 ms is reset; a fresher one schedules
                            // another check. Example: lastUpdateMs 10000 at time 100000 gives
                            // 90000, which resets.
                            if ((laneMonitor.clock.invoke() as Number).toLong() - hubState.lastUpdateMs >= 90000L) {
                                laneHub.reset((laneMonitor.clock.invoke() as Number).toLong())
                                laneMonitor.activeSince = 0L
                            } else {
                                laneMonitor.scheduleCheck()
                            }
                        }
                    }
                }
            }
            20 -> {
                val accessibilityProvider = target as l0.d_2
                // u_3 is cleared only when this branch runs.
                if (accessibilityProvider.e()) {
                    val composeView = accessibilityProvider.f_2
                    composeView.r(true)
                    accessibilityProvider.i(composeView.semanticsOwner.a(), accessibilityProvider.t)
                    accessibilityProvider.g(composeView.semanticsOwner.a(), accessibilityProvider.t)
                    val currentSnapshot = accessibilityProvider.d()
                    val snapshotKeys = currentSnapshot.b
                    val hashes = currentSnapshot.a
                    // With hashes.size n, words 0 to n-2 are visited, and the walk is skipped when
                    // n is below 2.
                    val lastBucketIndex = hashes.size - 2
                    val previousSnapshot = accessibilityProvider.s
                    // Walk the occupied slots of the packed hash table, eight per control word
                    if (lastBucketIndex >= 0) {
                        var bucketIndex = 0
                        while (true) {
                            val packedHash = hashes[bucketIndex]
                            // Words failing this mask test are skipped without scanning their
                            // slots.
                            if (packedHash.inv() shl 7 and packedHash and -9187201950435737472L != -9187201950435737472L) {
                                // Gives 8 for every word but the last, where (0).inv().ushr(31) is
                                // 1 and gives 7. For example, bucketIndex 2 with lastBucketIndex 2
                                // scans 7 slots.
                                val tombstoneCount = 8 - (bucketIndex - lastBucketIndex).inv().ushr(31)
                                var lowestBits = packedHash
                                repeat(tombstoneCount) {
                                    // A slot counts when its low byte is below 128. Its key sits
                                    // at bucketIndex * 8 + slot, so word 2, slot 3 is index 19.
                                    if (lowestBits and 255L < 128L) {
                                        val removedKey = snapshotKeys[(bucketIndex shl 3) + it]
                                        val previousMapping = previousSnapshot.f(removedKey) as I0.O0_2?
                                        val newSemanticsNode = currentSnapshot.f(removedKey) as I0.P0_2?
                                        val semanticsNode = newSemanticsNode?.a
                                        // A key present in the snapshot with no node throws
                                        // instead of being skipped.
                                        if (semanticsNode == null) { K4.a_2.N("no value for specified key"); throw NullPointerException() }
                                        val semanticsConfiguration = semanticsNode.d
                                        val semanticsId = semanticsNode.g
                                        val configurationElements = semanticsConfiguration.f
                                        // A node missing from previousSnapshot reports its
                                        // O0.t_2.u value unconditionally; a known node reports
                                        // only when that value changed.
                                        if (previousMapping == null) {
                                            for ((key, _) in semanticsConfiguration) {
                                                if (key == O0.t_2.u) {
                                                    val actions = (configurationElements[O0.t_2.u] as List<*>?)?.let { w4.l_2.w0(it) }
                                                    val hint = actions.toString()
                                                    val autofillManager = accessibilityProvider.h
                                                    // Nothing is reported while h is null.
                                                    if (autofillManager != null) {
                                                        val contentCaptureSession = autofillManager.a
                                                        val autofillId = L0.b_2.a(contentCaptureSession, L0.e_2.a(autofillManager.b), semanticsId)
                                                        // A null id aborts the whole pass with
                                                        // NullPointerException.
                                                        if (autofillId == null) { K4.a_2.N("Invalid content capture ID"); throw NullPointerException() }
                                                        L0.b_2.e(contentCaptureSession, autofillId, hint)
                                                    }
                                                }
                                            }
                                        } else {
                                            for ((key, _) in semanticsConfiguration) {
                                                if (key == O0.t_2.u) {
                                                    val oldActionsHint = (previousMapping.a.f[O0.t_2.u] as List<*>?)?.let { w4.l_2.w0(it) }
                                                    val newActionsHint = (configurationElements[O0.t_2.u] as List<*>?)?.let { w4.l_2.w0(it) }
                                                    if (!(oldActionsHint == newActionsHint)) {
                                                        val hint = newActionsHint.toString()
                                                        val autofillManager = accessibilityProvider.h
                                                        if (autofillManager != null) {
                                                            val contentCaptureSession = autofillManager.a
                                                            val autofillId = L0.b_2.a(contentCaptureSession, L0.e_2.a(autofillManager.b), semanticsId)
                                                            if (autofillId == null) { K4.a_2.N("Invalid content capture ID"); throw NullPointerException() }
                                                            L0.b_2.e(contentCaptureSession, autofillId, hint)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    lowestBits = lowestBits shr 8
                                }
                                // A word with fewer than 8 slots is the last one, so the walk ends
                                // here.
                                if (tombstoneCount != 8) break
                            }
                            if (bucketIndex == lastBucketIndex) break
                            bucketIndex++
                        }
                    }
                    // The comparison above must finish before previousSnapshot is rebuilt, since
                    // it reads the old entries.
                    previousSnapshot.a()
                    val newSnapshot = accessibilityProvider.d()
                    val newKeys = newSnapshot.b
                    val newValues = newSnapshot.c
                    val newHashes = newSnapshot.a
                    val newLastBucketIndex = newHashes.size - 2
                    if (newLastBucketIndex >= 0) {
                        var newBucketIndex = 0
                        while (true) {
                            val newPackedHash = newHashes[newBucketIndex]
                            if (newPackedHash.inv() shl 7 and newPackedHash and -9187201950435737472L != -9187201950435737472L) {
                                val tombstoneCount = 8 - (newBucketIndex - newLastBucketIndex).inv().ushr(31)
                                var lowestBits = newPackedHash
                                repeat(tombstoneCount) {
                                    if (lowestBits and 255L < 128L) {
                                        val newKey = newKeys[(newBucketIndex shl 3) + it]
                                        val node = (newValues[(newBucketIndex shl 3) + it] as I0.P0_2).a
                                        val currentSnap = accessibilityProvider.d()
                                        // Each entry pairs its node with a fresh d() result, taken
                                        // once per key.
                                        previousSnapshot.i(newKey, I0.O0_2(node, currentSnap))
                                    }
                                    lowestBits = lowestBits shr 8
                                }
                                if (tombstoneCount != 8) break
                            }
                            if (newBucketIndex == newLastBucketIndex) break
                            newBucketIndex++
                        }
                    }
                    val rootNode = composeView.semanticsOwner.a()
                    val rootSnapshot = accessibilityProvider.d()
                    // t becomes the root passed to i and g at the start of the next pass.
                    accessibilityProvider.t = I0.O0_2(rootNode, rootSnapshot)
                    accessibilityProvider.u_3 = false
                }
            }
            21 -> {
                val sideSheetDialog = target as S3.e_2
                sideSheetDialog.c = false
                val sheetBehavior = sideSheetDialog.e as SideSheetBehavior<*>
                val viewDragHelper = sheetBehavior.i
                // If the drag helper's f() is true the sheet goes through a(b); otherwise s(b)
                // applies only in state 2.
                if (viewDragHelper != null && viewDragHelper.f()) {
                    sideSheetDialog.a(sideSheetDialog.b)
                } else if (sheetBehavior.h == 2) {
                    sheetBehavior.s(sideSheetDialog.b)
                }
            }
            22 -> (target as o4.d_2).t(true)
            23 -> {
                val exposedDropdown = target as o4.i_2
                val isDropdownShowing = exposedDropdown.h.isPopupShowing
                // The popup state is read once so t and m get the same value.
                exposedDropdown.t(isDropdownShowing)
                exposedDropdown.m = isDropdownShowing
            }
            24 -> (target as TextInputLayout).i.requestLayout()
            25 -> {
                val coroutineWorker = target as CoroutineWorker
                // j_2.c(null) is called only when k.a is a C2.a_2.
                if (coroutineWorker.k.a is C2.a_2) {
                    coroutineWorker.j_2.c(null)
                }
            }
            else -> (target as app.automation.ui.M_2).invoke()
        }
    }

    private fun loadEmojiFont() {
        val emojiLoader = target as N1.s_2
        // With no callback in h, nothing is loaded.
        synchronized(emojiLoader.d) { if (emojiLoader.h == null) return }
        try {
            val fontResult = emojiLoader.c()
            if (fontResult.e == 2) synchronized(emojiLoader.d) { }
            // Any non-zero result code aborts, and the callback receives an error carrying that
            // code.
            if (fontResult.e != 0) throw RuntimeException("fetchFonts result is not OK. (" + fontResult.e + ")")
            var emojiMetadata: A2.e_2
            try {
                // The nested trace sections close in finally so they stay paired when typeface or
                // metadata creation throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val fontRequest = arrayOf(fontResult)
                val typeface = t1.g_2.a(emojiLoader.a_4, fontRequest, 0)
                val context = emojiLoader.a_4
                val cancellationSignal = fontResult.a
                val mappedByteBuffer = Z1.c_2.R(context, cancellationSignal)
                // A missing buffer or typeface fails the load the same way as a bad result code.
                if (mappedByteBuffer == null || typeface == null) throw RuntimeException("Unable to open file.")
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    emojiMetadata = A2.e_2(typeface, j3.r_2.G(mappedByteBuffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // h is read again under d, so a callback cleared in the meantime receives nothing.
            synchronized(emojiLoader.d) {
                val metadataCallback = emojiLoader.h
                metadataCallback?.C(emojiMetadata)
            }
            // b() runs on both the success and the failure path.
            emojiLoader.b()
        } catch (t: Throwable) {
            synchronized(emojiLoader.d) {
                val metadataCallback = emojiLoader.h
                metadataCallback?.B(t)
            }
            emojiLoader.b()
        }
    }
}
