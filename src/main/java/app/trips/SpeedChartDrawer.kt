/*
 * Draws a bar chart of speeds scaled against maxSpeed, skipping drawing entirely when maxSpeed is
 * zero or negative; each bar's color comes from speedColor.
 */
package app.trips

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

class SpeedChartDrawer(
    private val maxSpeed: Double,
    private val speeds: List<Double>,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        if (maxSpeed <= 0.0) return
        // Each bar takes an equal slot and fills its middle 80%, with the bottom 20px left empty;
        // for example, width 400, 40 speeds and height 220 give slot 10 and bar i at x=10i+1, 8
        // wide, so speed 50 of max 100 is 100 tall with its top at 100.
        val barWidth = scope.size.width / speeds.size
        val chartHeight = scope.size.height - 20f
        speeds.forEachIndexed { i, speed ->
            val barHeight = (speed / maxSpeed * chartHeight).toFloat()
            scope.drawRect(
                color = speedColor(speed),
                topLeft = Offset(barWidth * i + barWidth * 0.1f, chartHeight - barHeight),
                size = Size(barWidth * 0.8f, barHeight),
            )
        }
    }
}
