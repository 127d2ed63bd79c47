/*
 * Routes one-argument calls for several function references through a single invoke, where kind
 * picks the behavior and receiver is the bound object. The cases log a string, queue a host
 * callback once, move focus inside a host view, turn key events into text commits or editing
 * actions, forward a job failure, move focus into and out of an embedded view, test a number, and
 * persist settings for two gains, the DradaNo toggle and two sound names. The settings cases write
 * SharedPreferences first and then update the model's observable state with the same value.
 */
package app.cluster

import android.content.Intent
import android.view.FocusFinder
import android.view.KeyCharacterMap
import android.view.View
import android.view.ViewGroup
import async.JobHandle
import com.fenvevia.norririx.service.DradaNoService
import diag.LogHelpers
import edit.EditSession
import embed.EmbeddedFocus
import embed.EmbeddedFocusNode
import focus.FocusResult
import focus.FocusUtils
import focus.MoveDirection
import geometry.RectUtils
import helper.Lists
import host.HostView
import input.CommitText
import keys.KeyEvents
import keys.KeyInput
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import nodes.NodeUtils
import store.PrefsWriter
import text.KeyActionRunner
import text.KeyInputHandler
import ui.SettingsViewModel
import util.Helpers
import work.CancelByNameTask
import work.CancelTask
import work.WorkScheduler

