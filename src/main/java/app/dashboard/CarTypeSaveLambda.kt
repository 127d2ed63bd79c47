/*
 * Persists the chosen vehicle type as "dmi" for DMI and "ev" for any other type.
 */
package app.dashboard

import app.repository.VehicleType

/**
 * 车辆类型切换：持久化保存。
 */
internal class CarTypeSaveLambda(
    private val repository: InsightsViewModel,
    private val carType: VehicleType
) {
    suspend fun invoke() {
        repository.settingsRepository.saveString("car_type", if (carType == VehicleType.DMI) "dmi" else "ev")
    }
}
