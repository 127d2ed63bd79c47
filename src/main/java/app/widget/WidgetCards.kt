/*
 * Draws a bordered status card whose border color shows the worse of a battery-percent level and a
 * voltage level, then lays out three rows of readings separated by thin dividers. showStatusGauge
 * classifies the inputs, scales the density for the whole subtree and hands its arguments by
 * position to the row composables. Each row formats nullable values into monospace labels and
 * shows a dash placeholder for a missing value. The elapsed-time and trip-distance text comes from
 * two plain formatting functions backed by string resources, and the elapsed time is recomputed
 * once a minute while it is on screen.
 */
@file:JvmName("WidgetCards")

package app.widget

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Battery6Bar
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material.icons.outlined.Route
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Thermostat
import androidx.compose.material.icons.outlined.TrendingDown
import androidx.compose.material.icons.outlined.TrendingFlat
import androidx.compose.material.icons.outlined.TrendingUp
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvevia.norririx.R
import app.odometer.BatteryStatus
import kotlinx.coroutines.delay
import u3.ErrorColor
import u3.GoodColor
import u3.SuccessColor
import u3.WarningColor
import u3.primaryTextColor
import u3.secondaryTextColor

@Composable
fun showStatusGauge(
    battery: Int?, voltageActual: Double?, voltageResting: Double?,
    trend: BatteryStatus, epochMillis: Long?, temp: Double?,
    ind: Int?, ac: Int?, tempAc: Double?, contentPadding: Float, densityScale: Float,
    asApp: Boolean
) {
    // Worst of the battery level and the 12 V voltage; no data only when both are missing
    val worst = if (battery != null || tempAc != null) {
        // Battery thresholds are strict less-than, so 14 is CRIT, 15 to 29 is WARN and 30 or more
        // is OK.
        val batteryLevel = when {
            battery == null -> StatusLevel.NO_DATA
            battery < 15 -> StatusLevel.CRIT
            battery < 30 -> StatusLevel.WARN
            else -> StatusLevel.OK
        }
        // A missing voltage maps to OK rather than NO_DATA, so it can never raise the level; for
        // example 12.3 is WARN and 11.9 is CRIT.
        val voltageLevel = when {
            tempAc == null -> StatusLevel.OK
            tempAc < 12.0 -> StatusLevel.CRIT
            tempAc < 12.5 -> StatusLevel.WARN
            else -> StatusLevel.OK
        }
        // NO_DATA is dropped and the highest-ranked level wins, so battery 50 with voltage 11.8
        // gives OK against CRIT and the result is CRIT.
        listOf(batteryLevel, voltageLevel)
            .filter { it != StatusLevel.NO_DATA }
            .maxByOrNull {
                when (it) {
                    StatusLevel.OK -> 0
                    StatusLevel.WARN -> 1
                    StatusLevel.CRIT -> 2
                    StatusLevel.NO_DATA -> -1
                }
            }
            ?: StatusLevel.NO_DATA
    } else {
        StatusLevel.NO_DATA
    }

    // NO_DATA uses a dimmed neutral border instead of a status color.
    val border = when (worst) {
        StatusLevel.OK -> SuccessColor
        StatusLevel.WARN -> WarningColor
        StatusLevel.CRIT -> ErrorColor
        StatusLevel.NO_DATA -> secondaryTextColor().copy(alpha = 0.4f)
    }

    // Scales the density so the whole card grows or shrinks with densityScale
    val density = LocalDensity.current
    // Multiplying density while keeping fontScale scales both dp and sp, so a densityScale of 1.2
    // draws a 14.dp icon 1.2 times larger in pixels.
    val scaledDensity = Density(density.density * densityScale, density.fontScale)

    // The Int overload of RoundedCornerShape takes a percentage, so the corners are 14 percent of
    // the shorter side rather than a fixed dp radius.
    val borderModifier = Modifier.border(1.5.dp, border, RoundedCornerShape(14))

    // The Column and its modifiers are composed inside the provider, so the border width, the
    // contentPadding and every child size resolve against the scaled density.
    CompositionLocalProvider(LocalDensity provides scaledDensity) {
        Column(modifier = borderModifier.padding(contentPadding.dp)) {
            // Arguments pass by position: voltageActual becomes the large center figure,
            // voltageResting becomes the trend number, and the second row receives ind, ac and
            // tempAc in that order.
            showTrendReadings(battery, voltageActual, voltageResting, trend)
            showBackdrop()
            showBatteryVoltage(ind, ac, tempAc)
            showBackdrop()
            showTripStats(epochMillis, temp, battery, voltageActual)
        }
    }
}

@Composable
fun showIconLabel(icon: ImageVector, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, modifier = Modifier.size(13.dp), tint = secondaryTextColor())
        Spacer(modifier = Modifier.width(5.dp))
        Text(text = label, color = primaryTextColor(), fontSize = 13.sp, fontFamily = FontFamily.Monospace)
    }
}

