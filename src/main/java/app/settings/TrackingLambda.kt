/*
 * Routes each emitted value by its integer id, and casts the target to the type each branch
 * expects. Id 5 runs a vehicle data tick through a TrackingService. Ids 8, 7 and 6 turn lists of
 * trips, places and battery snapshots into view-model or repository state. Ids 1 and 0 show a
 * status string, and any other id runs a speed check that can stop voice playback. A mismatched id
 * and target makes the cast throw. In the tick pipeline, steps share fields on the service in a
 * fixed order, and the first step that throws is logged and ends that tick.
 */
package app.settings

import android.util.Log
import ui.batteryhealth.BatteryHealthViewModel
import app.consumption.ConsumptionEstimator
import app.daemon.HelperDaemonClient
import app.logging.AppLog
import app.repository.SettingsRepository
import app.trip.live.ConsumptionLog
import app.trip.summary.DiParsData
import app.trips.TripFilter
import app.trips.DayGroup as TripStatsDay
import app.trips.MonthGroup as TripStatsMonth
import app.trips.TripStatsViewModel
import app.dradano.ui.DradaNoViewModel
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.BatterySnapshotEntity
import com.fenvevia.norririx.data.local.entity.PlaceEntity
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.service.TrackingService
import com.fenvevia.vshow.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Flow collector shared by several call sites; [id] selects what is done with each emitted value
 * and [target] is the object it acts on.
 */
class TrackingLambda(val target: Any?, val id: Int) : FlowCollector<Any?> {

    /**
     * Always sets id 5, so every value this collector receives is handled by processTick.
     */
    constructor(service: TrackingService, scope: CoroutineScope) : this(service, 5)

