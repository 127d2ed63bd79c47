/*
 * Packs one UI action into a zero-argument function object: the constructor stores a receiver, an
 * integer opcode and an argument, and invoke casts both objects to the types that opcode needs and
 * runs that action. Most actions do one of four things. They toggle a key in an expanded set, or
 * set a field, through a view model's uiState flow. Others launch a view model coroutine, write a
 * Compose MutableState, or hand a value to a callback. Flows are read when invoke runs, but a
 * SettingsUiState receiver is the snapshot passed in at construction. Only opcode 1 returns a
 * value other than Unit.
 */
package app.cover

import app.automation.model.AutomationAction
import adb.device.AdbConnection
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.automation.ui.AutomationViewModel
import app.battery.vm.BatteryViewModel
import app.battery.vm.ChargeDaySummary
import app.battery.vm.ChargeMonthSummary
import app.battery.vm.FuelDayGroup
import app.battery.vm.FuelMonthGroup
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.FuelEntity
/* Out of the build with opcodes 11-14 (see invoke):
import insights.EnergySection
*/
import app.dashboard.InsightsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
/*
import lyrics.LyricsMode
*/
import app.repository.VehicleType
import app.settings2.CapturedKey
import app.settings2.HomeViewModel
import app.settings2.SettingsUiState
import app.trips.DayGroup
import app.trips.MonthGroup
import app.trips.TripStatsViewModel
import app.widget.WidgetPrefListener
import app.widget.WidgetSettings

/**
 * Shared no-argument callback; [opcode] selects the action run on [receiver] and [argument].
 */
