/*
 * Loads recent charges once and derives cell-delta and 12V voltage figures from them. It then
 * collects a snapshot stream that keeps refreshing the SOH and capacity values. All updates go
 * through one MutableStateFlow, exposed read-only. isLoading clears only when the first snapshot
 * list arrives.
 */
package ui.batteryhealth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.repository.BatterySnapshotRepository
import app.repository.ChargeRepository

@HiltViewModel
class BatteryHealthViewModel @Inject constructor(
  private val chargeRepository: ChargeRepository,
  private val batteryHealthRepository: BatterySnapshotRepository,
) : ViewModel() {

  /**
   * Starts with empty lists, null figures and isLoading true until data arrives.
   */
  internal val _uiState = MutableStateFlow(
    BatteryHealthUiState(
      charges = emptyList(),
      snapshots = emptyList(),
      avgDelta = null,
      minVoltage12v = null,
      currentDelta = null,
      currentVoltage12v = null,
      currentSoh = null,
      currentCapacity = null,
      isLoading = true
    )
  )

  val uiState: StateFlow<BatteryHealthUiState>
    get() = _uiState

  init {
    viewModelScope.launch {
      // Charges are read once per view model, while snapshots below keep streaming.
      val charges = chargeRepository.getRecentChargesWithBatteryData()
      // A charge counts only if both cell voltages are present; for example, max 4.12 and min 4.08
      // give a delta of 0.04.
      val deltas = charges.mapNotNull { charge ->
        val max = charge.cellVoltageMax
        val min = charge.cellVoltageMin
        if (max != null && min != null) max - min else null
      }
      val voltages = charges.mapNotNull { it.voltage12v }

      _uiState.update { state ->
        state.copy(
          charges = charges,
          avgDelta = if (deltas.isNotEmpty()) deltas.average() else null,
          minVoltage12v = voltages.minOrNull(),
          currentDelta = deltas.firstOrNull(),
          currentVoltage12v = voltages.firstOrNull(),
        )
      }

      // collect suspends for the life of the flow. If the flow never emits, isLoading stays true.
      batteryHealthRepository.getRecent(50).collect { snapshots ->
        _uiState.update { state ->
          state.copy(
            snapshots = snapshots,
            currentSoh = snapshots.firstOrNull { it.sohPercent != null }?.sohPercent,
            currentCapacity = snapshots.firstOrNull { it.calculatedCapacityKwh != null }?.calculatedCapacityKwh,
            isLoading = false
          )
        }
      }
    }
  }
}
