package trips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvevia.norririx.data.local.entity.TripEntity
import java.util.Locale
import theme.mutedTextColor
import theme.secondaryTextColor
import util.formatDateTime

/**
 * One recent trip on the dashboard, in the columns of its table header: start time, duration, km,
 * kWh, kWh/100 km and cost in [unit].
 */
@Composable
fun TripRecordItem(trip: TripEntity, onClick: () -> Unit, unit: String) {
    val end = trip.endTs
    val km = trip.distanceKm
    val kwh = trip.kwhConsumed
    val per100 = trip.kwhPer100km ?: if (km != null && km > 0.0 && kwh != null) kwh / km * 100.0 else null
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(formatDateTime(trip.startTs), modifier = Modifier.weight(2.5f), color = secondaryTextColor(), fontSize = 12.sp)
        Text(
            if (end != null && end > trip.startTs) "${(end - trip.startTs) / 60_000L}m" else "-",
            modifier = Modifier.weight(1f), color = mutedTextColor(), fontSize = 12.sp, textAlign = TextAlign.End,
        )
        Text(km?.let { String.format(Locale.US, "%.1f", it) } ?: "-", modifier = Modifier.weight(1f), color = secondaryTextColor(), fontSize = 12.sp, textAlign = TextAlign.End)
        Text(kwh?.let { String.format(Locale.US, "%.2f", it) } ?: "-", modifier = Modifier.weight(1f), color = secondaryTextColor(), fontSize = 12.sp, textAlign = TextAlign.End)
        Text(per100?.let { String.format(Locale.US, "%.1f", it) } ?: "-", modifier = Modifier.weight(1f), color = secondaryTextColor(), fontSize = 12.sp, textAlign = TextAlign.End)
        Text(trip.cost?.let { String.format(Locale.US, "%.2f", it) } ?: "-", modifier = Modifier.weight(1f), color = secondaryTextColor(), fontSize = 12.sp, textAlign = TextAlign.End)
    }
}
