package app.dashboard2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.DashboardValueColor
import app.theme.dashboardAccentColor
import app.theme.dashboardCardColor
import app.theme.dashboardSecondaryTextColor
import app.theme.dashboardTextColor
import com.fenvevia.norririx.R

object ResultUtils {
    const val DEFAULT_INT = 0

    @Composable
    fun ToggleWithActions(
        widget: DashboardWidget,
        checked: Boolean,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        onMove: (Int) -> Unit,
        content: @Composable () -> Unit
    ) {
        // The outer Box lets the arrow row overlay the top-right corner of the content.
        Box {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            ) {
                content()
            }
            // Reorder buttons are only shown while editing
            if (checked) {
                Row(
                    modifier = Modifier.align(Alignment.TopEnd),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Up passes -1 and down passes +1 to onMove.
                    IconButton(onClick = { onMove(-1) }) {
                        Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null)
                    }
                    IconButton(onClick = { onMove(1) }) {
                        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                    }
                }
            }
        }
    }

    @Composable
    fun LabeledValue(
        label: String,
        value: String,
        unit: String,
        color: Color,
        modifier: Modifier
    ) {
        Card(
            modifier = modifier.height(64.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = dashboardCardColor())
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(text = label)
                Text(
                    text = value + unit,
                    color = color
                )
            }
        }
    }

    @Composable
    fun GaugeValue(
        double: Double?,
        int: Int?
    ) {
        // Nothing is drawn when both are null. If only one is null, its slot shows an empty
        // string.
        if (double == null && int == null) {
            return
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = dashboardCardColor()),
            border = BorderStroke(1.5.dp, dashboardSecondaryTextColor().copy(alpha = 0.3f))
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(text = double?.toString() ?: "")
                Text(text = int?.toString() ?: "")
            }
        }
    }

    @Composable
    fun HighlightUnits(
        text: String,
        color: Color
    ) {
        // Matches an integer or a decimal with dot or comma, plus an optional unit from the list.
        // Alternation tries left to right, so the per-hour and per-100 forms are listed before the
        // bare ones: "12,5 км/ч" becomes one token, not "12,5 км" followed by "/ч".
        val unitRegex = Regex("(\\d+[.,]\\d+|\\d+)(%| кВтч?/ч| кВтч?/100км| кВтч?| км/ч| км| мВ|°C)?")
        val annotated = buildAnnotatedString {
            var searchStart = text.indexOf(" — ").let { if (it <= 0) -1 else it }
            if (searchStart == -1) {
                searchStart = text.indexOf(" — ")
            }
            // A short title before the dash is emphasised
            val prefixEnd = if (searchStart > 0 && searchStart < 40) searchStart else 0
            if (prefixEnd > 0) {
                withStyle(SpanStyle(color = dashboardAccentColor(), fontWeight = FontWeight.SemiBold)) {
                    append(text.substring(0, prefixEnd))
                }
            }
            val restText = text.substring(prefixEnd)
            var lastMatchEnd = 0
            // Text between matches is appended in the plain colour, so restText is reproduced in
            // full and in order.
            unitRegex.findAll(restText).forEach { match ->
                if (match.range.first > lastMatchEnd) {
                    val beforeText = restText.substring(lastMatchEnd, match.range.first)
                    withStyle(SpanStyle(color = dashboardTextColor())) {
                        append(beforeText)
                    }
                }
                val value = match.value
                // A one-character match, a lone digit with no unit, stays plain. "5" is plain,
                // while "5%" and "12" are highlighted.
                if (value.any { it.isDigit() } && value.length > 1) {
                    withStyle(
                        SpanStyle(
                            color = DashboardValueColor,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace
                        )
                    ) {
                        append(value)
                    }
                } else {
                    withStyle(SpanStyle(color = dashboardTextColor())) {
                        append(value)
                    }
                }
                // range.last is inclusive, so +1 gives the start of the next gap. Every match
                // needs at least one digit, so there are no empty matches.
                lastMatchEnd = match.range.last + 1
            }
            // The tail after the last match is kept. With no matches at all, lastMatchEnd is still
            // 0 and the whole rest is appended.
            if (lastMatchEnd < restText.length) {
                withStyle(SpanStyle(color = dashboardTextColor())) {
                    append(restText.substring(lastMatchEnd))
                }
            }
        }
        Text(
            text = annotated,
            fontSize = 13.sp,
            lineHeight = 19.sp
        )
    }

    @Composable
    fun MultiValueRing(
        frontLeftPressure: Int?,
        frontRightPressure: Int?,
        rearLeftPressure: Int?,
        rearRightPressure: Int?,
        frontLeftTemperature: Int?,
        frontRightTemperature: Int?,
        rearLeftTemperature: Int?,
        rearRightTemperature: Int?
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = dashboardCardColor()),
            border = BorderStroke(1.5.dp, dashboardSecondaryTextColor().copy(alpha = 0.3f))
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // Order is FL, FR, RL, RR in a single row. Each pressure is paired with the
                // temperature of the same wheel.
                TirePressureRow("FL", frontLeftPressure, frontLeftTemperature)
                TirePressureRow("FR", frontRightPressure, frontRightTemperature)
                TirePressureRow("RL", rearLeftPressure, rearLeftTemperature)
                TirePressureRow("RR", rearRightPressure, rearRightTemperature)
            }
        }
    }

    @Composable
    fun TirePressureRow(
        label: String,
        pressure: Int?,
        temperature: Int?
    ) {
        // 200..280 is inclusive at both ends. A null pressure gets the muted colour and is shown
        // as a dash.
        val color = when {
            pressure == null -> dashboardSecondaryTextColor()
            pressure in 200..280 -> dashboardAccentColor()
            else -> DashboardValueColor
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = label,
                color = dashboardSecondaryTextColor(),
                fontSize = 9.sp
            )
            Text(
                text = pressure?.toString() ?: "—",
                color = color,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.dashboard_tire_pressure_suffix),
                    color = dashboardSecondaryTextColor(),
                    fontSize = 8.sp
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = temperature?.let { "$it°" } ?: "—",
                    color = dashboardSecondaryTextColor(),
                    fontSize = 10.sp,
                    fontFamily = FontFamily.Monospace
                )
            }
        }
    }
}
