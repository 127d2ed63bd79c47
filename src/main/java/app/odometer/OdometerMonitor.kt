package app.odometer

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The consumption shown on the dashboard and the widget (kWh/100 km over the last 25 km) and its trend. */
object OdometerMonitor {
    private val _state = MutableStateFlow(ConsumptionState(null, BatteryStatus.NONE))
    @JvmStatic
    val state: StateFlow<ConsumptionState> get() = _state

    /** [consumption] is the 25 km estimate; its change against the last value gives the trend. */
    fun update(consumption: Double?) {
        val previous = _state.value.displayValue
        val direction = when {
            previous == null || consumption == null -> BatteryStatus.NONE
            consumption > previous + 0.05 -> BatteryStatus.UP
            consumption < previous - 0.05 -> BatteryStatus.DOWN
            else -> _state.value.trend
        }
        _state.value = ConsumptionState(consumption ?: previous, direction)
    }
}
