/*
 * Runs one of three click actions, chosen by `kind`, which each public constructor fixes. Kind 0
 * sets the preview's bounds mode and starts preview setup on an IO coroutine. Kind 1 toggles one
 * day in a schedule and reports the changed copy. Kind 2 sets a state to false and reports a
 * copied timeline entry. All six fields are stored untyped and cast back inside `invoke`.
 */
package app.blindspot

import android.content.Context
import app.automation.ScheduleSpec
import app.automation.ui.RuleComposables
import app.blindspot.callbacks.ClickCallback
import app.blindspot.callbacks.OneArgFunction
import com.fenvevia.norririx.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import rules.TimelineEntry
import state.MutableState2

/**
 * Build objects through the public constructors only: `invoke` casts each field to the type its
 * constructor took, so a mismatched `kind` throws ClassCastException.
 */
class DeferredAction private constructor(
    val kind: Int,
    val count: Int,
    val owner: Any?,
    val state: Any?,
    val event: Any?,
    val context: Any?,
) : ClickCallback {

    /**
     * Parameter order differs from the private constructor. Here the `context` slot holds a
     * SignalFilter and `event` holds a MutableState2.
     */
    constructor(count: Int, owner: PreviewHolder, state: MutableState2, context: SignalFilter, event: MutableState2) :
        this(0, count, owner, state, event, context)

    constructor(count: Int, owner: ScheduleSpec, state: OneArgFunction, event: TimelineEntry, context: Context) :
        this(1, count, owner, state, event, context)

    constructor(owner: OneArgFunction, event: TimelineEntry, count: Int, context: Context, state: MutableState2) :
        this(2, count, owner, state, event, context)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Pick the destination rect and re-apply the current view size.
            val defaultRect = PipSettingsDialog.RIGHT_QUARTER
            val s = state as MutableState2
            s.value = count
            val preview = owner as PreviewHolder
            // A count of 0 selects RIGHT_QUARTER bounds. Any other count clears the bounds to
            // null.
            preview.bounds = if (count == 0) PipSettingsDialog.RIGHT_QUARTER else null
            val sv = preview.textureView
            // The size is re-applied only when a texture view exists, using its current width and
            // height.
            if (sv != null) preview.applySurfaceSize(sv.width, sv.height)
            // Each click makes a new scope, and the launched job is not kept here.
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch(block = PreviewSetupCoroutine(context as SignalFilter, preview, count, event as MutableState2, null))
            Unit
        }
        1 -> {

            val spec = owner as ScheduleSpec
            val days = spec.days
            // This is a toggle. With days {1, 3}, a count of 3 gives {1} and a count of 5 gives
            // {1, 3, 5}.
            val newDays = if (count in days) days - count else days + count
            // Only a copy carries the new days, so `spec` itself stays unchanged.
            RuleComposables.reportSchedule(state as OneArgFunction, event as TimelineEntry, context as Context, spec.copy(days = newDays))
            Unit
        }
        else -> {
            val delays = RuleComposables.delayOptions
            (state as MutableState2).value = false
            val secondsStr = count.toString()
            // `count` fills both the entry's value and the formatted label. For example, 30 gives
            // the value "30".
            val label = (context as Context).getString(R.string.automation_trigger_button_label, count)
            (owner as OneArgFunction).invoke((event as TimelineEntry).copy(value = secondsStr, text = label))
            Unit
        }
    }
}
