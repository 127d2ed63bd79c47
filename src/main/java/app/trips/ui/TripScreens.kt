package app.trips.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.pritarel.TextColors
import app.trips.ContentHolder
import app.trips.DayGroup
import app.trips.MonthGroup
import app.trips.SegmentedSliderPointerHandler
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.dao.TripSummary
import com.fenvevia.norririx.data.local.entity.TripEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private fun fmt1(v: Double?): String = if (v != null) String.format(Locale.US, "%.1f", v) else "-"

private fun fmt2(v: Double?): String = if (v != null) String.format(Locale.US, "%.2f", v) else "-"

/** One trip: start time, duration, km, kWh, kWh/100 km and cost. Long press opens the action sheet. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun tripRow(
    trip: TripEntity,
    currency: String,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    val time = remember(trip.startTs) { SimpleDateFormat("HH:mm", Locale.US).format(Date(trip.startTs)) }
    val end = trip.endTs
    val durationMin = if (end != null && end > trip.startTs) (end - trip.startTs) / 60_000L else null
    val km = trip.distanceKm
    val kwh = trip.kwhConsumed
    val per100 = if (km != null && km > 0.0 && kwh != null) kwh / km * 100.0 else null
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(start = 32.dp, end = 12.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(time, modifier = Modifier.weight(1.5f), color = TextColors.valueColor(), fontSize = 13.sp)
        Text(if (durationMin != null) "$durationMin min" else "-", modifier = Modifier.weight(1f), color = TextColors.labelColor(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(fmt1(km), modifier = Modifier.weight(1f), color = TextColors.valueColor(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(fmt2(kwh), modifier = Modifier.weight(1f), color = TextColors.valueColor(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(fmt1(per100), modifier = Modifier.weight(1f), color = TextColors.valueColor(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(fmt2(trip.cost) + " " + currency, modifier = Modifier.weight(1.2f), color = TextColors.valueColor(), fontSize = 13.sp, textAlign = TextAlign.End)
    }
}

@Composable
private fun groupHeader(
    label: String,
    expanded: Boolean,
    km: Double,
    kwh: Double,
    avg: Double,
    cost: Double,
    currency: String,
    indent: Int,
    bold: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = (12 + indent).dp, end = 12.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            (if (expanded) "\u25BE " else "\u25B8 ") + label,
            modifier = Modifier.weight(1.5f),
            color = TextColors.valueColor(),
            fontSize = if (bold) 15.sp else 14.sp,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Medium,
        )
        Text(fmt1(km) + " km", modifier = Modifier.weight(1f), color = TextColors.valueColor(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(fmt2(kwh) + " kWh", modifier = Modifier.weight(1f), color = TextColors.valueColor(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(fmt1(avg) + " kWh/100 km", modifier = Modifier.weight(1.4f), color = TextColors.labelColor(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(fmt2(cost) + " " + currency, modifier = Modifier.weight(1.2f), color = TextColors.valueColor(), fontSize = 13.sp, textAlign = TextAlign.End)
    }
}

/** Month row ("yyyy-MM") with its totals; a click expands or collapses its days. */
@Composable
fun monthHeader(group: MonthGroup, expanded: Boolean, currency: String, onClick: () -> Unit) {
    groupHeader(group.yearMonth, expanded, group.totalKm, group.totalKwh, group.avgConsumption, group.totalCost, currency, 0, true, onClick)
}

/** Day row ("dd.MM") with its totals; a click shows or hides its trips. */
@Composable
fun dayHeader(group: DayGroup, expanded: Boolean, currency: String, onClick: () -> Unit) {
    groupHeader(group.date, expanded, group.totalKm, group.totalKwh, group.avgConsumption, group.totalCost, currency, 16, false, onClick)
}

