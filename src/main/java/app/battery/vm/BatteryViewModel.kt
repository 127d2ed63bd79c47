package app.battery.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.battery.BatteryStateLoader
import app.repository.ChargeRepository
import app.repository.FuelRepository
import app.repository.SettingsRepository
import com.fenvevia.norririx.data.local.dao.BatterySnapshotDao
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.FuelEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View model of the charges-and-fuel screen: charges and fuel records of the chosen period grouped
 * by month and day, tariffs and fuel price, battery chart, capacity figure and legacy battery
 * state. The work is in the folder's extension functions.
 */
@HiltViewModel
class BatteryViewModel @Inject constructor(
    @ApplicationContext val appContext: Context,
    val chargeRepository: ChargeRepository,
    val fuelRepository: FuelRepository,
    val settingsRepository: SettingsRepository,
    val batterySnapshotDao: BatterySnapshotDao,
    val batteryStateRepository: BatteryStateLoader,
) : ViewModel() {

    val _uiState = MutableStateFlow(VehicleUiState())
    val uiState: MutableStateFlow<VehicleUiState> get() = _uiState

    private var chargesJob: Job? = null
    private var fuelJob: Job? = null

    init {
        viewModelScope.launch {
            val home = settingsRepository.getString("home_tariff", "0.20").toDoubleOrNull()
            val dc = settingsRepository.getString("dc_tariff", "0.73").toDoubleOrNull()
            val fuelPrice = settingsRepository.getString("fuel_price", "").toDoubleOrNull()
            val capacity = settingsRepository.getString("battery_capacity_kwh", "72.9").toDoubleOrNull()
            _uiState.update {
                it.copy(
                    homeTariff = home ?: it.homeTariff,
                    dcTariff = dc ?: it.dcTariff,
                    fuelPrice = fuelPrice,
                    nominalCapacity = capacity ?: it.nominalCapacity,
                )
            }
            capacityCalculator()
        }
        viewModelScope.launch { loadCarType() }
        loadCharges()
        loadFuel()
        observeBattery()
    }

    /** Reloads the charges of the current period and charging mode. */
    fun loadCharges() {
        chargesJob?.cancel()
        val s = _uiState.value
        chargesJob = viewModelScope.launch { loadDateRange(s.period, s.chargingMode) }
    }

    /** Reloads the fuel records of the current period. */
    fun loadFuel() {
        fuelJob?.cancel()
        val period = _uiState.value.period
        fuelJob = viewModelScope.launch { loadChargesRange(period) }
    }

    /** Reloads the battery chart, the capacity figure and the legacy battery state. */
    fun observeBattery() {
        viewModelScope.launch { batteryChartLoader() }
        viewModelScope.launch { capacityCalculator() }
        viewModelScope.launch { startPolling() }
    }

    /** Reads the battery state from the car once more. */
    suspend fun startPolling() {
        loadLegacyCharges()
    }

    fun setPeriod(period: StatsPeriod) {
        _uiState.update { it.copy(period = period) }
        loadCharges()
        loadFuel()
    }

    fun setChargingMode(mode: ChargingMode) {
        _uiState.update { it.copy(chargingMode = mode) }
        loadCharges()
    }

    fun saveCharge(entry: ChargeEntity) {
        viewModelScope.launch { chargeEntitySaver(entry) }
    }

    fun saveFuel(entry: FuelEntity) {
        viewModelScope.launch { fuelEntitySaver(entry) }
    }

    fun deleteActiveCharge() {
        viewModelScope.launch { activeChargeDeleter() }
    }

    fun deleteActiveFuel() {
        viewModelScope.launch { activeFuelDeleter() }
    }

    fun saveTariffs(home: Double, dc: Double) {
        viewModelScope.launch { tariffSaver(home, dc) }
    }

    fun saveFuelPrice(price: Double) {
        viewModelScope.launch { fuelPriceSaver(price) }
    }

    private fun Set<String>.toggled(key: String): Set<String> = if (key in this) this - key else this + key

    fun toggleChargeMonth(key: String) = _uiState.update { it.copy(expandedMonths = it.expandedMonths.toggled(key)) }

    fun toggleChargeDay(key: String) = _uiState.update { it.copy(expandedDays = it.expandedDays.toggled(key)) }

    fun toggleFuelMonth(key: String) = _uiState.update { it.copy(expandedFuelMonths = it.expandedFuelMonths.toggled(key)) }

    fun toggleFuelDay(key: String) = _uiState.update { it.copy(expandedFuelDays = it.expandedFuelDays.toggled(key)) }

    /** Opens the charge editor; a charge with id 0 is a new one. */
    fun editCharge(charge: ChargeEntity) = _uiState.update { it.copy(editingCharge = charge) }

    /** Opens the fuel editor; a record with id 0 is a new one. */
    fun editFuel(fuel: FuelEntity) = _uiState.update { it.copy(editingFuel = fuel) }

    fun cancelEdit() = _uiState.update { it.copy(editingCharge = null, editingFuel = null) }

    /** Marks a record for deletion; the screen asks for confirmation. */
    fun askDeleteCharge(charge: ChargeEntity) = _uiState.update { it.copy(activeCharge = charge) }

    fun askDeleteFuel(fuel: FuelEntity) = _uiState.update { it.copy(activeFuel = fuel) }

    fun dismissDelete() = _uiState.update { it.copy(activeCharge = null, activeFuel = null) }
}