    /**
     * Each step sits in its own try block whose catch logs and returns, so a throwing step leaves
     * every later step unrun for that tick. Slower work is launched on i3Scope and not awaited, so
     * the tick can finish before it does: catch-up re-arm, charger ramp-down, periodic re-arm,
     * daemon respawn and session detection.
     */
    suspend fun processTick(data: DiParsData) {
        // This cast is outside every try block, so a target that is not a TrackingService throws
        // out of emit instead of being logged.
        val service = target as TrackingService

        // 1. Publish the raw tick.
        try {
            // Published first, so anything reading tripStateMachine during the rest of this tick
            // already sees the new data.
            TrackingService.tripStateMachine.value = data
        } catch (e: Exception) { logDownstreamError(e); return }

        System.currentTimeMillis()

        // 1b. FID polling trigger
        try {
            service.fidSubscriptionManager.onTick(data)

        } catch (e: Exception) { logDownstreamError(e); return }

        // 1c. Blind-spot side-camera controller
        try {
            service.blindSpotController.onTick(data)

        } catch (e: Exception) { logDownstreamError(e); return }

        // 2. Batching state — latest values win
        val socAboveAnchor: Boolean
        try {
            service.batchingState.latest = data
            // The Boolean returned by update is kept for step 2a, which is the only place it is
            // read.
            socAboveAnchor = service.batchingState.update(data, System.currentTimeMillis())
        } catch (e: Exception) { logDownstreamError(e); return }

        // 2a. Catch-up re-arm once the live SOC is above the anchor with the gun out.
        try {
            // Both flags change before the launch, so later ticks fail this check even while the
            // first runCatchUpRearm is still running.
            if (socAboveAnchor && service.awaitingCatchUp && !service.catchUpRearmed) {
                service.catchUpRearmed = true
                service.awaitingCatchUp = false
                Log.i("TrackingService", "Catch-up re-arm: live SOC above anchor with gun out")
                service.i3Scope.launch {
                    service.runCatchUpRearm(data)
                }
            }
            // Hand each new SOC value on (unchanged values are skipped)
            val live = data.soc
            if (live != null) {
                // Only changed values reach socTracker, and a null SOC leaves lastSocPercent
                // unchanged.
                if (live != service.lastSocPercent) {
                    service.lastSocPercent = live
                    service.socTracker.onSocChanged(live)
                }
            }
        } catch (e: Exception) { logDownstreamError(e); return }

        // 2b. Track peak power (discharge) for session stats
        try {
            val powerKw = data.power ?: 0.0
            // Negative power is treated as discharge. For example, -42.5 gives 42.5, which
            // replaces peakPowerKw only if it is larger. A null power becomes 0.0 and is ignored.
            // The lock makes the compare and the write one step.
            if (powerKw < 0.0) {
                val abs = -powerKw
                synchronized(service.peakPowerLock) {
                    if (abs > service.peakPowerKw) service.peakPowerKw = abs
                }
            }
        } catch (e: Exception) { logDownstreamError(e); return }

        // 3. Charger ramp-down check every 5 ticks.
        try {
            // Counts only ticks that reach this step. With the modulo checks below, tick 10 fires
            // the 5- and 10-tick jobs, and tick 30 fires all three.
            service.i3SyncTickCounter++
            if (service.i3SyncTickCounter % 5 == 0L) {
                service.i3Scope.launch {
                    service.checkChargerRampDown(data)
                }
            }
        } catch (e: Exception) { logDownstreamError(e); return }

        // 3b. Periodic re-arm work every 10 ticks, only while no catch-up is pending.
        try {
            // Step 2a clears awaitingCatchUp earlier in the same tick, so on a multiple of 10 the
            // periodic job can start alongside the catch-up re-arm.
            if (!service.awaitingCatchUp && service.i3SyncTickCounter % 10 == 0L) {
                service.i3Scope.launch {
                    service.runRearmPeriodic()
                }
            }
        } catch (e: Exception) { logDownstreamError(e); return }

        // 3c. Helper daemon health check every 30 ticks; respawn throttled to 60 s.
        try {
            if (service.i3SyncTickCounter % 30L == 0L) {
                // isHealthy runs synchronously on the tick path. A client of another type makes
                // the cast throw, which is caught and ends the tick.
                val healthy = (service.helperDaemon.client as HelperDaemonClient).isHealthy()
                if (!healthy) {
                    val heartbeatNow = System.currentTimeMillis()
                    // The timestamp is stored before the launch, so a failed respawn still waits
                    // out the 60 s. For example, with the last restart at 1_000_000 ms, a failing
                    // check at 1_030_000 is skipped and one at 1_060_000 respawns.
                    if (heartbeatNow - service.lastHeartbeatRestartMs >= 60_000L) {
                        service.lastHeartbeatRestartMs = heartbeatNow
                        Log.w("TrackingService", "Helper daemon unhealthy, attempting respawn")
                        service.i3Scope.launch {
                            service.respawnHelperDaemon()
                        }
                    }
                }
            }
        } catch (e: Exception) { logDownstreamError(e); return }

        // 3e. Mark the first tick.
        try {
            if (!service.auxHookInstalled) {
                service.auxHookInstalled = true
            }
        } catch (e: Exception) { logDownstreamError(e); return }

        // 3f. Trip tracker with the current location
        try {
            // The location value is passed through as it is, including null.
            val loc = TrackingService.currentLocation.value
            service.tripTracker.onTick(data, loc)
        } catch (e: Exception) { logDownstreamError(e); return }

        // 4. Trip live accumulation
        val now = System.currentTimeMillis()
        val sessionId: Long?
        try {
            // Computed once and reused by steps 4 to 11. When it is null, step 8 skips the session
            // row and the estimator is told there is no session.
            sessionId = service.sessionIdFor(now, data)
            service.liveTripStats.accumulate(data.mileage, data.totalElecConsumption, data.soc, sessionId)
        } catch (e: Exception) { logDownstreamError(e); return }

        // 4b. Live trip buffer
        try {
            service.liveTripBuffer.append(data.mileage, data.totalElecConsumption, sessionId)
        } catch (e: Exception) { logDownstreamError(e); return }

        // 5. SOC history + charging interpolation
        val tripEnergy: Double
        try {
            service.socInterpolator.update(data.soc, data.totalElecConsumption, sessionId)
            tripEnergy = service.liveTripStats.rawConsumption()
        } catch (e: Exception) { logDownstreamError(e); return }

        // 6. Vehicle-reported estimate
        val vehicleElecEstimate: Double?
        try {
            vehicleElecEstimate = service.liveTripStats.vehicleElecEstimate()
        } catch (e: Exception) { logDownstreamError(e); return }

        // 6b. Distance / energy deltas since the baselines and the fused consumption estimate
        val dDist: Double?
        val dEnergy: Double?
        val consumptionEstimate: Double?
        try {
            // Both deltas are measured against the service baselines and become null if either
            // side is null or the delta is negative. For example, a baseline of 1200 km and a
            // mileage of 1212.4 give 12.4, while a mileage of 1199 gives null.
            dDist = service.prevMileageKm?.toDouble()?.let { prev -> data.mileage?.toDouble()?.minus(prev)?.takeIf { it >= 0.0 } }
            dEnergy = service.prevEnergyKwh?.toDouble()?.let { prev -> data.totalElecConsumption?.toDouble()?.minus(prev)?.takeIf { it >= 0.0 } }

            // The last argument is true only when a session id exists. The result is kept for the
            // trend flow in step 8.
            val consumption = ConsumptionEstimator.estimate(
                dDist,
                dEnergy,
                service.seedConsumption,
                tripEnergy,
                sessionId != null,
            )
            consumptionEstimate = consumption
            // Logs the fused estimate next to the raw trip energy and the vehicle's own estimate
            // for the same timestamp.
            ConsumptionLog.record(
                now,
                consumption,
                tripEnergy,
                vehicleElecEstimate,
            )
        } catch (e: Exception) { logDownstreamError(e); return }

        // 7. Range forecast — prefer real-device `elecDrivingRangeKm`
        val newRange: Double?
        try {
            // A device-reported range wins. Only when it is null does doseCalculator work one out
            // from SOC, total consumption and average battery temperature.
            newRange = data.elecDrivingRangeKm?.toDouble()
                ?: service.doseCalculator.calculate(data.soc, data.totalElecConsumption, data.avgBatTemp)
        } catch (e: Exception) { logDownstreamError(e); return }

        // 8. Publish to StateFlows and update the session row.
        try {
            // Written even when null, so an unknown range replaces the previous one.
            TrackingService._rangeKm.value = newRange
            // The trend flows carry the consumption estimate and the energy delta from step 6b, null included.
            TrackingService._consumptionTrend.value = consumptionEstimate
            TrackingService._energyTrend.value = dEnergy

            if (sessionId != null) {
                // The row gets startSoc and the baselines as they stand on the service, and this
                // method never changes those fields.
                service.sessionPersistence.update(sessionId, service.startSoc, service.prevMileageKm, service.prevEnergyKwh)
            }
        } catch (e: Exception) { logDownstreamError(e); return }

        // 9. Automation
        try {
            service.automationEngine.onTick(data, sessionId)
        } catch (e: Exception) { logDownstreamError(e); return }

        // 10. Per-tick service state and recording
        try {
            service.updateTickState(data)
            service.recordTick(now, data, sessionId)
        } catch (e: Exception) { logDownstreamError(e); return }

        // 11. One-shot session detection, then the trip recorder on every tick
        try {
            // compareAndSet lets exactly one tick launch detectSession. Nothing here resets the
            // flag, so a failed detection is not retried by this code.
            if (service.sessionDetectionStarted.compareAndSet(false, true)) {
                // Session detection on its own scope (fire-and-forget)
                service.i3Scope.launch {
                    service.detectSession(now, data)
                }
            }

            // A recorder failure is logged separately and does not count as a tick failure.
            runCatching { service.tripRecorder.processState(data) }
                .exceptionOrNull()
                ?.let { Log.w("TrackingService", "TripRecorder.consume failed", it) }
        } catch (e: Exception) { logDownstreamError(e); return }
    }

