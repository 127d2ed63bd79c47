/*
 * Builds and holds the insights dashboard's state in one MutableStateFlow of InsightsUiState,
 * which every loader writes with update { copy(...) } so each writer changes only its own fields.
 * The init block starts long-running collectors in viewModelScope: trips from the repository, the
 * live session from TrackingService, idle drains and settings, plus two polling loops for tire
 * readings and the auto service, all cancelled with that scope. One-shot loads (SoC summary,
 * battery state, energy data) run at start and again from refresh(). The panel toggles keep at
 * most one of the details, advanced and section panels open. updateTrip turns a reset-point flow
 * such as energyReadings or batteryHealth into the stats of trip counter 1 or 2.
 */
package app.dashboard

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.battery.SocSample
import app.charges.weightedAverage
import app.energy.EnergyDataFiles
import app.trip.summary.InsightsManager
import app.repository.SettingsRepository
import app.repository.TripRepository
import adb.device.AutoService
import adb.device.AutoserviceClientImpl
import app.battery.BatteryStateLoader
import com.fenvevia.norririx.data.local.dao.ChargeDao
import com.fenvevia.norririx.data.local.dao.IdleDrainDao
import com.fenvevia.norririx.service.TrackingService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import app.battery.vm.StatsPeriod
import app.repository.VehicleType
import app.trip.TripResetSnapshot
import com.fenvevia.norririx.data.local.dao.TripCounterStats

/**
 * pollAutoservice casts autoService to AutoserviceClientImpl, so its readings reach the state only
 * when that is the injected implementation.
 */
