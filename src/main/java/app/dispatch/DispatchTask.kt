/*
 * Runs one posted piece of work on the UI or a background thread, picked by the integer kind and
 * applied to the target object cast to the type that kind expects. One instance holds one target
 * and one kind, so the same task object can be posted again, as kinds 0 and 2 do by reposting or
 * removing this. Kind 11 is the only one that calls readInvalidatedTableIds. That call must run
 * inside the transaction and lock that kind 11 opens.
 */
package app.dispatch

import app.cluster.AppHelpers

import fragment.ColorPickerState
import fragment.DialogHost
import fragment.ViewTransitionEnd

import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.room.s_2
import androidx.work.Worker

import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings
import app.ui.UiView
import app.ui.sheet.SheetSettleRunner
import app.util.ResultUtils

import com.fenvevia.vshow.overlay.FloatingWindowService
import com.fenvevia.vshow.secondary.SecondaryDisplayActivity
import com.fenvevia.vshow.secondary.SecondaryDisplayService

import com.google.android.material.textfield.TextInputLayout

import recycler.AnimationBatchRunner
import recycler.ChangeInfo
import recycler.Holder
import recycler.ListItemAnimator
import recycler.MoveInfo
import recycler.RemoveAnimationListener
import recycler.ScrollIndicator

import appbar.ActionBarHost
import menu.ActionMenu

import java.util.ArrayList
import java.util.concurrent.locks.Lock

import widget.StateView

import drag.DragHelper
import framework.OpenHelper
import query.SimpleQuery
import builders.SetBuilder
import collections.EmptySet

// Runs one of several posted tasks, selected by kind
class DispatchTask(val target: Any, val kind: Int) : Runnable {

