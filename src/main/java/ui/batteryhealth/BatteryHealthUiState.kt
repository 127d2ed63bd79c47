/*
 * Holds the screen state the view model publishes: the raw charge and snapshot lists, the values
 * derived from them, and a loading flag.
 */
package ui.batteryhealth

import com.fenvevia.norririx.data.local.entity.BatterySnapshotEntity
import com.fenvevia.norririx.data.local.entity.ChargeEntity

data class BatteryHealthUiState(
  val charges: List<ChargeEntity>,
  val snapshots: List<BatterySnapshotEntity>,
  val avgDelta: Double?,
  val minVoltage12v: Double?,
  val currentDelta: Double?,
  val currentVoltage12v: Double?,
  val currentSoh: Double?,
  val currentCapacity: Double?,
  val isLoading: Boolean,
)