// Several bound function references sharing one class; [kind] selects the referenced function.
class FocusKeyHandler(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, private val kind: Int) :
    FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    /**
     * p1 is cast to the type the selected kind expects, so an argument of another type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val s1 = p1 as String
                AutomationUiState.log(s1)
                return Unit
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val call = p1 as () -> Unit
                val pending = (receiver as HostView).pendingCallbacks
                // A callback already pending is not added again, so each distinct callback is
                // queued at most once.
                if (!pending.contains(call)) {
                    pending.add(call)
                }
                return Unit
            }
            2 -> {
                val direction = (p1 as MoveDirection).value
                val host = receiver as HostView
                var moved = false
                // directions 7 and 8 are not moved within the host
                if (direction != 7 && direction != 8) {
                    // A direction with no Android mapping comes back as null and is reported as an
                    // error instead of silently not moving.
                    val androidDirection = FocusUtils.toAndroidDirection(direction)
                        ?: throw IllegalStateException("Invalid focus direction")
                    val bounds = host.focusBounds()
                    val rect = if (bounds != null) RectUtils.toAndroidRect(bounds) else null
                    val finder = FocusFinder.getInstance()
                    // Without focus bounds from the host, the search starts from the currently
                    // focused view; otherwise it starts from the bounds rectangle.
                    val next = if (rect == null) {
                        finder.findNextFocus(host, host.findFocus(), androidDirection)
                    } else {
                        finder.findNextFocusFromRect(host, rect, androidDirection)
                    }
                    if (next != null) {
                        moved = FocusUtils.requestFocusFrom(next, androidDirection, rect)
                    }
                }
                // False when the direction is 7 or 8, when no next view is found, or when that
                // view does not take focus.
                return moved
            }
            3 -> {
                val event = (p1 as KeyInput).event
                val handler = receiver as KeyInputHandler
                // typed is set only for key-down events (action 0) whose unicode character is not
                // a control character; all other events go to the key mapping instead.
                val typed: CommitText?
                if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                    val deadKeys = handler.deadKeyState
                    val unicodeChar = event.unicodeChar
                    // The top bit of unicodeChar marks a combining accent: masking with 0x7fffffff
                    // keeps the accent for the next key, and no text is produced for this one.
                    val codePoint: Int?
                    if ((0x80000000.toInt() and unicodeChar) != 0) {
                        // a dead key: keep its accent for the next character
                        deadKeys.pendingDeadChar = unicodeChar and 0x7fffffff
                        codePoint = null
                    } else {
                        val deadChar = deadKeys.pendingDeadChar
                        if (deadChar != null) {
                            deadKeys.pendingDeadChar = null
                            // getDeadChar returns 0 when the accent and the character do not
                            // combine, so the plain character is typed and the accent is dropped;
                            // for example, a pending acute accent followed by e gives é.
                            val combined = KeyCharacterMap.getDeadChar(deadChar, unicodeChar)
                            codePoint = if (combined == 0) unicodeChar else combined
                        } else {
                            codePoint = unicodeChar
                        }
                    }
                    // appendCodePoint also accepts code points beyond the Basic Multilingual
                    // Plane, giving a two-char string.
                    typed = if (codePoint != null) {
                        CommitText(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                    } else {
                        null
                    }
                } else {
                    typed = null
                }
                val selectionState = handler.selectionState
                val editable = handler.editable
                var handled = false
                if (typed != null) {
                    // Typed text counts as handled only when the handler is editable; otherwise
                    // handled stays false.
                    if (editable) {
                        handler.applyCommands(Lists.of(typed))
                        selectionState.pending = null
                        handled = true
                    }
                } else if (Helpers.isKeyType(KeyEvents.typeOf(event), 2)) {
                    // Reached only when no text was typed and isKeyType accepts type 2 for this
                    // event; a mapped action of 0 is ignored.
                    val action = handler.keyMapping.map(event)
                    if (action != 0) {
                        // Actions 1–17 and 26–43 do not edit text, while 18–25 and 44–48 do and
                        // need an editable handler; any value outside 1–48 throws.
                        val editsText = when (action) {
                            in 1..17, in 26..43 -> false
                            in 18..25, in 44..48 -> true
                            else -> throw NullPointerException()
                        }
                        if (!editsText || editable) {
                            // consumed starts true, and whatever value the runner leaves in it
                            // becomes the return value.
                            val consumed = Ref.BooleanRef()
                            consumed.element = true
                            val runner = KeyActionRunner(action, handler, consumed)
                            val layout = handler.state.layoutProxy()
                            val value = handler.value
                            val session = EditSession(value, handler.offsetMapping, layout, selectionState)
                            runner.invoke(session)
                            // onValueChange fires only when the session changed the text or the
                            // selection, and receives a copy of the old value carrying the new
                            // ones.
                            if (session.selection != value.selection || session.text != value.text) {
                                handler.onValueChange.invoke(value.copy(session.text, session.selection))
                            }
                            // forceSnapshot is set after every action that runs, whether or not
                            // the value changed.
                            handler.undoState?.forceSnapshot = true
                            handled = consumed.element
                        }
                    }
                }
                return handled
            }
            4 -> {
                val throwable = p1 as Throwable
                (receiver as JobHandle).onFailure(throwable)
                return Unit
            }
            5 -> {
                val direction = (p1 as MoveDirection).value
                val node = receiver as EmbeddedFocusNode
                val view = EmbeddedFocus.hostedView(node)
                // Entering the embedded view: if it or a child already has focus, Default is
                // returned without a request; otherwise a refused focus request yields Cancel.
                val result = if (!view.isFocused && !view.hasFocus()) {
                    val focusOwner = (NodeUtils.requireOwner(node) as HostView).focusOwner
                    val hostView = NodeUtils.requireOwner(node) as View
                    if (FocusUtils.requestFocusFrom(view, FocusUtils.toAndroidDirection(direction), EmbeddedFocus.focusRect(focusOwner, hostView, view))) {
                        FocusResult.Default
                    } else {
                        FocusResult.Cancel
                    }
                } else {
                    FocusResult.Default
                }
                return result
            }
            6 -> {
                val direction = (p1 as MoveDirection).value
                val node = receiver as EmbeddedFocusNode
                val view = EmbeddedFocus.hostedView(node)
                val result: FocusResult
                // Leaving the embedded view: when it holds no focus, Default is returned and
                // nothing changes.
                if (!view.hasFocus()) {
                    result = FocusResult.Default
                } else {
                    val focusOwner = (NodeUtils.requireOwner(node) as HostView).focusOwner
                    val hostView = NodeUtils.requireOwner(node) as View
                    // A view that is not a ViewGroup has no children to move between, so focus
                    // goes straight back to the host view.
                    if (view !is ViewGroup) {
                        if (!hostView.requestFocus()) {
                            throw IllegalStateException("host view did not take focus")
                        }
                        result = FocusResult.Default
                    } else {
                        val rect = EmbeddedFocus.focusRect(focusOwner, hostView, view)
                        // An unmapped direction falls back to 130, which is View.FOCUS_DOWN.
                        val androidDirection = FocusUtils.toAndroidDirection(direction) ?: 130
                        val finder = FocusFinder.getInstance()
                        val focused = node.focusedChild
                        // The search starts from the focused child if there is one, otherwise from
                        // the embedded view's rectangle, and runs over the whole host view.
                        val next = if (focused != null) {
                            finder.findNextFocus(hostView as ViewGroup, focused, androidDirection)
                        } else {
                            finder.findNextFocusFromRect(hostView as ViewGroup, rect, androidDirection)
                        }
                        // If the next view is still inside the embedded view, focus moves there
                        // and Cancel is returned; otherwise focus goes back to the host, which
                        // must accept it or an exception is thrown.
                        if (next != null && EmbeddedFocus.isDescendant(view, next)) {
                            next.requestFocus(androidDirection, rect)
                            result = FocusResult.Cancel
                        } else {
                            if (!hostView.requestFocus()) {
                                throw IllegalStateException("host view did not take focus")
                            }
                            result = FocusResult.Default
                        }
                    }
                }
                return result
            }
            7 -> {
                val value = (p1 as Number).toInt()
                // True only for 2 or 4; for example, 3 gives false.
                return value == 2 || value == 4
            }
            8 -> {
                val gain = (p1 as Number).toInt()
                val audio = (receiver as SettingsViewModel).audioStore
                // Mode 0 is Context.MODE_PRIVATE; apply() writes asynchronously, and the in-memory
                // settings are updated right after with the same gain.
                audio.context.getSharedPreferences("mofang_settings", 0).edit().putInt("mic_gain_percent", gain).apply()
                val settings = audio.settings
                settings.value = settings.value.copy(micGainPercent = gain)
                return Unit
            }
            9 -> {
                val gain = (p1 as Number).toInt()
                val audio = (receiver as SettingsViewModel).audioStore
                // Same steps as the microphone gain case, but for the live speaker gain key and
                // field.
                audio.context.getSharedPreferences("mofang_settings", 0).edit().putInt("live_speaker_gain_mb", gain).apply()
                val settings = audio.settings
                settings.value = settings.value.copy(liveSpeakerGainMb = gain)
                return Unit
            }
            10 -> {
                val enabled = p1 as Boolean
                val model = receiver as SettingsViewModel
                val dradaNoPrefs = model.dradaNoPrefs
                // Nothing happens when the stored state already matches, so repeating the same
                // value neither restarts nor stops the service.
                if (dradaNoPrefs.isEnabled() != enabled) {
                    PrefsWriter.putBoolean(dradaNoPrefs.prefs, "enabled", enabled)
                    model.dradaNoEnabled.value = enabled
                    val context = model.context
                    if (enabled) {
                        model.onDradaNoEnabled()
                        Helpers.startDradaNoService(context)
                    } else {
                        try {
                            // Disabling cancels the DradaNoKeepAlive work by name, stops the
                            // service and stops the player; a failure while cancelling is only
                            // logged, and the later steps still run.
                            val scheduler = WorkScheduler.getInstance(context)
                            val cancelTask: CancelTask = CancelByNameTask(scheduler, "DradaNoKeepAlive", true)
                            scheduler.taskExecutor.execute(cancelTask)
                        } catch (e: Throwable) {
                            LogHelpers.warn("keepalive cancel failed: ", e.message, "DradaNoService")
                        }
                        context.stopService(Intent(context, DradaNoService::class.java))
                        val player = model.player
                        // Stopping runs under the player's monitor, so it is serialized with other
                        // code that synchronizes on the same player.
                        synchronized(player) {
                            player.stop()
                        }
                    }
                }
                return Unit
            }
            11 -> {
                val soundName = p1 as String
                val model = receiver as SettingsViewModel
                // The lock sound name is stored first and then published to dradaNoName.
                PrefsWriter.putString(model.dradaNoPrefs.prefs, "lock_sound_name", soundName)
                model.dradaNoName.value = soundName
                return Unit
            }
            else -> {
                // Every kind other than 0–11 ends here and stores the unlock sound name.
                val soundName = p1 as String
                val model = receiver as SettingsViewModel
                PrefsWriter.putString(model.dradaNoPrefs.prefs, "unlock_sound_name", soundName)
                model.unlockSoundName.value = soundName
                return Unit
            }
        }
    }
}
