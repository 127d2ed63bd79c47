package app.widget

import app.odometer.ConsumptionState

/**
 * группа UI-переменных
 */
data class UiBundle(
    val consumption: ConsumptionState,
    val alpha: Float,
    val scale: Float,
    val hideOverlay: Boolean
)