    /**
     * Every step's catch routes here, so all tick failures share one tag and message prefix and
     * keep their stack trace.
     */
    @Suppress("NOTHING_TO_INLINE")
    private inline fun logDownstreamError(e: Exception) {
        Log.e("TrackingService", "Downstream consumer threw on tick: ${e.message}", e)
    }

    /**
     * The list casts are unchecked, so a list with the wrong element type passes here and only
     * throws when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Any id not listed, including negatives and ids above 8, falls to the DradaNo branch.
        when (id) {
            8 -> {
                // Apply the active filter, group by month + day, and emit a fresh state.
                val sessions = value as List<TripEntity>
                val vm = target as TripStatsViewModel
                // The filter is read once per emission, before the state update.
                val filter = vm._state.value.filter

                val keep: (TripEntity) -> Boolean = when (filter) {
                    TripFilter.ALL -> { _ -> true }
                    // A null distance counts as 0.0, so trips with unknown distance fall under
                    // STOPS_ONLY and are excluded by TRIPS_ONLY.
                    TripFilter.TRIPS_ONLY -> { s -> (s.distanceKm ?: 0.0) > 0.0 }
                    TripFilter.STOPS_ONLY -> { s -> (s.distanceKm ?: 0.0) == 0.0 }
                }
                val filtered = sessions.filter(keep)

                // SimpleDateFormat uses the default time zone, so the month and day keys follow
                // the device zone. The yearless day key is unique only because days are grouped
                // inside a month.
                val fmtMonth = java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US)
                val fmtDay = java.text.SimpleDateFormat("dd.MM", java.util.Locale.US)

                // groupBy keeps the incoming order of the keys.
                val byMonth = filtered.groupBy { fmtMonth.format(java.util.Date(it.startTs)) }
                val months = byMonth.map { (yearMonth, monthSessions) ->
                    val byDay = monthSessions.groupBy { fmtDay.format(java.util.Date(it.startTs)) }
                    val days = byDay.map { (date, daySessions) ->
                        val dayKm = daySessions.sumOf { it.distanceKm ?: 0.0 }
                        val dayKwh = daySessions.sumOf { it.kwhConsumed ?: 0.0 }
                        // Gives kWh per 100 km. For example, 9 kWh over 60 km is 15.0, and zero
                        // distance gives 0.0 instead of a division by zero.
                        val dayAvg = if (dayKm > 0.0) dayKwh / dayKm * 100.0 else 0.0
                        val dayCost = daySessions.sumOf { it.cost ?: 0.0 }
                        TripStatsDay(date, dayKm, dayKwh, dayAvg, dayCost, daySessions)
                    }
                    val monthKm = monthSessions.sumOf { it.distanceKm ?: 0.0 }
                    val monthKwh = monthSessions.sumOf { it.kwhConsumed ?: 0.0 }
                    val monthAvg = if (monthKm > 0.0) monthKwh / monthKm * 100.0 else 0.0
                    val monthCost = monthSessions.sumOf { it.cost ?: 0.0 }
                    TripStatsMonth(yearMonth, monthKm, monthKwh, monthAvg, monthCost, days)
                }

                val totalKm = filtered.sumOf { it.distanceKm ?: 0.0 }
                val totalKwh = filtered.sumOf { it.kwhConsumed ?: 0.0 }
                val avgKwh100 = if (totalKm > 0.0) totalKwh / totalKm * 100.0 else 0.0
                val totalCost = filtered.sumOf { it.cost ?: 0.0 }

                // Defaults — first month and its first day, used only while nothing is selected yet.
                val defaultMonth = months.firstOrNull()?.yearMonth
                val defaultDay = months.firstOrNull()?.days?.firstOrNull()?.date

                vm._state.update { state ->
                    state.copy(
                        months = months,
                        expandedMonths = if (state.expandedMonths.isEmpty() && defaultMonth != null) setOf(defaultMonth) else state.expandedMonths,
                        expandedDays = if (state.expandedDays.isEmpty() && defaultDay != null) setOf(defaultDay) else state.expandedDays,
                        filteredTrips = filtered,
                        filteredTotalKm = totalKm,
                        filteredTotalKwh = totalKwh,
                        filteredAvgKwh100 = avgKwh100,
                        filteredTotalCost = totalCost,
                    )
                }
                // Called after the update, so the selection logic sees the new months and
                // filteredTrips.
                vm.applySelection()

                return Unit
            }
            7 -> {
                // Only the place ids are handed to the repository, and all other fields are
                // dropped.
                val ids: List<Long> = (value as List<PlaceEntity>).map { it.id }

                (target as SettingsRepository).onPlacesChanged(ids)

                return Unit
            }
            6 -> {
                val snapshots = value as List<BatterySnapshotEntity>
                // The first element is taken as the latest. An empty list sets currentSoh and
                // currentCapacity to null.
                val latest = snapshots.firstOrNull()
                val viewModel = target as BatteryHealthViewModel
                viewModel._uiState.update {
                    it.copy(
                        snapshots = snapshots,
                        currentSoh = latest?.sohPercent,
                        currentCapacity = latest?.calculatedCapacityKwh
                    )
                }

                return Unit
            }
            5 -> {
                // Returns processTick's Unit directly, so emit waits for the whole tick before the
                // next value is collected.
                return processTick(value as DiParsData)
            }
            1 -> {
                val status = value as String
                val viewModel = target as MainActivity
                // A blank or whitespace-only status shows the idle string. A null lyricStatusView
                // means nothing is shown.
                viewModel.lyricStatusView?.text = status.takeIf { !it.isBlank() } ?: viewModel.getString(R.string.lyric_status_idle)

                return Unit
            }
            0 -> {
                val status = value as String
                val viewModel = target as SettingsScreen
                // Same rule as id 1, but the idle string comes from the SettingsScreen's context.
                viewModel.lyricStatusView?.text = status.takeIf { !it.isBlank() } ?: viewModel.context.getString(R.string.lyric_status_idle)

                return Unit
            }
            else -> {
                val s = (target as DradaNoViewModel).repo
                // A null speed counts as 0f and never triggers a stop.
                val currentSpeed = s.safety.state.value ?: 0f
                // A stop needs a speed above 0.5f plus at least one active source: an effect
                // playing, a live audioRecord or an active real-time voice.
                if (currentSpeed > 0.5f && (s.effectPlayer.playing.value != null || s.voice.audioRecord != null || s.realTimeVoice.isActive())) {
                    AppLog.info("VoiceRepo", "safety: moving while active, stopping")
                    s.stopVoice("\u884c\u9a76\u4e2d\uff0c\u5df2\u81ea\u52a8\u505c\u6b62")
                }

                return Unit
            }
        }
    }
}
