@file:JvmName("BatteryHealthKt")
@file:JvmMultifileClass

package app.charges

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import theme.Accent
import theme.textMuted
import theme.textPrimary
import theme.textSecondary

@Composable
private fun figure(value: String, label: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Accent, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
        Text(label, color = textSecondary(), fontSize = 11.sp)
    }
}

private fun fmt(v: Double?, pattern: String): String = if (v != null) String.format(Locale.US, pattern, v) else "\u2014"

/** Small muted heading above a group of battery figures. */
@Composable
fun showCaption(text: String) {
    Text(text, color = textMuted(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
}

/** A hint line under a heading. */
@Composable
fun SectionTitle(text: String) {
    Text(text, color = textSecondary(), fontSize = 12.sp)
}

/** Round "?" button that shows or hides a hint. */
@Composable
fun HelpButton(onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.size(32.dp), shape = CircleShape) {
        Text("?", color = textMuted(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Current pack state: banks, cells and the cell voltage spread in mV. */
@Composable
fun BatteryStatusCard(bankCount: Int?, cellCount: Int?, cellDeltaMv: Double?) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        figure(bankCount?.toString() ?: "\u2014", "banks")
        figure(cellCount?.toString() ?: "\u2014", "cells")
        figure(fmt(cellDeltaMv, "%.0f mV"), "\u0394 cell")
    }
}

/** Lowest, highest and average cell voltage. */
@Composable
fun CellVoltages(minVoltage: Double?, maxVoltage: Double?, avgVoltage: Double?, bankCount: Int?) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        figure(fmt(minVoltage, "%.3f V"), "min")
        figure(fmt(maxVoltage, "%.3f V"), "max")
        figure(fmt(avgVoltage, "%.3f V"), "avg")
    }
}

/** Time-weighted average SoC overall and since the last charge, in percent. */
@Composable
fun HealthAverages(socPercent: Int?, socLimit: Int?) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
        figure(socPercent?.let { "$it%" } ?: "\u2014", "overall")
        figure(socLimit?.let { "$it%" } ?: "\u2014", "since charge")
    }
}
