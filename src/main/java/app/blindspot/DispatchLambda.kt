/*
 * Implements one single-argument callback that performs one of 24 behaviours, chosen by `kind`:
 * kinds 0 to 22 and a fallback for any other value. `first` and `second` are captured values cast
 * per branch, and `arg` is the value passed at call time. The branches cover several jobs:
 * emitting lazy list and grid items, sending a Binder transaction, caching launchable-package
 * checks, and checking steering-key conflicts. Others build copies of edited automation rules,
 * create and switch the lyrics pane, toggle split and floating-widget visibility, and draw a trip
 * track on a map. Each caller must pair `kind` with the matching `first`/`second` types, or the
 * casts throw ClassCastException.
 */
package app.blindspot

import activity.HostActivity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.IBinder
import android.provider.Settings
import android.widget.ScrollView
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.LifecycleOwner
import app.automation.ui.ActionCategories
import app.automation.ui.ActionOption
import app.automation.ui.AutomationViewModel
import app.automation.ui.ComposeScreenBlock
import app.automation.ui.EditingRule
import app.automation.ui.RuleComposables
import app.automation.ui.TriggerParamOption
import app.battery.vm.DashboardContent
import app.blindspot.callbacks.OneArgFunction
import app.cluster.ProbeClient
import app.fetch.ListScope
import app.logging.AppLog
import app.semaphore.CacheMutex
import app.semaphore.LockWaiter
import app.settings.LyricsPane
import app.split.ItemContentFunction
import app.split.ItemTypeFunction
import app.split.SplitHost
import app.trips.TripStatsState
import app.trips.TripStatsViewModel
import app.trips.speedColor
import app.widget.WidgetController2
import app.widget.WidgetSettings
import cleanup.ReleaseHandler
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.PlaceEntity
import com.fenvevia.norririx.data.local.entity.TripPointEntity
import com.fenvevia.norririx.helper.CallbackDispatcher
import wrappers.SettingItem
import dispatch.HandlerDispatcher
import disposal.ObserverRemover
import effects.EntryHandler
import grid.GridScope
import items.ItemKeyFunction
import java.util.concurrent.ConcurrentHashMap
import json.JsonObject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import layout.SplitController
import lyrics.LyricsTab
import observers.ContextObserver
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline
import results.ResultLauncher
import rules.AutomationAction
import rules.TimelineEntry
import screens.EmptyStates
import state.MutableState2
import tasks.ResumeTask
import tasks.ViewTask

