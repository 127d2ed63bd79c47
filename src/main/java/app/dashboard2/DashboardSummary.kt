package app.dashboard2

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dashboard.BatteryCardContent
import app.dashboard.InfoCardContent
import app.dashboard.InsightsUiState
import app.dashboard.InsightsViewModel
import app.dashboard.steeringCardContent
import app.dashboard.tripStatsCardContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlin.math.roundToInt
import ui.batteryhealth.BatteryHealthContent
import ui.batteryhealth.BatteryHealthViewModel
import com.fenvevia.norririx.R
import java.util.Locale
import stats.TripUsageStats
import theme.AccentColor
import theme.chipContainerColor
import theme.mutedTextColor
import theme.secondaryTextColor

/** Colour of a status word: "critical" red, "warning" amber, anything else the accent. */
private fun statusColor(status: String?): Color = when (status) {
    "critical" -> Color(0xFFFF5252)
    "warning" -> Color(0xFFFFB300)
    else -> AccentColor
}

/** Connection header: app title, data/ADB warnings and the online dot. */
@Composable
fun showConnectionStatus(connected: Boolean, enabled: Boolean, status: Boolean) {
    ResultUtils.DashboardHeader(connected, enabled, status)
}

/**
 * Summary pane of the dashboard: trip count of the period, battery card (SoH, temperature, 12 V), battery insight,
 * the two trip counters and the steering card.
 */
@Composable
fun DashboardSummary(viewModel: InsightsViewModel, context: Context, uiState: InsightsUiState, isDmi: Boolean) {
    Column(
        modifier = Modifier.fillMaxSize().padding(10.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            stringResource(R.string.dashboard_trip_count, uiState.totalTrips),
            color = secondaryTextColor(),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
        val soh = uiState.sohValue?.let { String.format(Locale.US, "%.0f%%", it) } ?: "\u2014"
        val temp = uiState.batteryTemp?.let { "$it\u00b0C" } ?: "\u2014"
        val volt = uiState.voltage12v?.let { context.getString(R.string.dashboard_voltage_value, it) } ?: "\u2014"
        val batteryCard = BatteryCardContent(
            soh, AccentColor.value.toLong(),
            temp, statusColor(uiState.tempStatus).value.toLong(),
            volt, statusColor(uiState.voltageStatus).value.toLong(),
        )
        summaryCard(onClick = { viewModel.toggleDetails() }) { batteryCard.invoke(this) }
        // The battery insight of the last 7 days, coloured by the worse of its level and the live readings
        uiState.insightSummary?.let { title ->
            summaryCard {
                Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(title, color = statusColor(uiState.worstBatteryAlert), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    uiState.insightDetail?.let { Text(it, color = secondaryTextColor(), fontSize = 12.sp) }
                    for (line in uiState.insightItems + uiState.insightNotes) Text("\u2022 $line", color = mutedTextColor(), fontSize = 11.sp)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Column(Modifier.weight(1f)) {
                summaryCard(content = tripStatsCardContent("Trip 1", uiState.trip1?.let { TripUsageStats(it.totalKm, it.totalKwh) }))
            }
            Column(Modifier.weight(1f)) {
                summaryCard(content = tripStatsCardContent("Trip 2", uiState.trip2?.let { TripUsageStats(it.totalKm, it.totalKwh) }))
            }
        }
        summaryCard(content = steeringCardContent(uiState.waterTemp, uiState.steeringAngle))
        if (uiState.showDetails) {
            BatteryHealthDialog(uiState) { viewModel.toggleDetails() }
        }
        if (isDmi) {
            // The fuel card of a DM-i: level, range and HEV mileage
            val fuelCard = InfoCardContent(uiState.fuelPercent, AccentColor, uiState.fuelDrivingRangeKm, uiState.hevMileageKm)
            summaryCard { fuelCard.invokeThree(this) }
        }
    }
}

@Composable
private fun summaryCard(onClick: (() -> Unit)? = null, content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit) {
    Card(
        modifier = if (onClick != null) Modifier.fillMaxWidth().clickable(onClick = onClick) else Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = chipContainerColor()),
        content = content,
    )
}

/**
 * Consumption of the recent trips as bars (kWh/100 km, oldest left), [maxWidth] wide, with the
 * average under it.
 */
@Composable
fun TripStatsChart(uiState: InsightsUiState, maxWidth: Dp) {
    val values = uiState.trips.reversed().map { t ->
        t.kwhPer100km ?: run {
            val km = t.distanceKm
            val kwh = t.kwhConsumed
            if (km != null && km > 0.0 && kwh != null) kwh / km * 100.0 else 0.0
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.dashboard_stat_consumption), color = secondaryTextColor(), fontSize = 11.sp)
        val max = values.maxOrNull() ?: 0.0
        Canvas(modifier = Modifier.width(maxWidth).height(90.dp)) {
            if (values.isEmpty() || max <= 0.0) return@Canvas
            val barWidth = size.width / values.size
            values.forEachIndexed { i, v ->
                val h = (v / max * size.height).toFloat()
                drawRect(AccentColor, Offset(barWidth * i + barWidth * 0.15f, size.height - h), Size(barWidth * 0.7f, h))
            }
        }
        if (values.isNotEmpty()) {
            Text(
                String.format(Locale.US, "%.1f kWh/100 km", values.average()),
                color = mutedTextColor(),
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * The battery-health panel over the dashboard: the live cell figures from the dashboard state and
 * the charge and snapshot figures of [BatteryHealthViewModel]. A tap anywhere closes it.
 */
@Composable
private fun BatteryHealthDialog(uiState: InsightsUiState, onClose: () -> Unit) {
    val healthViewModel: BatteryHealthViewModel = hiltViewModel()
    val health by healthViewModel.uiState.collectAsStateWithLifecycle()
    val min = uiState.minCellVoltage
    val max = uiState.maxCellVoltage
    val capacity = health.currentCapacity
    val lifetimeKwh = uiState.lifetimeKwhFromBattery
    Dialog(onDismissRequest = onClose) {
        BatteryHealthContent(
            remember { MutableInteractionSource() }, onClose, AccentColor, remember { MutableInteractionSource() },
            null, uiState.cellCount,
            (uiState.cellDelta ?: health.currentDelta)?.times(1000.0),
            min, max, if (min != null && max != null) (min + max) / 2.0 else null,
            (health.currentSoh ?: uiState.sohValue)?.toFloat(), capacity?.toFloat(),
            if (lifetimeKwh != null && capacity != null && capacity > 0.0) (lifetimeKwh / capacity).toFloat() else null,
            uiState.overallAvgSoc?.roundToInt(), uiState.lastChargeEndSoc?.roundToInt(),
        )
    }
}
