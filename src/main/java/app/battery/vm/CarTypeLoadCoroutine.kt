/*
 * Loads the saved car type and the average consumption, cost, distance and speed into the UI state
 * in one update. It then collects the mapped "car_type" stream into the kind-0 branch of
 * ChargesStateUpdate.
 */
package app.battery.vm

import app.repository.CarTypeMapper
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

suspend fun BatteryViewModel.loadCarType() {
    val s = settingsRepository
    val carType = s.getCarType()
    val avgConsumption = s.getAvgConsumption()
    val efficiency = s.getAvgCost()
    val avgDistance = s.getAvgDistance()
    val avgSpeed = s.getAvgSpeed()
    uiState.update {
        it.copy(
            carTypeName = carType,
            avgConsumption = avgConsumption,
            efficiency = efficiency,
            avgDistance = avgDistance,
            avgSpeed = avgSpeed
        )
    }
    // distinctUntilChanged drops consecutive equal values, so the car type is only rewritten when
    // it actually changes.
    CarTypeMapper(s.dataStore.observe("car_type"), 2).distinctUntilChanged()
        .collect(ChargesStateUpdate(this, 0))
}
