package app.trips

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.SettingsRepository
import app.repository.TripRepository
import com.fenvevia.norririx.data.local.dao.TripSummary
import com.fenvevia.norririx.data.local.entity.TripEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import app.battery.vm.StatsPeriod
import app.battery.vm.computeRange
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View model of the trips screen: trips of the chosen period from the trips table, grouped by month
 * and day, with the filter, the chart metric and the detail and delete dialogs.
 */
@HiltViewModel
class TripStatsViewModel @Inject constructor(
    val tripRepository: TripRepository,
    val settingsRepository: SettingsRepository,
) : ViewModel() {

    @JvmField
    val state = MutableStateFlow(TripStatsState())

    /** The same flow under the names the collectors and callbacks use. */
    val _state: MutableStateFlow<TripStatsState> get() = state
    val uiState: MutableStateFlow<TripStatsState> get() = state

    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            val units = settingsRepository.getString("units", "km")
            val mapSource = settingsRepository.getString("map_tile_source", "amap")
            state.update { it.copy(currency = "\u00a5", unit = units, mapTileSource = mapSource) }
        }
        refresh()
    }

    /** Reloads the trips of the current period and regroups them. */
    fun refresh() {
        loadJob?.cancel()
        val since = periodStart(state.value.timePeriod)
        loadJob = viewModelScope.launch {
            tripRepository.dao.getAll()
                .map { trips -> trips.filter { it.startTs >= since } }
                .collect { groupTrips(it) }
        }
    }

    fun setTimePeriod(period: TimePeriod) {
        state.update { it.copy(timePeriod = period, selectedYear = null) }
        refresh()
    }

    fun setFilter(filter: TripFilter) {
        state.update { it.copy(filter = filter, selectedYear = null) }
        refresh()
    }

    /** Closes the delete confirmation. */
    fun dismissDialog() {
        state.update { it.copy(pendingDeleteTrip = null) }
    }

    fun toggleMonth(monthKey: String) {
        state.update { s ->
            s.copy(expandedMonths = if (monthKey in s.expandedMonths) s.expandedMonths - monthKey else s.expandedMonths + monthKey)
        }
    }

    fun toggleDay(dayKey: String) {
        state.update { s ->
            s.copy(expandedDays = if (dayKey in s.expandedDays) s.expandedDays - dayKey else s.expandedDays + dayKey)
        }
    }

    /**
     * Recomputes what depends on the chart selection: the bars are the filtered trips oldest
     * first, and a selection past the last bar is cleared.
     */
    fun applySelection() {
        state.update { s ->
            val bars = s.filteredTrips.sortedBy { it.startTs }
            val selected = s.selectedYear?.takeIf { it in bars.indices }
            s.copy(chartTrips = bars, selectedYear = selected)
        }
    }

    /** Applies the active filter, groups by month and day and stores the totals. */
    private fun groupTrips(sessions: List<TripEntity>) {
        val keep: (TripEntity) -> Boolean = when (state.value.filter) {
            TripFilter.ALL -> { _ -> true }
            TripFilter.TRIPS_ONLY -> { s -> (s.distanceKm ?: 0.0) > 0.0 }
            TripFilter.STOPS_ONLY -> { s -> (s.distanceKm ?: 0.0) == 0.0 }
        }
        val filtered = sessions.filter(keep)

        val fmtMonth = java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US)
        val fmtDay = java.text.SimpleDateFormat("dd.MM", java.util.Locale.US)

        val months = filtered.groupBy { fmtMonth.format(java.util.Date(it.startTs)) }.map { (yearMonth, monthSessions) ->
            val days = monthSessions.groupBy { fmtDay.format(java.util.Date(it.startTs)) }.map { (date, daySessions) ->
                val dayKm = daySessions.sumOf { it.distanceKm ?: 0.0 }
                val dayKwh = daySessions.sumOf { it.kwhConsumed ?: 0.0 }
                val dayAvg = if (dayKm > 0.0) dayKwh / dayKm * 100.0 else 0.0
                DayGroup(date, dayKm, dayKwh, dayAvg, daySessions.sumOf { it.cost ?: 0.0 }, daySessions)
            }
            val monthKm = monthSessions.sumOf { it.distanceKm ?: 0.0 }
            val monthKwh = monthSessions.sumOf { it.kwhConsumed ?: 0.0 }
            val monthAvg = if (monthKm > 0.0) monthKwh / monthKm * 100.0 else 0.0
            MonthGroup(yearMonth, monthKm, monthKwh, monthAvg, monthSessions.sumOf { it.cost ?: 0.0 }, days)
        }

        val totalKm = filtered.sumOf { it.distanceKm ?: 0.0 }
        val totalKwh = filtered.sumOf { it.kwhConsumed ?: 0.0 }
        val avgKwh100 = if (totalKm > 0.0) totalKwh / totalKm * 100.0 else 0.0
        val totalCost = filtered.sumOf { it.cost ?: 0.0 }

        val defaultMonth = months.firstOrNull()?.yearMonth
        val defaultDay = months.firstOrNull()?.let { m -> m.days.firstOrNull()?.let { "${m.yearMonth}_${it.date}" } }

        state.update { s ->
            s.copy(
                months = months,
                expandedMonths = if (s.expandedMonths.isEmpty() && defaultMonth != null) setOf(defaultMonth) else s.expandedMonths,
                expandedDays = if (s.expandedDays.isEmpty() && defaultDay != null) setOf(defaultDay) else s.expandedDays,
                filteredTrips = filtered,
                filteredTotalKm = totalKm,
                filteredTotalKwh = totalKwh,
                filteredAvgKwh100 = avgKwh100,
                filteredTotalCost = totalCost,
                summary = TripSummary(totalKm, totalKwh, filtered.size, totalCost),
                isLoading = false,
            )
        }
        applySelection()
    }

    /** Start of the period; TimePeriod and StatsPeriod name the same periods. */
    private fun periodStart(period: TimePeriod): Long = StatsPeriod.valueOf(period.name).computeRange().first
}