@HiltViewModel
class InsightsViewModel @Inject constructor(
    @ApplicationContext appContext: Context,
    val tripRepository: TripRepository,
    val settingsRepository: SettingsRepository,
    private val idleDrainDao: IdleDrainDao,
    private val chargeDao: ChargeDao,
    val insightsManager: InsightsManager,
    private val batteryStateRepository: BatteryStateLoader,
    private val energyDataReader: EnergyDataFiles,
    private val autoService: AutoService,
) : ViewModel() {

    /**
     * All writers go through update, which retries its copy against the latest value, so
     * coroutines writing different fields at the same time do not overwrite each other's changes.
     */
    private val _uiState = MutableStateFlow(InsightsUiState())
    val uiState: MutableStateFlow<InsightsUiState> = _uiState

    /** The state flow under the name the insight loader writes. */
    val mutableState: MutableStateFlow<InsightsUiState> get() = _uiState

    /** Reset points of trip counters 1 and 2. */
    val energyReadings = MutableStateFlow<TripResetSnapshot?>(null)
    val batteryHealth = MutableStateFlow<TripResetSnapshot?>(null)

    private val primarySelection = MutableStateFlow<Any?>(null)
    private val secondarySelection = MutableStateFlow<Any?>(null)

    /**
     * totalTrips follows the period in the state, so this update alone re-counts trips; the energy
     * reload is started as well.
     */
    fun setPeriod(period: InsightsPeriod) {
        _uiState.update { it.copy(period = period) }
        loadEnergyData()
    }

    // The details, advanced and section panels are mutually exclusive: opening one closes the others.
    fun toggleDetails() {
        _uiState.update {
            it.copy(
                showAdvanced = false,
                showDetails = !it.showDetails,
                showSection1 = false,
                showSection2 = false,
            )
        }
        // The flag is read after the update, so the battery refresh runs only when this call
        // opened the details panel; closing it fetches nothing.
        if (_uiState.value.showDetails) viewModelScope.launch { refreshBatteryState() }
    }

    fun toggleAdvanced() {
        _uiState.update {
            it.copy(
                showAdvanced = !it.showAdvanced,
                showDetails = false,
                showSection1 = false,
                showSection2 = false,
            )
        }
    }

    /**
     * Tab 1 flips section 1 and closes section 2, and tab 2 does the reverse. Any other value
     * closes every panel. With section 1 open, selectTab(1) leaves all four flags false.
     */
    fun selectTab(tab: Int) {
        _uiState.update {
            it.copy(
                showAdvanced = false,
                showDetails = false,
                showSection1 = tab == 1 && !it.showSection1,
                showSection2 = tab == 2 && !it.showSection2,
            )
        }
    }

    /**
     * Each collector gets its own coroutine because most never complete, so running them in
     * sequence would block everything after the first.
     */
    init {
        viewModelScope.launch { observeSettings() }
        viewModelScope.launch { totalTrips() }
        viewModelScope.launch { lastTrip() }
        viewModelScope.launch { liveTrip() }
        viewModelScope.launch { combinedTrip() }
        viewModelScope.launch { idleDrains() }
        // periodicEnergySync also reads once before its first delay, so tire readings are loaded
        // twice at start.
        loadEnergyData()
        viewModelScope.launch { loadSettings() }
        viewModelScope.launch { loadSocSummary() }
        viewModelScope.launch { refreshBatteryState() }
        viewModelScope.launch { pollAutoservice() }
        viewModelScope.launch { periodicEnergySync() }
        viewModelScope.launch { CombinedTrackingJob(this@InsightsViewModel)() }
        viewModelScope.launch { LastTripJob(this@InsightsViewModel)() }
        viewModelScope.launch { RecentTripsJob(this@InsightsViewModel)() }
        viewModelScope.launch { RepositoryInitLambda(this@InsightsViewModel).invoke() }
    }

    /** Reloads what the screen shows on each resume. */
    fun refresh() {
        // Only the one-shot loads are repeated; the collectors started in init keep running and
        // need no restart.
        loadEnergyData()
        viewModelScope.launch { loadSocSummary() }
        viewModelScope.launch { refreshBatteryState() }
        viewModelScope.launch { BatteryStatsLambda(this@InsightsViewModel, 7).invoke() }
    }

    /** Period chip index: 0 today, 1 week, 2 month, 3 year, 4 all. */
    fun setPeriod(index: Int) {
        // entries[index] throws for an index outside the range of StatsPeriod entries.
        setPeriod(StatsPeriod.entries[index])
    }

    /** Shows the new type at once, then saves it. */
    fun setVehicleType(type: VehicleType) {
        _uiState.update { it.copy(vehicleType = type) }
        viewModelScope.launch { saveCarType(type) }
    }

    suspend fun saveCarType(type: VehicleType) {
        CarTypeSaveLambda(this, type).invoke()
    }

    /** Loads the reset points and starts both trip counters. */
    suspend fun loadInitialState() {
        // coroutineScope suspends until every coroutine the job launches finishes; a failure in
        // one cancels the others and is rethrown here.
        coroutineScope { with(ProcessTripJob(this@InsightsViewModel)) { invoke() } }
    }

    /** Re-reads the saved reset points of both counters. */
    suspend fun fetchEnergyReadings() {
        // Assigning these values makes any updateTrip call collecting these flows recompute its
        // counter.
        energyReadings.value = settingsRepository.loadTripReset(1)
        batteryHealth.value = settingsRepository.loadTripReset(2)
    }

    /** Resets trip counter 1 to now. */
    suspend fun resetTrip() {
        SaveTripResetJob(this, 1)()
    }

    /**
     * Keeps trip counter [n] up to date: the trips since its reset point (distance scaled by the
     * odometer [correction]), less the session part already counted at the reset unless that was
     * excluded. No reset point gives no counter.
     */
    suspend fun updateTrip(n: Int, reset: MutableStateFlow<TripResetSnapshot?>, correction: Double) {
        // The stats are recomputed whenever the reset point or the trip table changes;
        // collectLatest cancels a state write still in progress when a newer result arrives.
        combine(reset, tripRepository.dao.getAll()) { snapshot, trips ->
            if (snapshot == null) return@combine null
            // A trip starting exactly at the reset time is counted.
            val since = trips.filter { it.startTs >= snapshot.resetTime }
            val corrKm = if (snapshot.excluded) 0.0 else snapshot.correctionDistanceKm
            val corrKwh = if (snapshot.excluded) 0.0 else snapshot.correctionEnergyKwh
            val corrMs = if (snapshot.excluded) 0L else snapshot.correctionT0Ms
            // The correction factor scales only the trip distances, not corrKm. Example: trips of
            // 10 and 20 km with correction 1.02 give 30.6 km, and with corrKm 5.0 the result is
            // 25.6 km. If corrKm exceeds the scaled sum, the result is 0.
            val km = (since.sumOf { it.distanceKm ?: 0.0 } * correction - corrKm).coerceAtLeast(0.0)
            val kwh = (since.sumOf { it.kwhConsumed ?: 0.0 } - corrKwh).coerceAtLeast(0.0)
            // A trip without endTs adds 0 ms to the driving time.
            val ms = (since.sumOf { t -> t.endTs?.let { it - t.startTs } ?: 0L } - corrMs).coerceAtLeast(0L)
            // Cost is not reduced by the session correction. drivingKwh equals the total, idle and
            // straddling fields are zero, and the landed fields report what was subtracted (zero
            // when excluded).
            TripCounterStats(
                totalKm = km, totalKwh = kwh, totalCost = since.sumOf { it.cost ?: 0.0 },
                drivingKwh = kwh, idleKwh = 0.0, tripCount = since.size, drivingMs = ms,
                straddlingKm = 0.0, straddlingKwh = 0.0, straddlingMs = 0L, straddlingTripCount = 0,
                landedSessionKm = corrKm, landedSessionKwh = corrKwh, landedSessionMs = corrMs,
            )
        }.collectLatest { stats ->
            _uiState.update { if (n == 1) it.copy(trip1 = stats) else it.copy(trip2 = stats) }
        }
    }

    private fun loadEnergyData() {
        // Each call starts an independent read; earlier reads are not cancelled.
        viewModelScope.launch { loadEnergyPeriod() }
    }

    // Follows a selection together with the tracking service's live stats and hands each result to the given section.
    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun observeSection(section: Int, selection: MutableStateFlow<Any?>, rate: Double) {
        combine(selection.filterNotNull(), TrackingService.liveTripStats) { selected, stats -> selected to stats }
            .mapLatest { (selected, stats) -> insightsManager.estimate(selected, stats, rate) }
            .collect { estimate -> _uiState.update { it.withSection(section, estimate) } }
    }

    // Fresh readings replace the values in the state; a value missing from the reading keeps the one already present.
    private suspend fun loadEnergyPeriod() {
        // Any throwable from the reader counts as no reading, and the state is left unchanged.
        val freshReadings = try {
            energyDataReader.readTireTemps()
        } catch (e: Throwable) {
            null
        }
        
        if (freshReadings != null) {
            _uiState.update { current ->
                current.copy(
                    tireFrontLeft = freshReadings.frontLeft ?: current.tireFrontLeft,
                    tireFrontRight = freshReadings.frontRight ?: current.tireFrontRight,
                    tireRearLeft = freshReadings.rearLeft ?: current.tireRearLeft,
                    tireRearRight = freshReadings.rearRight ?: current.tireRearRight,
                )
            }
        }
    }

    private suspend fun periodicEnergySync() {
        loadEnergyPeriod()
        while (true) {
            // The loop ends only when viewModelScope is cancelled, which interrupts this delay.
            kotlinx.coroutines.delay(30_000)
            loadEnergyPeriod()
        }
    }

    // Polls the auto service every 500 ms; failed or empty reads leave the state unchanged.
    private suspend fun pollAutoservice() {
        while (true) {
            // The cast is inside runCatching, so with another AutoService implementation every
            // read is null and the loop polls without ever writing.
            val reading = runCatching {
                (autoService as AutoserviceClientImpl).getFloat(1001, 300941320)
            }.getOrNull()?.toDouble()
            if (reading != null) {
                _uiState.update { it.copy(autoserviceReading = reading) }
            }
            delay(500)
        }
    }

    private suspend fun totalTrips() {
        // The total is the count of stored trips since the period start plus the current session's
        // trips, for example 12 + 1 = 13. After an error, catch emits 0 and the flow completes, so
        // the total stays 0 and no later change is followed.
        combine(
            _uiState.map { it.period },
            TrackingService.sessionTripCount,
        ) { period, sessionTripCount ->
            tripRepository.countSince(period.startMs) + sessionTripCount
        }.catch { emit(0) }
            .collectLatest { totalTrips -> _uiState.update { it.copy(totalTrips = totalTrips) } }
    }

    private suspend fun lastTrip() {
        combine(
            tripRepository.getLastCompletedTrip(),
            tripRepository.getLiveTrip(),
        ) { completed, live ->
            when {
                // A finished live trip wins over the stored last completed trip. Otherwise the
                // stored trip is used, then a live trip still in progress, then null. As in the
                // other collectors here, catch ends the flow after emitting its fallback.
                live != null && live.isComplete && live.endTs != null -> live
                completed != null -> completed
                live != null -> live
                else -> null
            }
        }
            .catch { emit(null) }
            .collectLatest { entity -> _uiState.update { it.copy(lastTrip = entity) } }
    }

    private suspend fun liveTrip() {
        tripRepository.getLiveTrip()
            .catch { emit(null) }
            .collectLatest { live -> _uiState.update { it.copy(liveTrip = live) } }
    }

    private suspend fun combinedTrip() {
        combine(
            _uiState.map { it.lastTrip },
            TrackingService.sessionStats,
        ) { lastCompleted, session ->
            when {
                // The label source is picked in order: a live session entity (trip number, or 0
                // when missing), then the session's last completed number, then the state's
                // lastTrip by id, else an empty string. Example: last completed number 42 marked
                // night-only gives "42 🌙".
                session.isLive && session.entity != null -> writeDestLabel(
                    session.tripNumber ?: 0L,
                    session.entity,
                )
                session.lastCompletedTripNumber != 0L && session.lastCompletedEntity != null -> {
                    "${session.lastCompletedTripNumber}${if (session.lastCompletedNightOnly) " 🌙" else ""}"
                }
                lastCompleted != null -> writeDestLabel(
                    lastCompleted.id,
                    lastCompleted,
                )
                else -> ""
            }
        }
            .catch { emit("") }
            .collectLatest { viewLabel -> _uiState.update { it.copy(combinedTripLabel = viewLabel) } }
    }

    private suspend fun idleDrains() {
        // lastTrip comes from the state, so staleness is re-checked each time lastTrip changes as
        // well as when the worst entry changes.
        combine(
            idleDrainDao.getLastWorsened(),
            _uiState.map { it.lastTrip },
        ) { worst, lastTrip ->
            IdleDrainInfo(
                worstEntry = worst,
                isStale = isStale(worst, lastTrip),
            )
        }
            .catch { emit(IdleDrainInfo()) }
            .collectLatest { drain ->
                _uiState.update {
                    it.copy(
                        idleDrainEntry = drain.worstEntry,
                        idleDrainIsStale = drain.isStale,
                    )
                }
            }
    }

    private suspend fun observeSettings() {
        // The vehicle type is read once here, not collected, so later changes to the setting do
        // not reach the state through this method.
        _uiState.update { it.copy(vehicleType = settingsRepository.observeVehicleType()) }
    }

    private suspend fun loadSettings() {
        // collectLatest keeps following settings for the ViewModel's lifetime.
        settingsRepository.observeSettings()
            .collectLatest { settings ->
                _uiState.update { it.copy(settings = settings) }
            }
    }

    private suspend fun loadSocSummary() {
        // first() takes a single snapshot of each table, so later inserts show up only when
        // refresh() runs this again.
        val trips = tripRepository.tripDao.getAll().first()
        val charges = chargeDao.getAll().first()
        val now = System.currentTimeMillis()

        val points = buildList {
            for (trip in trips) {
                // socStart is truncated with toInt while socEnd is used as is. End samples are
                // added only when endTs is set.
                trip.socStart?.let { add(SocSample(it.toInt(), trip.startTs)) }
                if (trip.endTs != null) trip.socEnd?.let { add(SocSample(it, trip.endTs!!)) }
            }
            for (charge in charges) {
                charge.socStart?.let { add(SocSample(it.toInt(), charge.startTs)) }
                if (charge.endTs != null) charge.socEnd?.let { add(SocSample(it, charge.endTs!!)) }
            }
        }.filter { it.soc in 0..100 }
            .sortedBy { pt -> pt.ts }

        // With no valid samples the overall average is null; otherwise the window runs from the
        // oldest sample to now.
        val overallSoc = points.firstOrNull()?.let { p -> points.weightedAverage(p.ts, now) }

        // Only COMPLETED charges with both socEnd and endTs qualify. The latest by endTs sets the
        // window start, and the result is null if none qualify.
        val lastChargeEnd = charges
            .filter { it.status == "COMPLETED" && it.socEnd != null && it.endTs != null }
            .maxByOrNull { it.endTs!! }
            ?.let { c -> points.weightedAverage(c.endTs!!, now) }

        _uiState.update {
            it.copy(
                lastChargeEndSoc = lastChargeEnd,
                overallAvgSoc = overallSoc,
            )
        }
    }

    private suspend fun refreshBatteryState() {
        val freshBatteryState = try {
            batteryStateRepository.fetchState()
        } catch (e: Throwable) {
            null
        }

        // A failed or null fetch only marks the auto service unavailable; the earlier SoH and
        // lifetime values stay in the state.
        if (freshBatteryState == null) {
            _uiState.update { current ->
                current.copy(autoserviceAvailable = false)
            }
        } else {
            _uiState.update { current ->
                current.copy(
                    autoserviceAvailable = freshBatteryState.autoserviceAvailable,
                    sohValue = freshBatteryState.sohPercent,
                    lifetimeKmFromBattery = freshBatteryState.lifetimeKm,
                    lifetimeKwhFromBattery = freshBatteryState.lifetimeKwh,
                )
            }
        }
    }
}
