package ui.batteryhealth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.util.Locale
import theme.Accent
import theme.textSecondary

/** Lifetime battery figures: SoH, measured capacity and equivalent full cycles. */
@Composable
fun BatteryHealthCard(sohPercent: Float?, capacity: Float?, cycles: Float?) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        listOf(
            (sohPercent?.let { String.format(Locale.US, "%.1f%%", it) } ?: "\u2014") to "SoH",
            (capacity?.let { String.format(Locale.US, "%.1f kWh", it) } ?: "\u2014") to "capacity",
            (cycles?.let { String.format(Locale.US, "%.0f", it) } ?: "\u2014") to "cycles",
        ).forEach { (value, label) ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(value, color = Accent, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
                Text(label, color = textSecondary(), fontSize = 11.sp)
            }
        }
    }
}