    /**
     * A target whose type does not match its kind fails here with ClassCastException, and any kind
     * not listed falls to the Worker branch.
     */
    override fun run() {
        when (kind) {
            11 -> {
                // Kind 11 collects the table ids flagged in room_table_modification_log and hands
                // them to every entry of db.k.
                val db = target as s_2
                val lock: Lock = db.a.closeLock
                // The lock is held across the whole read so the database cannot be closed
                // mid-query, and the finally below releases it even on the early return.
                lock.lock()
                val tableIds: Set<Int> = try {
                    // Nothing runs when db.c() is false, when db.f was not true, or while a
                    // transaction is open. compareAndSet also clears db.f, so a second posted run
                    // does nothing until db.f is set again.
                    if (!db.c() || !db.f.compareAndSet(true, false) || db.a.inTransaction()) {
                        return
                    }
                    val database = (db.a.openHelper as OpenHelper).writableDb()
                    database.beginTransaction()
                    try {
                        val ids = readInvalidatedTableIds()
                        database.setTransactionSuccessful()
                        ids
                    } finally {
                        database.endTransaction()
                    }
                } catch (e: IllegalStateException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    EmptySet.INSTANCE
                } catch (e: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    EmptySet.INSTANCE
                } finally {
                    lock.unlock()
                }
                if (tableIds.isNotEmpty()) {
                    // Entries are visited while holding db.k's monitor so the collection is not
                    // changed during the loop.
                    synchronized(db.k) {
                        for (observerWrapper in db.k) {
                            observerWrapper.value.a(tableIds)
                        }
                    }
                }
            }

            9 -> {
                val h = target as SheetSettleRunner
                // Clearing the flag first lets postSettle schedule this runner again.
                h.scheduled = false
                val behavior = h.behavior
                val helper = behavior.M
                // While the helper reports more settling, the same target state is posted again
                // for the next frame. Once it stops, D is called only when behavior.L is 2.
                if (helper != null && helper.continueSettling()) {
                    h.postSettle(h.targetState)
                } else if (behavior.L == 2) {
                    behavior.D(h.targetState)
                }
            }

            2 -> {
                val view = target as UiView
                // Any other pending copy of this task is dropped so only one simulated event is
                // sent per run.
                view.removeCallbacks(this)
                val event = view.lastMotionEvent
                if (event != null) {
                    // For a mouse, either a hover exit or a button release ends the gesture. For
                    // other tools only ACTION_UP does.
                    val peeking = event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE
                    val action = event.actionMasked
                    val ended =
                        if (peeking) action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_UP
                        else action == MotionEvent.ACTION_UP
                    if (!ended) {
                        // Hover actions are continued as hover moves and everything else as plain
                        // moves, using the stored event time.
                        val next = if (action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_ENTER)
                            MotionEvent.ACTION_HOVER_MOVE else MotionEvent.ACTION_MOVE
                        (target as UiView).sendSimulatedEvent(event, next, view.lastEventTime, false)
                    }
                }
            }
            15 -> {
                val appC = target as ActionBarHost
                val cb = appC.windowCallback
                val menu = appC.obtainMenu()
                val m = menu as? ActionMenu
                // Updates stay suspended while the menu is rebuilt, and the finally resumes them
                // even if a callback throws.
                m?.suspendUpdates()
                try {
                    menu.clear()
                    // If either callback refuses, the menu is cleared again, so the panel ends up
                    // empty, not half-filled.
                    if (!cb.onCreatePanelMenu(0, menu) ||
                        !cb.onPreparePanel(0, null, menu)) {
                        menu.clear()
                    }
                } finally {
                    m?.resumeUpdates()
                }
            }
            17 -> (target as Toolbar).w()
            6 -> {
                val se = target as ViewTransitionEnd
                // The view is released from the container's transition before the completion
                // callback runs.
                se.container.endViewTransition(se.view)
                se.callback.onComplete()
            }
            5 -> (target as DragHelper).setDragState(0)
            16 -> {
                val box = target as StateView
                // The pending task is cleared before the drawable state is refreshed, so the
                // refresh can schedule a new task.
                box.pendingTask = null
                box.drawableStateChanged()
            }
            12 -> {
                val label = target as ScrollIndicator
                val phase = label.animationState
                val anim = label.fadeAnimator
                // Only animation states 1 and 2 start the fade. A running animation (state 1) is
                // cancelled first, so the fade starts from its current value.
                if (phase != 1) {
                    if (phase != 2) return
                } else {
                    anim.cancel()
                }
                label.animationState = 3
                // Fades from the current value to 0 over 500 ms. Setting state 3 first means a
                // repeat run of this task does nothing.
                anim.setFloatValues(anim.animatedValue as Float, 0f)
                anim.setDuration(500)
                anim.start()
            }
            0 -> {
                val fling = target as ConstantsHolder
                // The scroll stops when the holder is no longer running, when its end time plus
                // delay has passed, or when canContinue() is false.
                if (!fling.running) return
                val state = fling.state
                // On the first frame the clock is reset. endTime of -1 means no end is set yet, so
                // only canContinue() can stop it.
                if (fling.pendingStart) {
                    fling.pendingStart = false
                    val now = AnimationUtils.currentAnimationTimeMillis()
                    state.startTime = now
                    state.endTime = -1L
                    state.lastTime = now
                    state.factor = 0.5f
                }
                if ((state.endTime > 0 && AnimationUtils.currentAnimationTimeMillis() > state.endTime + state.delay) ||
                    !fling.canContinue()) {
                    fling.running = false
                    return
                }
                val host = fling.view
                // One ACTION_CANCEL is sent to the host so a touch already in progress does not
                // fight the scroll. The event is recycled right after.
                if (fling.pendingCancel) {
                    fling.pendingCancel = false
                    val t = SystemClock.uptimeMillis()
                    val cancel = MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                    host.onTouchEvent(cancel)
                    cancel.recycle()
                }
                if (state.lastTime == 0L) {
                    throw RuntimeException("Cannot compute scroll delta before calling start()")
                }
                val now = AnimationUtils.currentAnimationTimeMillis()
                val progress = state.interpolate(now)
                // The velocity is 4p(1−p), which is 0 at p=0 and p=1 and peaks at 1 when p=0.5. At
                // p=0.5, 16 ms elapsed and a scale of 10, the list scrolls 160 pixels.
                val velocity = progress * 4.0f + -4.0f * progress * progress
                val elapsed = now - state.lastTime
                state.lastTime = now
                val delta = (elapsed * velocity * state.scale).toInt()
                fling.recycler.scrollListBy(delta)
                // Reposting this task each frame keeps the scroll going until one of the stop
                // checks above returns.
                host.postOnAnimation(this)
            }
            7 -> {
                val sheet = target as DialogHost
                sheet.dismissListener.onDismiss(sheet.dialog)
            }
            8 -> (target as ColorPickerState).refresh(true)
            10 -> {
                val live = target as androidx.lifecycle.B_2
                // The pending value is swapped for B_2.k under the lock on live.a, and g is called
                // outside the lock with the taken value.
                val pending = synchronized(live.a) {
                    val snapshot = live.f
                    live.f = androidx.lifecycle.B_2.k
                    snapshot
                }
                live.g(pending)
            }
            13 -> {
                val rv = target as RecyclerView
                val anims = rv.M
                if (anims != null) {
                    val hAnim = anims as ListItemAnimator
                    // Removals start at once over removeDuration. Moves and changes then wait that
                    // long. Additions wait that time plus the longer of move and change. For
                    // example, removals of 120 ms, moves of 250 ms and changes of 200 ms start
                    // additions after 370 ms.
                    val pendingAdd = hAnim.pendingRemovals.isNotEmpty()
                    val pendingMove = hAnim.pendingMoves.isNotEmpty()
                    val pendingChange = hAnim.pendingChanges.isNotEmpty()
                    val pendingRem = hAnim.pendingAdditions.isNotEmpty()
                    if (pendingAdd || pendingMove || pendingRem || pendingChange) {
                        val removalDelay =
                            if (pendingAdd) hAnim.removeDuration
                            else 0L
                        for (v in hAnim.pendingRemovals) {
                            val vh = v as Holder
                            val view = vh.itemView
                            val anim = view.animate()
                            // Each holder is tracked in removeAnimations before its fade starts,
                            // so the listener can find it when the fade ends.
                            hAnim.removeAnimations.add(vh)
                            anim.setDuration(removalDelay).alpha(0f).setListener(
                                RemoveAnimationListener(
                                    hAnim,
                                    vh,
                                    anim,
                                    view
                                )
                            ).start()
                        }
                        hAnim.pendingRemovals.clear()
                        if (pendingMove) {
                            // Each batch is copied into its own list and the pending list is
                            // cleared, so new requests arriving meanwhile start a fresh batch.
                            val moveChain = ArrayList<MoveInfo>(hAnim.pendingMoves)
                            hAnim.movesList.add(moveChain)
                            hAnim.pendingMoves.clear()
                            val mover = AnimationBatchRunner(hAnim, moveChain, 0)
                            if (pendingAdd) {
                                // The delayed run is posted on the first item's view, which is
                                // present because this branch needs a non-empty batch.
                                val v = moveChain[0].holder.itemView
                                v.postOnAnimationDelayed(mover, removalDelay)
                            } else mover.run()
                        }
                        if (pendingChange) {
                            val changeChain = ArrayList<ChangeInfo>(hAnim.pendingChanges)
                            hAnim.changesList.add(changeChain)
                            hAnim.pendingChanges.clear()
                            val changer = AnimationBatchRunner(hAnim, changeChain, 1)
                            if (pendingAdd) {
                                val v = changeChain[0].holder.itemView
                                v.postOnAnimationDelayed(changer, removalDelay)
                            } else changer.run()
                        }
                        if (pendingRem) {
                            val remChain = ArrayList<Holder>(hAnim.pendingAdditions)
                            hAnim.additionsList.add(remChain)
                            hAnim.pendingAdditions.clear()
                            val remover = AnimationBatchRunner(hAnim, remChain, 2)
                            // With no earlier work in this pass, additions run immediately.
                            if (pendingAdd || pendingMove || pendingChange) {
                                val movePart = if (pendingMove) hAnim.moveDuration else 0L
                                val remDelay =
                                    removalDelay + maxOf(
                                        movePart,
                                        if (pendingChange) hAnim.changeDuration else 0L
                                    )
                                val v = remChain[0].itemView
                                v.postOnAnimationDelayed(remover, remDelay)
                            } else remover.run()
                        }
                    }
                }
                // This flag is cleared even when there is no item animator.
                rv.n0 = false
            }
            14 -> (target as StaggeredGridLayoutManager).z0()
            18 -> {
                // Clicks the view in h.l through performClick, then skips its drawable transitions
                // to their end state.
                val outer = (target as TextInputLayout).h
                val trailing = outer.l
                trailing.performClick()
                trailing.jumpDrawablesToCurrentState()
            }
            else -> {
                val worker = target as Worker
                // Catching Throwable sends every failure of f(), errors included, to j_2.k, and
                // only a normal return reaches j_2.j.
                try {
                    val result = worker.f()
                    worker.j_2.j(result)
                } catch (e: Throwable) {
                    worker.j_2.k(e)
                }
            }
        }
    }

    /**
     * Must be called inside the caller's transaction and lock. Column 0 of each flagged row is
     * taken as the table id.
     */
    fun readInvalidatedTableIds(): SetBuilder<Int> {
        val tracker = target as s_2
        val table = SetBuilder<Int>()
        val cursor: Cursor = tracker.a.query(
            SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;")
        )
        cursor.use {
            while (it.moveToNext()) {
                table.add(it.getInt(0))
            }
        }
        val invalidatedTableIds = ResultUtils.toIntSet(table)
        // The update or delete in tracker.h runs only when at least one id was read, and it fails
        // if h was never set.
        if (!invalidatedTableIds.backingMap.isEmpty()) {
            checkNotNull(tracker.h)
            requireNotNull(tracker.h).executeUpdateDelete()
        }
        return invalidatedTableIds
    }
}
