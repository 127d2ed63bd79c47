/*
 * Implements a no-argument action whose three constructors each fix a mode and store their
 * arguments in shared, loosely typed fields, which invoke casts back according to that mode. Mode
 * 0 resets a preview and then reports four percentage states to a callback. Mode 1 builds an
 * edited FuelEntity from text states and passes it to a callback. Mode 2 saves overlay geometry to
 * SharedPreferences and then reprojects it through a helper in the background. Field names fit
 * mode 2; the other modes reuse the same fields for other data.
 */
package app.blindspot

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.automation.ui.AutomationUiState
import app.cluster.HelperEntryPoint
import com.fenvevia.norririx.data.local.entity.FuelEntity
import kotlinx.coroutines.launch

/** Save action shared by several call sites; [mode] selects the body. */
class FuelSaveAction : () -> Unit {
    /**
     * Set only by the constructors to 0 (preview), 1 (fuel entry) or 2 (preferences), so the else
     * branch of invoke runs only for mode 2.
     */
    val mode: Int
    /**
     * Holds a function in modes 0 and 1 and SharedPreferences in mode 2.
     */
    val callback: Any?
    val context: Any?
    val widthPct: MutableState<*>
    val heightPct: MutableState<*>
    val offsetXPct: MutableState<*>
    val offsetYPct: MutableState<*>
    val scalePct: MutableState<*>
    /**
     * Holds a PreviewConfig in mode 0, the total-cost text state in mode 1 and a HelperEntryPoint
     * in mode 2.
     */
    val helperHolder: Any?

    constructor(
        callback: (FuelEntity) -> Unit,
        entity: FuelEntity,
        widthPct: MutableState<*>,
        heightPct: MutableState<*>,
        offsetXPct: MutableState<*>,
        offsetYPct: MutableState<*>,
        scalePct: MutableState<*>,
        helperHolder: MutableState<*>,
    ) {
        // In mode 1, widthPct holds the timestamp and heightPct the price. offsetXPct holds
        // liters, offsetYPct kilometers, scalePct the odometer and helperHolder the total cost.
        mode = 1
        this.callback = callback
        context = entity
        this.widthPct = widthPct
        this.heightPct = heightPct
        this.offsetXPct = offsetXPct
        this.offsetYPct = offsetYPct
        this.scalePct = scalePct
        this.helperHolder = helperHolder
    }

    constructor(
        callback: (Int, Int, Int, Int) -> Unit,
        widthPct: MutableState<*>,
        holder: PreviewHolder,
        config: PreviewConfig,
        heightPct: MutableState<*>,
        offsetXPct: MutableState<*>,
        offsetYPct: MutableState<*>,
        scalePct: MutableState<*>,
    ) {
        // In mode 0, context holds the PreviewHolder and helperHolder the PreviewConfig.
        mode = 0
        this.callback = callback
        this.widthPct = widthPct
        context = holder
        helperHolder = config
        this.heightPct = heightPct
        this.offsetXPct = offsetXPct
        this.offsetYPct = offsetYPct
        this.scalePct = scalePct
    }

    constructor(
        prefs: SharedPreferences,
        context: Context,
        entryPoint: HelperEntryPoint,
        widthPct: MutableState<*>,
        heightPct: MutableState<*>,
        offsetXPct: MutableState<*>,
        offsetYPct: MutableState<*>,
        scalePct: MutableState<*>,
    ) {
        // In mode 2, callback holds the preferences and helperHolder the entry point.
        mode = 2
        callback = prefs
        this.context = context
        helperHolder = entryPoint
        this.widthPct = widthPct
        this.heightPct = heightPct
        this.offsetXPct = offsetXPct
        this.offsetYPct = offsetYPct
        this.scalePct = scalePct
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (mode) {

            0 -> {
                // The four values are read only after resetAndLoad returns. The width state goes
                // to resetAndLoad and is not passed to the callback.
                PipSettingsDialog.resetAndLoad(
                    widthPct,
                    context as PreviewHolder,
                    helperHolder as PreviewConfig,
                )
                (callback as (Int, Int, Int, Int) -> Unit).invoke(
                    (heightPct.value as Number).toInt(),
                    (offsetXPct.value as Number).toInt(),
                    (offsetYPct.value as Number).toInt(),
                    (scalePct.value as Number).toInt(),
                )
            }

            // The timestamp state must hold a Number and the other states Strings, or the casts
            // throw. The odometer uses toIntOrNull, so "120345" gives 120345 but "120345.0" gives
            // null.
            1 -> {
                // Unparsable text becomes null instead of throwing: "12.5" gives 12.5 and "12,5"
                // gives null.
                val entity = (context as FuelEntity).copy(
                    timestamp = (widthPct.value as Number).toLong(),
                    pricePerLiter = (heightPct.value as String).toDoubleOrNull(),
                    litersUsed = (offsetXPct.value as String).toDoubleOrNull(),
                    kilometersSinceLast = (offsetYPct.value as String).toDoubleOrNull(),
                    odometerKm = (scalePct.value as String).toIntOrNull(),
                    totalCost = ((helperHolder as MutableState<*>).value as String).toDoubleOrNull(),
                )
                (callback as (FuelEntity) -> Unit).invoke(entity)
            }

            // Persists the overlay geometry, then pushes it to the helper in the background.
            else -> {
                (callback as SharedPreferences).edit()
                    .putInt("width_pct", (widthPct.value as Number).toInt())
                    .putInt("height_pct", (heightPct.value as Number).toInt())
                    .putInt("offset_x_pct", (offsetXPct.value as Number).toInt())
                    .putInt("offset_y_pct", (offsetYPct.value as Number).toInt())
                    .putInt("scale_pct", (scalePct.value as Number).toInt())
                    .apply()

                // apply() queues the preference write without waiting, and the helper work starts
                // right after it.
                val entryPoint = helperHolder as HelperEntryPoint
                val helper = entryPoint.helperClient()
                val bootstrap = entryPoint.helperBootstrap()
                val applicationContext = (context as Context).applicationContext
                // attach receives the application context before reproject is launched with the
                // same context.
                AutomationUiState.attach(applicationContext)
                // reproject runs in AutomationUiState.scope, so invoke returns without waiting for
                // it.
                AutomationUiState.scope.launch {
                    AutomationUiState.reproject(bootstrap, helper, applicationContext)
                }
            }
        }
    }
}
