package app.settings2

import app.device.register.HelperClient2
import app.trip.live.DiParsReader
import app.vehicle.probe.OfficialStatisticReader
import tracking.LiveSignalPoller

/** The car readings the tracking service polls (official stats over the shell, live helper signals), read once. */
class LiveSnapshotSource(
    private val officialStatisticReader: OfficialStatisticReader,
    private val helperClient: HelperClient2,
) {
    /** One snapshot; throws when no source answered. */
    suspend fun snapshot(): LiveSnapshot {
        val poller = LiveSignalPoller(helperClient)
        val d = DiParsReader({ officialStatisticReader.readViaShell() }, { poller.read() }, { null }).read()
            ?: throw IllegalStateException("no source answered")
        return LiveSnapshot(
            soc = d.soc, rangeKm = d.elecDrivingRangeKm, mileageKm = d.mileage,
            tireFl = d.tirePressFL, tireFr = d.tirePressFR, tireRl = d.tirePressRL, tireRr = d.tirePressRR,
            sohCapacity = d.batteryCapacityKwh, battery12v = d.voltage12v,
        )
    }
}

data class LiveSnapshot(
    val soc: Int?, val rangeKm: Int?, val mileageKm: Double?,
    val tireFl: Int?, val tireFr: Int?, val tireRl: Int?, val tireRr: Int?,
    val sohCapacity: Double?, val battery12v: Double?,
)
