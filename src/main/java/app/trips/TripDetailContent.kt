package app.trips

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.pritarel.TextColors
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.data.local.entity.TripPointEntity
import java.util.Locale
import util.formatDateTime

/**
 * Body of the trip detail dialog: the trip's statistics as stat rows, the speed chart and the map
 * with the recorded track.
 */
@Composable
fun TripDetailContent(
    onDismiss: () -> Unit,
    trip: TripEntity?,
    points: List<TripPointEntity>,
    unit: String?,
    context: Context,
    currencySymbol: String,
) {
    Card(
        modifier = Modifier.fillMaxWidth(0.9f).padding(16.dp),
        shape = RoundedCornerShape(12.dp),
    ) {
        Column(
            modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(context.getString(R.string.trips_detail_title), color = TextColors.valueColor(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            if (trip != null) {
                val km = trip.distanceKm
                val kwh = trip.kwhConsumed
                val end = trip.endTs
                val distanceUnit = unit ?: "km"
                val shownDistance = km?.let { if (distanceUnit.equals("km", ignoreCase = true)) it else it * 0.621371 }
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    Column(Modifier.weight(1f)) {
                        showStatRow(context.getString(R.string.trips_detail_start), formatDateTime(trip.startTs))
                        showStatRow(context.getString(R.string.trips_detail_end), if (end != null) formatDateTime(end) else "-")
                        showStatRow(
                            context.getString(R.string.trips_detail_duration),
                            if (end != null && end > trip.startTs) "${(end - trip.startTs) / 60_000L} min" else "-",
                        )
                    }
                    Column(Modifier.weight(1f)) {
                        showStatRow(context.getString(R.string.trips_detail_distance), if (shownDistance != null) String.format(Locale.US, "%.1f %s", shownDistance, distanceUnit) else "-")
                        showStatRow(context.getString(R.string.trips_detail_energy), if (kwh != null) String.format(Locale.US, "%.2f kWh", kwh) else "-")
                        showStatRow(
                            context.getString(R.string.trips_detail_consumption),
                            if (km != null && km > 0.0 && kwh != null) String.format(Locale.US, "%.1f kWh/100 km", kwh / km * 100.0) else "-",
                        )
                        showStatRow(context.getString(R.string.trips_detail_cost), trip.cost?.let { String.format(Locale.US, "%.2f %s", it, currencySymbol) } ?: "-")
                    }
                }
            }
            showSpeedChart(points, Modifier.fillMaxWidth().height(80.dp))
            if (points.isNotEmpty()) {
                showTripMap(points, LocalMapTileSource.current, Modifier.fillMaxWidth().height(240.dp))
            }
            TextButton(onClick = onDismiss) { Text(context.getString(R.string.trips_detail_close)) }
        }
    }
}
