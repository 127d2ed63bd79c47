/*
 * Implements one single-argument function whose behavior is fixed by kind at construction. Each
 * branch casts the argument to the type it expects, so a mismatched argument throws
 * ClassCastException.
 */
package app.dashboard

import app.settings2.SettingsSections
import app.settings2.SteeringWheelStopTask
import app.amp.SoundEffectItem
import app.logging.LogEntry
import q0.L_2

/**
 * 按 kind 分派的单参数 lambda 集合。
 */
internal class LambdaSwitch(
    private val kind: Int
) : Function1<Any?, Any?> {
    /**
     * Any kind outside 0 to 8 falls to the last branch, which expects a LogEntry.
     */
    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> { val stats = arg as ContentHolder; stats.id }
            1 -> { val m = arg as L_2; m.a(0.06f); Unit }
            2 -> { val m = arg as L_2; m.a(0.06f); Unit }
            3 -> {
                val opts = arg as androidx.navigation.NavOptionsBuilder
                // 导航时回退栈弹出到 "welcome" 路由
                opts.popUpTo("welcome") { inclusive = true }
                Unit
            }
            4 -> { SteeringWheelStopTask() }
            5 -> { val it = arg as Boolean; SettingsSections.sectionCount; Unit }
            // A pair is formatted as first=second; for example, ("a", 1) gives "a=1".
            6 -> { val it = arg as Pair<*, *>; "${it.first}=${it.second}" }
            // For example, 0 gives "默认" and 25 gives "25%".
            7 -> { val percent = arg as Int; if (percent == 0) "默认" else "$percent%" }
            8 -> { val item = arg as SoundEffectItem; item.name }
            else -> { val it = arg as LogEntry; it.toString() }
        }

}
