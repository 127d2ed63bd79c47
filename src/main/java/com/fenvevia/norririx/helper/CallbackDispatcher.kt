/*
 * Maps a numeric index to one single-argument callback body, so one class can serve as many
 * different lambdas. Each instance is fixed to one branch by its index, and invoke casts the
 * untyped argument to the type that branch expects, so a wrong type throws ClassCastException.
 * Branches forward to HelperDaemon or HelperBinder, write log lines, format numbers and property
 * text, read ids or package names from entities, or return an edited copy of an EditingRule.
 */
package com.fenvevia.norririx.helper

import app.automation.ui.EditingRule
import app.launcher.ui.AppItem
import app.split.AppEntry
import app.split.SwapAction
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.data.local.entity.RuleLogEntity
import json.JsonArray
import json.JsonObject
import rules.AutomationAction
import rules.TimelineEntry
import time.TimeFormat
import java.util.concurrent.CancellationException

/**
 * The index picks the branch for the life of the instance; invoke returns the branch's last
 * expression, which is Unit for the branches that only log or check a type.
 */
internal class CallbackDispatcher(val index: Int) : (Any?) -> Any? {
    override operator fun invoke(t0: Any?): Any? = when (index) {
        // A Kotlin Long passed as Any? is boxed as java.lang.Long, so this cast succeeds and
        // toLong unboxes it.
        0 -> { HelperDaemon.sleep((t0 as java.lang.Long).toLong()) }
        1 -> {
            val p0 = t0 as Int
            HelperBinder.getTaskActivityType(p0)
        }
        2 -> {
            HelperBinder.sleep((t0 as java.lang.Long).toLong())
        }
        3 -> {
            HelperBinder.taskModeStateFor((t0 as Int).toInt())
        }
        4 -> {
            HelperBinder.findTaskIdForPackage((t0 as String))
        }
        5 -> {
            HelperBinder.pauseThread((t0 as java.lang.Long).toLong())
        }
        6 -> {
            val p0 = t0 as Int
            HelperBinder.taskModeState(p0)
        }
        7 -> {
            android.util.Log.i("NavA11yFeed", (t0 as String))
            Unit
        }
        8 -> {
            val p0 = t0 as Pair<*, *>
            // Builds property text, e.g. ("x", null) gives prop[x]=unset and ("x", "1") gives
            // prop[x]=1.
            run { val name = (p0.first as String)
    val unset = p0.second as String?
    "prop[" + name + "]=" + (unset ?: "unset") }
        }
        // True only when the argument is exactly 3; branches 9 and 10 give the same result.
        9 -> ((t0 as Int) == 3)
        10 -> ((t0 as Int) == 3)
        11 -> {
            // Only checks the argument type and returns Unit; any other type throws.
            t0 as SwapAction
            Unit
        }
        12 -> {
            t0 as String
            Unit
        }
        13 -> {
            run { (t0 as AppEntry).packageName }
        }
        14 -> {
            // Null and CancellationException are ignored, so ordinary coroutine cancellation logs
            // nothing, while any other error is logged with its stack trace.
            val e = t0 as Throwable?
    if (e != null && e !is CancellationException) {
        android.util.Log.w("SplitSessionMgr", "changeApp failed:", e)
    }
            Unit
        }
        15 -> {
            val e = t0 as Throwable?
    if (e != null && e !is CancellationException) {
        android.util.Log.w("SplitSessionMgr", "start failed:", e)
    }
            Unit
        }
        16 -> {
            run { (t0 as RuleEntity).id }
        }
        17 -> {
            // copy returns a new rule whose triggers combine by OR; the rule passed in is not
            // changed.
            run { (t0 as EditingRule).copy(triggerLogic = "OR") }
        }
        18 -> {
            val p0 = t0 as EditingRule
            // Appends a time-range trigger from minute 480 to minute 600 with an empty day list;
            // value carries the range as JSON and name carries the same range as from-to text.
            val defaultDays = emptySet<Int>()
    val jsonStr = JsonObject().apply {
        put(TimeFormat.formatMinutes(480), "from")
        put(TimeFormat.formatMinutes(600), "to")
        put(JsonArray(defaultDays.toList()), "days")
    }.toString()
    val displayVal = "${TimeFormat.formatMinutes(480)}-${TimeFormat.formatMinutes(600)}"
    
    val timeTrigger = TimelineEntry(
        key = "Schedule",
        id = "时间表",
        operator = "==",
        value = jsonStr,
        name = displayVal,
        sType = "time_range"
    )

    p0.copy(triggers = p0.triggers + timeTrigger)
        }
        19 -> {
            val p0 = t0 as EditingRule
            p0.copy(triggerLogic = "AND")
        }
        20 -> {
            val p0 = t0 as EditingRule
            // Appends a press trigger for button 1 after any triggers the rule already has.
            val trigger = TimelineEntry(
        key = "button",
        id = "",
        operator = "==",
        value = "1",
        name = "Кнопка 1",
        sType = "button_press"
    )
    p0.copy(triggers = p0.triggers + trigger)
        }
        21 -> {
            val p0 = t0 as EditingRule
            // Appends a trigger for steering key 0 after the existing triggers.
            val trigger = TimelineEntry(
        key = "steering_key",
        id = "",
        operator = "==",
        value = "0",
        name = "Клавиша 0",
        sType = "steering_key"
    )
    p0.copy(triggers = p0.triggers + trigger)
        }
        22 -> {
            run { (t0 as RuleLogEntity).id }
        }
        23 -> {
            run { (t0 as AutomationAction).getDisplayName() }
        }
        24 -> {
            val p0 = t0 as Float
            // %.0f rounds to a whole number, e.g. 21.6f gives "22"; String.format uses the default
            // locale, so branches 25 and 26 can print a comma as the decimal separator.
            String.format("%.0f", p0)
        }
        25 -> {
            (t0 as Float).let { tempC ->
        String.format("%.3f", tempC)
    }
        }
        26 -> {
            String.format("%.1f", (t0 as Float))
        }
        // Keeps only digits and dots, e.g. "21.5°C" gives "21.5"; a minus sign is dropped too, so
        // "-3" gives "3".
        27 -> {
            ((t0 as String)).filter { it.isDigit() || it == '.' }
        }
        28 -> {
            run { (t0 as AppItem).packageName }
        }
        else -> {
            // Every index not matched above, 28 included, reads AppItem.packageName.
            run { (t0 as AppItem).packageName }
        }
    }
}
