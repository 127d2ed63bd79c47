package app.widget

import androidx.compose.runtime.Composable
import app.odometer.ConsumptionIndicator

/** The rows of the widget card under the names WidgetContent uses; the bodies are in WidgetCards.kt. */
object WidgetBlocks {
    @Composable
    fun TripHeader(sessionStartedAt: Long?, tripDistanceKm: Double?, batteryPercent: Int?, energy: Double?) =
        showTripStats(sessionStartedAt, tripDistanceKm, batteryPercent, energy)

    @Composable
    fun RowDivider() = showBackdrop()

    @Composable
    fun ConsumptionRow(batteryPercent: Int?, range: Double?, diff: Double?, trend: ConsumptionIndicator) =
        showTrendReadings(batteryPercent, range, diff, trend)

    @Composable
    fun BatteryRow(temp: Int?, tempAc: Int?, voltage: Double?) = showBatteryVoltage(temp, tempAc, voltage)
}
