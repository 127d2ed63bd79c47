package app.automation.ui

import app.automation.model.TimelineEntry
import app.blindspot.callbacks.ClickCallback
import app.blindspot.callbacks.OneArgFunction
import app.blindspot.callbacks.ThreeArgFunction
import androidx.compose.runtime.MutableState

/**
 * Dispatch by [mode]:
 *  0 — place trigger: emit the TimelineEntry with place_enter/place_exit kind and its label
 *  1 — when [isExit] is set, pass the key, the trimmed text and the flag to the callback
 */
class TriggerEventAction : ClickCallback {

    val mode: Int
    val base: String
    val extra: Any
    val target: Any
    val payload: Any
    val isExit: Boolean

    // Place trigger (mode 0)
    constructor(
        isArrived: Boolean,
        selectedEntry: String,
        prefillCoordinates: String,
        onEntrySelected: OneArgFunction,
        alsoRequireAvoid: TimelineEntry,
    ) {
        // The fields are shared between modes and invoke casts them back by mode, so each
        // constructor must store the types its branch expects.
        mode = 0
        isExit = isArrived
        base = selectedEntry
        extra = prefillCoordinates
        target = onEntrySelected
        payload = alsoRequireAvoid
    }

    // Text and flag form (mode 1)
    constructor(
        isEnabled: Boolean,
        onSubmit: ThreeArgFunction,
        key: String,
        textState: MutableState<String>,
        flagState: MutableState<Boolean>,
    ) {
        mode = 1
        isExit = isEnabled
        extra = onSubmit
        base = key
        target = textState
        payload = flagState
    }

    override fun invoke() {
        when (mode) {
            // 0 — place trigger: write the matching TimelineEntry.
            0 -> {
                // Here isExit holds isArrived: true yields "place_enter" and false yields
                // "place_exit".
                val kind = if (isExit) "place_enter" else "place_exit"
                // The text is base for place_enter and extra otherwise, followed by the place name
                // in guillemets, or "?" when it is null.
                val text = "${if (kind == "place_enter") base else extra} «" +
                    (payload as TimelineEntry).placeName.let { it ?: "?" } + "»"
                val out = payload.copy(sType = kind, name = text)
                (target as OneArgFunction).invoke(out)
            }
            // 1 — key + trimmed text + flag.
            else -> {
                // While isExit, set from isEnabled, is false, nothing is submitted.
                if (isExit) {
                    val automationState = AutomationState.items
                    // The text is trimmed before submission and the flag is passed as read.
                    val text = (target as MutableState<*>).value as String
                    val flag = (payload as MutableState<*>).value as Boolean
                    (extra as ThreeArgFunction).invokeThree(base, text.trim(), flag)
                }
            }
        }
    }
}
