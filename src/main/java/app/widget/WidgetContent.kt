/*
 * Draws the widget card, a fixed-size rounded column that stacks a trip header, a consumption row
 * and a battery row with dividers between them. Each block receives only the nullable trip, speed,
 * energy and battery values it needs.
 */
package app.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import app.odometer.ConsumptionIndicator
import u3.WidgetColors

/** Отрисовка содержимого виджета из блоков [WidgetBlocks]. */
@Composable
fun WidgetContent(
    alpha: Float,
    modifier: Modifier,
    sessionStartedAt: Long?,
    tripDistanceKm: Double?,
    speedKmh: Int?,
    consumptionRate: Double?,
    consumption: ConsumptionIndicator,
    sessionEnergyConsumed: Double?,
    batteryPercent: Int?,
    rangeKm: Int?,
    batteryLevel: Double?
) {
    // Alpha is clamped to 0.3..1.0, so a caller passing 0.0 still gets a card at 30% opacity. The
    // caller's modifier comes after the fixed 260×108 dp size, shadow and background but before
    // the inner padding.
    Column(
        modifier = Modifier
            .alpha(alpha.coerceIn(0.3f, 1.0f))
            .size(260.dp, 108.dp)
            .shadow(8.dp, RoundedCornerShape(14.dp))
            .background(WidgetColors.background(), RoundedCornerShape(14.dp))
            .then(modifier)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        WidgetBlocks.TripHeader(sessionStartedAt, tripDistanceKm, speedKmh, consumptionRate)
        WidgetBlocks.RowDivider()
        // На коротком отрезке поездки индикатор расхода не показываем
        val effectiveConsumption = if (sessionStartedAt != null && (tripDistanceKm ?: 0.0) < 0.3) ConsumptionIndicator.NONE else consumption
        // If a session has started and tripDistanceKm is null, the distance counts as 0.0 and the
        // row gets NONE. Without a session, the given indicator passes through unchanged.
        WidgetBlocks.ConsumptionRow(speedKmh, consumptionRate, sessionEnergyConsumed, effectiveConsumption)
        WidgetBlocks.RowDivider()
        WidgetBlocks.BatteryRow(batteryPercent, rangeKm, batteryLevel)
    }
}
