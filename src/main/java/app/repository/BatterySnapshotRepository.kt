package app.repository

import com.fenvevia.norririx.data.local.dao.BatterySnapshotDao
import com.fenvevia.norririx.data.local.entity.BatterySnapshotEntity
import kotlinx.coroutines.flow.Flow

class BatterySnapshotRepository(private val batterySnapshotDao: BatterySnapshotDao) {

    suspend fun saveSnapshot(snapshot: BatterySnapshotEntity) =
        batterySnapshotDao.insert(snapshot)

    /** The newest [limit] snapshots, again after every change. */
    fun getRecent(limit: Int): Flow<List<BatterySnapshotEntity>> = batterySnapshotDao.getRecent(limit)

    companion object {
        /**
         * Retorna null quando a diferenca entre inicio e fim e menor que 5.
         */
        @JvmStatic
        fun consumptionPer100Km(
            distanceKm: Double,
            startBatteryPct: Int,
            endBatteryPct: Int
        ): Double? {
            // The delta is the drop, start minus end. With 60 km from 50 to 30, delta is 20, giving
            // 300.0. A drop of 4 or a rise gives null.
            val deltaSoc = startBatteryPct - endBatteryPct
            if (deltaSoc < 5) return null
            return (distanceKm / deltaSoc) * 100.0
        }
    }
}