/** Column titles above the trips of a day. */
@Composable
fun tripSummary(summary: TripSummary?) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 32.dp, end = 12.dp, top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(R.string.trips_col_time), modifier = Modifier.weight(1.5f), color = TextColors.labelColor(), fontSize = 11.sp)
        Text(stringResource(R.string.trips_col_duration), modifier = Modifier.weight(1f), color = TextColors.labelColor(), fontSize = 11.sp, textAlign = TextAlign.End)
        Text(stringResource(R.string.trips_col_km), modifier = Modifier.weight(1f), color = TextColors.labelColor(), fontSize = 11.sp, textAlign = TextAlign.End)
        Text(stringResource(R.string.trips_col_kwh), modifier = Modifier.weight(1f), color = TextColors.labelColor(), fontSize = 11.sp, textAlign = TextAlign.End)
        Text(stringResource(R.string.trips_col_per100), modifier = Modifier.weight(1f), color = TextColors.labelColor(), fontSize = 11.sp, textAlign = TextAlign.End)
        Text(stringResource(R.string.trips_col_cost), modifier = Modifier.weight(1.2f), color = TextColors.labelColor(), fontSize = 11.sp, textAlign = TextAlign.End)
    }
}

/** The value a trip's bar shows for the chosen metric. */
private fun metricValue(trip: TripEntity, metric: ContentHolder): Double {
    val km = trip.distanceKm ?: 0.0
    val kwh = trip.kwhConsumed ?: 0.0
    return when (metric) {
        ContentHolder.PER_100 -> if (km > 0.0) kwh / km * 100.0 else 0.0
        ContentHolder.KWH -> kwh
        ContentHolder.COST -> trip.cost ?: 0.0
    }
}

/**
 * Bar chart of [trips] by [metric]. With [showHeader], a title and the three metric chips are shown
 * above it; a chip calls [onItemClick]. Tapping a bar calls [onSelectionChange] with its index,
 * tapping it again or the left inset clears it.
 */
@Composable
fun TripsChart(
    trips: List<TripEntity>,
    metric: ContentHolder,
    selectedIndex: Int?,
    title: String,
    showHeader: Boolean,
    onSelectionChange: (Int?) -> Unit,
    onItemClick: (ContentHolder) -> Unit,
    modifier: Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (showHeader) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(title, modifier = Modifier.weight(1f), color = TextColors.valueColor(), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                ContentHolder.entries.forEach { m ->
                    FilterChip(
                        selected = m == metric,
                        onClick = { onItemClick(m) },
                        label = {
                            Text(
                                when (m) {
                                    ContentHolder.PER_100 -> stringResource(R.string.trips_metric_per100)
                                    ContentHolder.KWH -> stringResource(R.string.trips_metric_kwh)
                                    ContentHolder.COST -> stringResource(R.string.trips_metric_cost)
                                },
                                fontSize = 12.sp,
                            )
                        },
                    )
                }
            }
        }
        val values = remember(trips, metric) { trips.map { metricValue(it, metric) } }
        val density = LocalDensity.current.density
        val selectedValue = selectedIndex?.let { values.getOrNull(it) }
        if (selectedValue != null) {
            Text(fmt2(selectedValue), color = TextColors.valueColor(), fontSize = 12.sp)
        }
        val max = values.maxOrNull() ?: 0.0
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .background(Color.Transparent, RoundedCornerShape(8.dp))
                .pointerInput(values, selectedIndex) {
                    detectTapGestures { offset ->
                        SegmentedSliderPointerHandler(density, this.size, values, onSelectionChange, selectedIndex).invoke(offset)
                    }
                },
        ) {
            if (values.isEmpty() || max <= 0.0) return@Canvas
            val inset = 48f * density
            val track = size.width - inset
            val barWidth = track / values.size
            values.forEachIndexed { i, v ->
                val h = (v / max * size.height).toFloat()
                drawRect(
                    color = if (i == selectedIndex) Color(0xFF00E676) else Color(0xFF4FC3F7),
                    topLeft = Offset(inset + barWidth * i + barWidth * 0.1f, size.height - h),
                    size = Size(barWidth * 0.8f, h),
                )
            }
        }
    }
}