@Composable
fun showTrendReadings(batteryPercent: Int?, estimatedRange: Double?, diff: Double?, trend: BatteryStatus) {
    val color = when (trend) {
        BatteryStatus.NONE -> secondaryTextColor()
        BatteryStatus.UP   -> SuccessColor
        BatteryStatus.DOWN -> WarningColor
        else -> primaryTextColor()
    }
    val placeholder = "—"

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // These text cutoffs differ from the border's 15 and 30. A reading of 18 shows
        // error-colored text inside a warning border, and 51 or more shows the good color.
        Text(
            text = batteryPercent?.let { "$it%" } ?: placeholder,
            color = if (batteryPercent == null) {
                secondaryTextColor()
            } else if (batteryPercent > 50) {
                GoodColor
            } else if (batteryPercent >= 20) {
                WarningColor
            } else {
                ErrorColor
            },
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace
        )
        Row(verticalAlignment = Alignment.Bottom) {
            // The range is rounded to a whole number with the default locale, so 123.6 shows as
            // "~124".
            Text(
                text = estimatedRange?.let { "~${"%.0f".format(it)}" } ?: "~$placeholder",
                color = primaryTextColor(),
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = FontFamily.Monospace
            )
            Spacer(modifier = Modifier.width(3.dp))
            Text(
                text = stringResource(R.string.widget_unit_km),
                modifier = Modifier.padding(bottom = 2.dp),
                color = primaryTextColor(),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // For NONE both the icon and its spacer are left out, so the number sits flush right.
            // Statuses other than UP and DOWN get the flat icon.
            if (trend != BatteryStatus.NONE) {
                Icon(
                    imageVector = when (trend) {
                        BatteryStatus.UP -> Icons.Outlined.TrendingUp
                        BatteryStatus.DOWN -> Icons.Outlined.TrendingDown
                        else -> Icons.Outlined.TrendingFlat
                    },
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = color
                )
                Spacer(modifier = Modifier.width(3.dp))
            }
            // The value gets one decimal place, so 1.26 shows as "1.3". The text takes the trend
            // color except for NONE.
            Text(
                text = diff?.let { "%.1f".format(it) } ?: placeholder,
                color = if (trend == BatteryStatus.NONE) secondaryTextColor() else color,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}

@Composable
fun showBatteryVoltage(temp: Int?, tempAc: Int?, voltage: Double?) {
    val context = LocalContext.current
    val placeholder = "—"

    Row(
        modifier = Modifier.fillMaxWidth(1f),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both integer readings get a degree sign appended with no unit conversion.
        showIconLabel(Icons.Outlined.Thermostat, temp?.let { "$it°" } ?: placeholder)
        showIconLabel(Icons.Outlined.Battery6Bar, tempAc?.let { "$it°" } ?: placeholder)
        // The Double is formatted by the string resource, so its precision and unit text live in
        // the resource.
        showIconLabel(
            Icons.Outlined.Bolt,
            voltage?.let { context.getString(R.string.widget_voltage_value, it) } ?: placeholder
        )
    }
}

@Composable
fun showTripStats(timeMinutes: Long?, distanceKm: Double?, batteryPercent: Int?, availableEnergyKWh: Double?) {
    val context = LocalContext.current
    // Refreshes the elapsed time once a minute while the start time stays the same
    val elapsed: String by produceState(
        initialValue = formatElapsedTime(context, timeMinutes),
        key1 = timeMinutes
    ) {
        // The first iteration runs immediately, then once every 60 seconds. produceState cancels
        // this loop when the card leaves composition and restarts it when timeMinutes changes.
        while (true) {
            value = formatElapsedTime(context, timeMinutes)
            delay(60_000L)
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth(1f),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Equal weights split the row into thirds, aligned start, center and end, so each label
        // keeps its slot whatever the text widths are.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            showIconLabel(Icons.Outlined.Schedule, elapsed)
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            showIconLabel(Icons.Outlined.Route, formatTripDistance(context, distanceKm))
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            // The result is null unless the percent is positive and the energy value is finite and
            // non-negative. For example 12.6 with 60 percent gives 0.21.
            val averageKmPerPercent: Double? = availableEnergyKWh?.let { available ->
                batteryPercent?.takeIf { it > 0 }?.let { percent ->
                    if (available.isNaN() || available.isInfinite() || available < 0) null
                    else available / percent.toDouble()
                }
            }

            val averagePerPercentLabel: String = averageKmPerPercent?.let { average ->
                context.getString(R.string.widget_km_per_percent, average)
            } ?: "—"

            showIconLabel(Icons.Outlined.Speed, averagePerPercentLabel)
        }
    }
}


@Composable
fun showBackdrop() {
    // A 1 dp full-width line at 22 percent alpha separates the three rows of the card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(secondaryTextColor().copy(alpha = 0.22f), RectangleShape)
    )
}

/**
 * The argument is used as an epoch-millisecond start time, not as a count of minutes. The returned
 * text depends on the current clock, which is why the caller recomputes it every minute.
 */
fun formatElapsedTime(context: Context, minutesAgo: Long?): String {
    if (minutesAgo == null) return "—"
    val now = System.currentTimeMillis()
    // Integer division drops partial minutes, so 4,500,000 ms elapsed gives 75 minutes. A start
    // time in the future is clamped to 0.
    val elapsedMinutes = ((now - minutesAgo) / 60_000L).toInt().coerceAtLeast(0)
    val hours = elapsedMinutes / 60
    val minutes = elapsedMinutes % 60

    // 75 minutes gives hours 1 and minutes 15 and uses the hours resource, while 59 minutes uses
    // the minutes-only resource.
    return if (hours > 0) {
        context.getString(R.string.widget_duration_hours, hours, minutes)
    } else {
        context.getString(R.string.widget_duration_minutes, minutes)
    }
}

fun formatTripDistance(context: Context, kilometers: Double?): String {
    // Null, NaN, infinite and negative distances give the placeholder, while zero is formatted
    // normally.
    if (kilometers == null || kilometers.isNaN() || kilometers.isInfinite() || kilometers < 0.0) return "—"
    return context.getString(R.string.widget_trip_km_value, kilometers)
}
