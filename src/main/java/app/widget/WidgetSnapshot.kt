package app.widget

import app.odometer.ConsumptionState
import app.trip.summary.DiParsData

/**
 * Снимок полного состояния виджета-оверлея.
 */
data class WidgetSnapshot(
    val data: DiParsData?, val range: Double?, val sessionStartedAt: Long?,
    val tripDistanceKm: Double?, val consumption: ConsumptionState,
    val alpha: Float, val scale: Float, val hideOverlay: Boolean
)