class DispatchLambda(
    val first: Any?,
    val kind: Int,
    val second: Any?,
) : OneArgFunction {

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val auto = first as SignalFilter
            // A negative retry count resets the filter before the handler object, which is the
            // return value, is built.
            if (auto.retries < 0) auto.reset()
            val preview = second as PreviewHolder
            EntryHandler(preview, 2, auto)
        }
        1 -> {
            val (k, v) = arg as Map.Entry<String, Long>
            // The map is read through the Ref at call time, so a later replacement of the Ref's
            // map is seen. `prev` is null for a key not in that map. The result reads "k
            // old->new", with both values formatted by the probe.
            val prev = (second as Ref.ObjectRef<Map<String, Long>>).element[k]
            val probe = first as ProbeClient
            "$k ${probe.format(prev)}->${probe.format(v)}"
        }
        2 -> {

            val methods = first as Array<String>
            val args = second as Array<String>
            val binder = arg as android.os.IBinder
            val data = android.os.Parcel.obtain()
            val reply = android.os.Parcel.obtain()
            try {
                data.writeInterfaceToken("com.fenvevia.cluster.menu.sdk.IClusterMenu")
                data.writeStringArray(methods)
                data.writeStringArray(args)
                // Flag 0 makes a two-way call. A false return from transact yields null. Otherwise
                // any remote exception is rethrown, and the reply's int is returned.
                if (!binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0)) {
                    null
                } else {
                    reply.readException()
                    reply.readInt()
                }
            } finally {
                // Both parcels are recycled on every path, including when transact or
                // readException throws.
                data.recycle()
                reply.recycle()
            }
        }
        3 -> {
            // On cancellation, drop the pending task from the handler.
            (first as HandlerDispatcher).handler.removeCallbacks(second as ResumeTask)
            Unit
        }
        4 -> {
            // The mutex is released for the owner recorded on the waiter.
            val owner = (second as LockWaiter).owner
            (first as CacheMutex).unlock(owner)
            Unit
        }
        5 -> {
            val pkg = arg as String
            val cache = first as ConcurrentHashMap<String, Boolean>
            // On a cache miss the package is resolved by asking for its launch intent.
            // `putIfAbsent` returns an earlier value if another thread stored one first, so the
            // first stored result wins.
            cache[pkg] ?: run {
                val resolved = (second as Context).packageManager.getLaunchIntentForPackage(pkg) != null
                cache.putIfAbsent(pkg, resolved) ?: resolved
            }
        }
        6 -> {
            val emitter = arg as GridScope
            val src = first as List<*>
            // Emits one grid item per element of `src`. The `second` callback is handed to each
            // item's content.
            emitter.items(
                src.size,
                ItemKeyFunction(CallbackDispatcher(13), 18, src),
                null,
                ItemTypeFunction(0, src),
                SettingItem(699646206, ItemContentFunction(src, second as OneArgFunction, 0), true),
            )
            Unit
        }
        7 -> {
            val keyCode = arg as Int
            val prefs = first as SharedPreferences
            val ctx = second as Context
            // The projection check runs first. When both checks match, the projection message is
            // returned. If the trigger key pref is unset, 351 is compared. Null is returned when
            // neither check matches.
            when {
                prefs.getBoolean("mirror_enabled", false) &&
                    keyCode == prefs.getInt("trigger_keycode", 351) ->
                    ctx.getString(R.string.automation_steering_key_occupied_projection)
                prefs.getBoolean("knob_play_pause", false) && keyCode == 353 ->
                    ctx.getString(R.string.automation_steering_key_occupied_knob)
                else -> null
            }
        }
        8 -> {
            val emitter = arg as ListScope
            val src = first as List<*>
            // Same item emission as kind 6, but for a list scope, with the view model passed to
            // each item's content.
            emitter.items(
                src.size,
                ItemKeyFunction(CallbackDispatcher(16), 19, src),
                ItemTypeFunction(1, src),
                SettingItem(-632812321, ItemContentFunction(src, second as AutomationViewModel, 1), true),
            )
            Unit
        }
        9 -> {
            // Maps the key to a string resource id, then fetches the string.
            val res = (second as Map<Int, Int>).getValue(arg as Int)
            (first as Context).getString(res)
        }
        10 -> {
            // Replaces the trigger's value and reports the updated entry.
            val value = arg as String
            val updated = (second as TimelineEntry).copy(value = value)
            (first as OneArgFunction).invoke(updated)
            Unit
        }
        11 -> {
            // Derives a human "label: value" line from a timeline entry's paramKey.
            val key = arg as String
            // When no trigger option has this paramKey, the raw key is used as the name.
            val name = ActionCategories.triggerOptions.find { it.paramKey == key }?.let { ActionCategories.triggerLabel(it, first as Context) } ?: key
            "$name: " + (second as JsonObject).get(key)
        }
        12 -> {
            // Appends a comparison trigger for the chosen parameter.
            val entry = arg as EditingRule
            val t = first as TriggerParamOption
            val paramKey = t.paramKey
            val label = ActionCategories.triggerLabel(t, second as Context)
            val chinese = t.chineseName
            // A new trigger starts with operator ">" and value "0". The caller gets a copy, and
            // `entry` itself is unchanged.
            entry.copy(triggers = entry.triggers + TimelineEntry(paramKey, chinese, ">", "0", label))
        }
        13 -> {
            // Appends an action for the chosen option.
            val entry = arg as EditingRule
            val t = first as ActionOption
            // Returns a copy with the action appended. The label comes from the option and the
            // context.
            entry.copy(actions = entry.actions + AutomationAction(t.key, ActionCategories.actionLabel(t, second as Context)))
        }
        14 -> {
            // Appends a place-enter trigger for the chosen place.
            val entry = arg as EditingRule
            val p = first as PlaceEntity
            val mapJson = RuleComposables.delayOptions
            // The trigger stores the place's id and name, plus a label formatted with the name.
            entry.copy(triggers = entry.triggers + TimelineEntry("Place", "位置", "==", "enter", (second as Context).getString(R.string.auto_trig_place_enter, p.name), "place_enter", p.id, p.name))
        }
        15 -> {
            val emitter = arg as ListScope
            val src = first as List<*>
            // Emits one row per element, giving each row's content the MutableState2.
            emitter.items(
                src.size,
                ItemKeyFunction(CallbackDispatcher(29), 22, src),
                ItemTypeFunction(4, src),
                SettingItem(-632812321, ItemContentFunction(src, second as MutableState2, 2), true),
            )
            // Placeholder row when the list is empty.
            if (src.isEmpty()) emitter.item(content = EmptyStates.noItems)
            Unit
        }
        16 -> {
            // A pane is created only for a HostActivity. It is stored in `first` so that kind 17
            // can reach it later. Any other context gets an empty ScrollView.
            val ctx = arg as Context
            val logContext = AppLog.appContext
            AppLog.info("LyricsPane", "AndroidView factory, act=${ctx is HostActivity}")
            (ctx as? HostActivity)?.let { act ->
                LyricsPane(act).also {
                    (first as MutableState2).value = it
                    (second as ResultLauncher?)?.let { launcher -> it.localDirLauncher = LauncherAction(launcher, 9) }
                }.let { pane ->
                    ScrollView(act).apply { addView(pane) }
                }
            } ?: ScrollView(ctx)
        }
        17 -> {
            val logContext = AppLog.appContext
            val tab = first as LyricsTab
            AppLog.info("LyricsPane", "update selected=$tab pane=${(second as MutableState2).value != null}")
            ((second as MutableState2).value as LyricsPane?)?.let { pane ->
                when (tab.ordinal) {
                    0 -> {
                        pane.tab = 0
                        pane.rebuild()
                    }
                    1 -> {
                        pane.tab = 1
                        pane.rebuild()
                    }
                    2 -> {
                        pane.tab = 2
                        pane.rebuild()
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            Unit
        }
        18 -> {
            val controller = first as BlindSpotController
            val adjusting = second as BlindSpotSide
            // The requested side is set before the timer coroutine starts, so the coroutine can
            // see it. The returned handler holds the controller.
            controller.requestedSide = adjusting
            controller.scope.launch(block = AdjustTimerCoroutine(adjusting, controller, null))
            ReleaseHandler(controller, 10)
        }
        19 -> {
            val ctx = second as Context
            // Registers the observer and returns a remover that holds the owner, the observer and
            // the context.
            val obs = ContextObserver(ctx, 2)
            (first as LifecycleOwner).lifecycle.addObserver(obs)
            ObserverRemover(first as LifecycleOwner, obs, ctx, 2)
        }
        20 -> {
            // Sync only on a change so this stays effectively idempotent.
            val target = arg as Int == 1
            val held = SplitController.selectedSections
            val vis = second as MutableState2
            // The host is called only when the state differs. A repeated 1 after 1 does nothing.
            if (target != (vis.value as Boolean)) {
                (first as SplitHost).setVisible(target)
                vis.value = target
            }
            Unit
        }
        21 -> {
            // Enabling needs the overlay permission; without it the system settings screen is opened instead.
            val enable = arg as Boolean
            val prefs = (second as WidgetSettings).prefs
            if (enable) {
                val ctx = first as Context
                if (Settings.canDrawOverlays(ctx)) {
                    prefs.edit().putBoolean("floating_widget_enabled", true).apply()
                    WidgetController2.show(ctx)
                } else {
                    val uri = Uri.parse("package:${ctx.packageName}")
                    ctx.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            } else {
                prefs.edit().putBoolean("floating_widget_enabled", false).apply()
                WidgetController2.destroy()
            }
            Unit
        }
        22 -> {
            val map = arg as MapView
            val geoPoints = first as List<GeoPoint>
            val points = second as List<TripPointEntity>
            // All overlays are cleared on each call, so redraws don't stack lines. With fewer than
            // two points, the map is just cleared and invalidated.
            map.getOverlays().clear()

            if (geoPoints.size >= 2) {
                // Polyline shape (stroke under)
                val n = geoPoints.size - 1
                // Outline segments are added before the colour pass, so they sit beneath it. They
                // are 14 wide and dark with alpha 180, versus 8 for the fill, leaving a 3-pixel
                // border on each side.
                for (i in 0 until n) {
                    val line = Polyline()
                    line.setPoints(listOf(geoPoints[i], geoPoints[i + 1]))
                    line.getOutlinePaint().color = Color.argb(180, 0, 0, 0)
                    line.getOutlinePaint().strokeWidth = 8f + 6f
                    line.getOutlinePaint().isAntiAlias = true
                    line.getOutlinePaint().strokeCap = Paint.Cap.ROUND
                    // A null info window means tapping a segment opens no popup.
                    line.setInfoWindow(null)
                    map.getOverlays().add(line)
                }

                // Polyline fill (per-segment color)
                repeat(geoPoints.size - 1) { i ->
                    val segColor = speedColor(points[i].speedKmh ?: 0.0)
                    val line = Polyline()
                    line.setPoints(listOf(geoPoints[i], geoPoints[i + 1]))
                    line.getOutlinePaint().color = segColor.toArgb()
                    line.getOutlinePaint().strokeWidth = 8f
                    line.getOutlinePaint().isAntiAlias = true
                    line.getOutlinePaint().strokeCap = Paint.Cap.ROUND
                    line.setInfoWindow(null)
                    map.getOverlays().add(line)
                }

                // Fit map to track bounds
                try {
                    val bb = BoundingBox.fromGeoPoints(geoPoints)
                    // Fitting is posted to run later on the view. If the bounding box can't be
                    // built, the map is just centred on the first point.
                    map.post(ViewTask(map, 13, bb))
                } catch (e: Exception) {
                    map.getController().setCenter(geoPoints.first())
                }
            }
            map.invalidate()
        }
        else -> {
            val emitter = arg as ListScope
            val expanded = first as MutableState2
            // Builds a three-level tree: months, then days when the month key is in
            // expandedMonths, then a header and trips when the day is in expandedDays. Prefixed
            // keys keep levels distinct. Month M and day D give "month_M", "day_M_D" and
            // "header_M_D".
            val state = expanded.value as TripStatsState
            val activeTab = second as TripStatsViewModel
            // Month rows
            for (monthGrp in state.months) {
                val monthKey = monthGrp.yearMonth
                SettingItem(1656248623, ComposeScreenBlock(monthGrp, activeTab, expanded, 15), true).let { emitter.item(key = "month_$monthKey", content = it) }

                // Day nodes - visible if parent month is expanded
                val currentState = expanded.value as TripStatsState
                if (monthKey in currentState.expandedMonths) {
                    for (dayGrp in monthGrp.days) {
                        val dayKey = dayGrp.date
                        SettingItem(1101049234, ComposeScreenBlock(dayGrp, activeTab, expanded, 16), true).let { emitter.item(key = "day_${monthKey}_$dayKey", content = it) }

                        // Day header nodes - visible if parent day is expanded
                        val currentState2 = expanded.value as TripStatsState
                        if (dayKey in currentState2.expandedDays) {
                            val headerKey = "${monthKey}_$dayKey"
                            SettingItem(
                                -1097567785,
                                DashboardContent(expanded, 4),
                                true
                            ).let { emitter.item(key = "header_$headerKey", content = it) }

                            // Trip nodes
                            for (trip in dayGrp.trips) {
                                // Trip keys use only the trip id, so ids must be unique across all
                                // days for the keys to stay distinct.
                                SettingItem(-1405226379, ComposeScreenBlock(trip, activeTab, expanded, 17), true).let { emitter.item(key = "trip_${trip.id}", content = it) }
                            }
                        }
                    }
                }
            }
            Unit
        }
    }
}
