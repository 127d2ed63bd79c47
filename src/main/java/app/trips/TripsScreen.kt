package app.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dashboard.tripActionsSheetContent
import app.pritarel.TextColors
import app.trips.ui.TripsChart
import app.trips.ui.dayHeader
import app.trips.ui.monthHeader
import app.trips.ui.tripRow
import app.trips.ui.tripSummary
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.TripEntity
import java.util.Locale

/** Map tile source ("amap" or other) the trip map uses; the trips screen provides the setting. */
val LocalMapTileSource = staticCompositionLocalOf { "amap" }

private fun callback(cb: () -> Any?): () -> Unit = { cb() }

/**
 * Trips screen: period and filter choice, totals, the chart by metric and the trips grouped by
 * month and day; tapping a trip opens its detail, a long press offers to delete it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("UNCHECKED_CAST")
@Composable
fun TripsScreen(viewModel: TripStatsViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()

    CompositionLocalProvider(LocalMapTileSource provides state.mapTileSource) {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Period chips: TripsViewModelActions kinds 0, 9, 10, 11, 1
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(
                    Triple(TimePeriod.TODAY, 0, R.string.dashboard_period_day),
                    Triple(TimePeriod.WEEK, 9, R.string.dashboard_period_week),
                    Triple(TimePeriod.MONTH, 10, R.string.dashboard_period_month),
                    Triple(TimePeriod.YEAR, 11, R.string.dashboard_period_year),
                    Triple(TimePeriod.ALL, 1, R.string.dashboard_period_all),
                ).forEach { (period, kind, label) ->
                    val onClick = remember(viewModel, kind) { callback(TripsViewModelActions(viewModel, kind)) }
                    FilterChip(selected = state.timePeriod == period, onClick = onClick, label = { Text(stringResource(label)) })
                }
            }
            // Filter chips: kinds 2, 3, 4
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(
                    Triple(TripFilter.ALL, 2, R.string.trips_filter_all),
                    Triple(TripFilter.TRIPS_ONLY, 3, R.string.trips_filter_trips),
                    Triple(TripFilter.STOPS_ONLY, 4, R.string.trips_filter_stops),
                ).forEach { (filter, kind, label) ->
                    val onClick = remember(viewModel, kind) { callback(TripsViewModelActions(viewModel, kind)) }
                    FilterChip(selected = state.filter == filter, onClick = onClick, label = { Text(stringResource(label)) })
                }
            }
            Text(
                stringResource(
                    R.string.trips_totals,
                    String.format(Locale.US, "%.1f", state.filteredTotalKm),
                    String.format(Locale.US, "%.2f", state.filteredTotalKwh),
                    String.format(Locale.US, "%.1f", state.filteredAvgKwh100),
                    String.format(Locale.US, "%.2f", state.filteredTotalCost) + " " + state.currency,
                ),
                color = TextColors.valueColor(),
                fontSize = 13.sp,
            )
            val onSelect = remember(viewModel) { StateUpdater(viewModel, 1) }
            val onMetric = remember(viewModel) { StateUpdater(viewModel, 0) }
            TripsChart(
                state.chartTrips,
                state.contentHolder,
                state.selectedYear,
                stringResource(R.string.trips_chart_title),
                true,
                onSelect,
                onMetric,
                Modifier.fillMaxWidth(),
            )
            if (state.months.isEmpty() && !state.isLoading) {
                Text(stringResource(R.string.trips_empty), color = TextColors.labelColor(), fontSize = 13.sp)
            }
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                tripListItems(state, viewModel)
            }
        }

        val detail = state.detailTrip
        if (detail != null) {
            val onDismiss = remember(viewModel) { callback(TripsViewModelActions(viewModel, 5)) }
            showTripDetailDialog(detail, state.detailPoints, state.currency, state.unit, onDismiss)
        }

        val selected = state.selectedTrip
        if (selected != null) {
            val onDismiss = remember(viewModel) { callback(TripsViewModelActions(viewModel, 6)) }
            val onDelete = remember(viewModel) { callback(TripsViewModelActions(viewModel, 7)) }
            ModalBottomSheet(onDismissRequest = onDismiss, content = tripActionsSheetContent(selected, onDelete))
        }

        val pending = state.pendingDeleteTrip
        if (pending != null) {
            val onDismiss = remember(viewModel) { callback(TripsViewModelActions(viewModel, 8)) }
            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = FilterButtons(viewModel, 0) as @Composable () -> Unit,
                dismissButton = FilterButtons(viewModel, 1) as @Composable () -> Unit,
                title = ComposableLambdas.thirdLambda as @Composable () -> Unit,
                text = { tripDeleteText(pending) },
            )
        }
    }
}

/** Delete confirmation text with the trip's distance ("%.1f" km, "-" when unknown). */
@Composable
private fun tripDeleteText(trip: TripEntity) {
    val distanceKm = trip.distanceKm
    Text(stringResource(R.string.trips_delete_dialog_text, if (distanceKm != null) String.format("%.1f", distanceKm) else "-"))
}

/**
 * Month rows; the days of an expanded month; the column titles and trips of an expanded day. Keys
 * carry month_, day_, header_ and trip_ prefixes so levels never collide.
 */
private fun LazyListScope.tripListItems(state: TripStatsState, viewModel: TripStatsViewModel) {
    for (monthGrp in state.months) {
        val monthKey = monthGrp.yearMonth
        item(key = "month_$monthKey") {
            monthHeader(monthGrp, monthKey in state.expandedMonths, state.currency, remember(viewModel, monthKey) { { viewModel.toggleMonth(monthKey) } })
        }
        if (monthKey in state.expandedMonths) {
            for (dayGrp in monthGrp.days) {
                val dayKey = "${monthKey}_${dayGrp.date}"
                item(key = "day_$dayKey") {
                    dayHeader(dayGrp, dayKey in state.expandedDays, state.currency, remember(viewModel, dayKey) { { viewModel.toggleDay(dayKey) } })
                }
                if (dayKey in state.expandedDays) {
                    item(key = "header_$dayKey") { tripSummary(state.summary) }
                    for (trip in dayGrp.trips) {
                        item(key = "trip_${trip.id}") {
                            val onClick = remember(viewModel, trip) { callback(TripActions(viewModel, trip, 0)) }
                            val onLongClick = remember(viewModel, trip) { callback(TripActions(viewModel, trip, 1)) }
                            tripRow(trip, state.currency, onClick, onLongClick)
                        }
                    }
                }
            }
        }
    }
}