class CardCallbackFactory(
    val receiver: Any?,
    val opcode: Int,
    val argument: Any?
) : () -> Any? {
    /**
     * These casts target generic types such as MutableState<Boolean>, function types and
     * ActivityResultLauncher<Array<String>>, whose type arguments are erased at run time, so a
     * wrong type argument fails only where the value is used later, not at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Each branch casts before its side effects, so a receiver or argument of another class,
        // or null, throws before anything changes.
        when (opcode) {
            0 -> {
                val state = receiver as ColorPickerState
                val view = argument as OverlaySettingsView
                // The same fixed value goes to the in-memory picker state and to the stored
                // preferences, so the picker and the saved setting agree.
                val color = -10432
                state.setColor(color)
                view.prefs.saveColor(color)
                // settingsStore is invoked only after both writes above.
                view.settingsStore.invoke()
                return Unit
            }
            1 -> {
                val connection = receiver as AdbConnection
                val reason = argument as String
                // The result of disconnect is passed back unchanged as invoke's result.
                return connection.disconnect(reason)
            }
            2 -> {
                val viewModel = receiver as AutomationViewModel
                val disabled = argument as MutableState<Boolean>
                // launch returns at once, so the line below sets disabled to true before the
                // export on the IO dispatcher finishes, or even starts; cancelling viewModelScope
                // cancels the export.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.exportShareCode()
                }
                disabled.value = true
                return Unit
            }
            3 -> {
                val callback = receiver as (String) -> Unit
                val action = argument as AutomationAction
                // Only the action's command string reaches the callback, not the action.
                callback.invoke(action.command)
                return Unit
            }
            4 -> {
                val viewModel = receiver as BatteryViewModel
                val monthKey = (argument as ChargeMonthSummary).monthKey
                // update applies the lambda to the current state and retries if another writer
                // changed it meanwhile, so the lambda may run more than once; toMutableSet builds
                // a fresh set each time instead of mutating the set the current state holds.
                // Example: with expandedMonths {A, B}, invoking for month A gives {B}, and
                // invoking again gives {A, B}.
                viewModel.uiState.update { state ->
                    val next = state.expandedMonths.toMutableSet()
                    if (next.contains(monthKey)) {
                        next.remove(monthKey)
                    } else {
                        next.add(monthKey)
                    }
                    state.copy(expandedMonths = next)
                }
                return Unit
            }
            5 -> {
                val viewModel = receiver as BatteryViewModel
                val dayKey = (argument as ChargeDaySummary).dayKey
                viewModel.uiState.update { state ->
                    val next = state.expandedDays.toMutableSet()
                    if (next.contains(dayKey)) {
                        next.remove(dayKey)
                    } else {
                        next.add(dayKey)
                    }
                    state.copy(expandedDays = next)
                }
                return Unit
            }
            6 -> {
                val viewModel = receiver as BatteryViewModel
                val record = argument as ChargeEntity
                // activeCharge is replaced outright, with no comparison against the previous
                // record.
                viewModel.uiState.update { state ->
                    state.copy(activeCharge = record)
                }
                return Unit
            }
            7 -> {
                val viewModel = receiver as BatteryViewModel
                val monthKey = (argument as FuelMonthGroup).monthKey
                viewModel.uiState.update { state ->
                    val next = state.expandedFuelMonths.toMutableSet()
                    // add returns false when the key is already present, so this one line does the
                    // same toggle as the contains check in opcodes 4 and 5: for {X}, add(X) fails
                    // and X is removed; for {}, add(X) succeeds and leaves {X}.
                    if (!next.add(monthKey)) next.remove(monthKey)
                    state.copy(expandedFuelMonths = next)
                }
                return Unit
            }
            8 -> {
                val viewModel = receiver as BatteryViewModel
                val dayKey = (argument as FuelDayGroup).dayKey
                viewModel.uiState.update { state ->
                    val next = state.expandedFuelDays.toMutableSet()
                    if (!next.add(dayKey)) next.remove(dayKey)
                    state.copy(expandedFuelDays = next)
                }
                return Unit
            }
            9 -> {
                val viewModel = receiver as BatteryViewModel
                val record = argument as FuelEntity
                viewModel.uiState.update { state ->
                    state.copy(activeFuel = record)
                }
                return Unit
            }
            10 -> {
                val viewModel = receiver as InsightsViewModel
                val type = argument as VehicleType
                // The UI shows the new vehicle type at once, while saveCarType runs later in a
                // coroutine on viewModelScope, so the screen has already changed even if saving
                // fails or the scope is cancelled.
                viewModel.uiState.update { state ->
                    state.copy(vehicleType = type)
                }
                viewModel.viewModelScope.launch {
                    viewModel.saveCarType(type)
                }
                return Unit
            }
            /* Out of the build: opcodes 11-14 need insights.EnergySection and lyrics.LyricsMode, which the
             * tree does not hold; nothing builds them. Kept as they stood:
            11 -> {
                val section = receiver as EnergySection
                val viewModel = argument as InsightsViewModel
                // This when is exhaustive over EnergySection. CHARGE and TRIP share the details
                // toggle, and only ADVANCED has its own.
                when (section) {
                    EnergySection.ADVANCED -> viewModel.toggleAdvanced()
                    EnergySection.CHARGE, EnergySection.TRIP -> viewModel.toggleDetails()
                }
                return Unit
            }
            12 -> {
                val section = receiver as EnergySection
                val pickerVisible = argument as MutableState<EnergySection>
                pickerVisible.value = section
                return Unit
            }
            13 -> {
                val callback = receiver as (LyricsMode) -> Unit
                val mode = argument as LyricsMode
                callback.invoke(mode)
                return Unit
            }
            14 -> {
                val mode = receiver as LyricsMode
                val menuExpanded = argument as MutableState<LyricsMode>
                menuExpanded.value = mode
                return Unit
            }
            */
            15 -> {
                val callback = receiver as (Int?) -> Unit
                // keyCode is an Int?, so a null key code reaches the callback as null.
                val keyCode = (argument as CapturedKey).keyCode
                callback.invoke(keyCode)
                return Unit
            }
            16 -> {
                val state = receiver as SettingsUiState
                val viewModel = argument as HomeViewModel
                // The branch is chosen from the SettingsUiState captured when this object was
                // built, not from any newer state, so repeated invocations of one instance all
                // start, or all stop, recording.
                if (state.isRecordingLogs) {
                    viewModel.viewModelScope.launch {
                        viewModel.stopLogRecording()
                    }
                } else {
                    viewModel.viewModelScope.launch {
                        viewModel.startLogRecording()
                    }
                }
                return Unit
            }
            17 -> {
                val launcher = receiver as ActivityResultLauncher<Array<String>>
                val openExportDialog = argument as MutableState<Boolean>
                // The dialog flag is cleared before launching, so the dialog closes whatever the
                // launcher later returns; the array holds the single MIME type given to the
                // launcher as input.
                openExportDialog.value = false
                launcher.launch(arrayOf("application/zip"))
                return Unit
            }
            18 -> {
                val state = receiver as SettingsUiState
                // With no share code nothing happens: the argument is not even cast, and there is
                // no clipboard write and no toast.
                if (state.shareCode != null) {
                    val context = argument as Context
                    // "clipboard" is the value of Context.CLIPBOARD_SERVICE; if getSystemService
                    // returns null, the cast on the next line throws.
                    val clipboardService = context.getSystemService("clipboard")
                    val clipboard = clipboardService as ClipboardManager
                    // The first argument is only the clip's label; the copied text is
                    // state.shareCode.
                    val clip = ClipData.newPlainText("norririx share code", state.shareCode)
                    clipboard.setPrimaryClip(clip)
                    // 0 is the value of Toast.LENGTH_SHORT.
                    Toast.makeText(context, context.getString(R.string.settings_share_code_copied), 0).show()
                }
                return Unit
            }
            19 -> {
                val viewModel = receiver as TripStatsViewModel
                // Same toggle as opcode 4, but on the trip view model's state and keyed by the
                // group's yearMonth.
                val monthKey = (argument as MonthGroup).yearMonth
                viewModel.uiState.update { state ->
                    val next = state.expandedMonths.toMutableSet()
                    if (next.contains(monthKey)) {
                        next.remove(monthKey)
                    } else {
                        next.add(monthKey)
                    }
                    state.copy(expandedMonths = next)
                }
                return Unit
            }
            20 -> {
                val viewModel = receiver as TripStatsViewModel
                // Same toggle as opcode 5, keyed by the day group's date.
                val dayKey = (argument as DayGroup).date
                viewModel.uiState.update { state ->
                    val next = state.expandedDays.toMutableSet()
                    if (next.contains(dayKey)) {
                        next.remove(dayKey)
                    } else {
                        next.add(dayKey)
                    }
                    state.copy(expandedDays = next)
                }
                return Unit
            }
            21 -> {
                val widget = receiver as WidgetSettings
                val listener = argument as WidgetPrefListener
                // SharedPreferences ignores removal of a listener that is not registered, so
                // repeated invocations leave the preferences unchanged.
                widget.prefs.unregisterOnSharedPreferenceChangeListener(listener)
                return Unit
            }
            22 -> {
                // Opcodes 22 to 25 run the same cast and unregister steps as opcode 21.
                val widget = receiver as WidgetSettings
                val listener = argument as WidgetPrefListener
                widget.prefs.unregisterOnSharedPreferenceChangeListener(listener)
                return Unit
            }
            23 -> {
                val widget = receiver as WidgetSettings
                val listener = argument as WidgetPrefListener
                widget.prefs.unregisterOnSharedPreferenceChangeListener(listener)
                return Unit
            }
            24 -> {
                val widget = receiver as WidgetSettings
                val listener = argument as WidgetPrefListener
                widget.prefs.unregisterOnSharedPreferenceChangeListener(listener)
                return Unit
            }
            25 -> {
                val widget = receiver as WidgetSettings
                val listener = argument as WidgetPrefListener
                widget.prefs.unregisterOnSharedPreferenceChangeListener(listener)
                return Unit
            }
            else -> {
                // else is reached by every opcode without its own branch, negative ones included,
                // and casts to WidgetSettings and WidgetPrefListener, so such an opcode with any
                // other receiver or argument throws.
                val widget = receiver as WidgetSettings
                val listener = argument as WidgetPrefListener
                widget.prefs.unregisterOnSharedPreferenceChangeListener(listener)
                return Unit
            }
        }
    }
}
