/*
 * Hilt view model for the welcome flow. It holds the application context, the two repositories and
 * a TripProcessor that completeSetup uses as its history importer. All screen state lives in one
 * MutableStateFlow and is exposed read-only as uiState, while the setup extension writes through
 * the internal _uiState.
 */
package app.welcome

import android.content.Context
import androidx.lifecycle.ViewModel
import app.energy.TripProcessor
import app.repository.SettingsRepository
import app.repository.TripRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class WelcomeViewModel @Inject constructor(
    @param:ApplicationContext internal val appContext: Context,
    internal val settingsRepository: SettingsRepository,
    internal val tripRepository: TripRepository,
    internal val historyImporter: TripProcessor
) : ViewModel() {
    /**
     * Numeric inputs are kept as raw strings and saved unparsed. In the shown code, isSaving,
     * statusMessage and isCompleted are set only by completeSetup.
     */
    data class WelcomeUiState(
        val currentStep: Int = 1,
        val batteryCapacity: String = "72.9",
        val selectedCurrencyCode: String = "CNY",
        val selectedCurrencySymbol: String = "¥",
        val homeTariff: String = "0.20",
        val dcTariff: String = "0.73",
        val selectedTariff: String = "home",
        val customTariff: String = "0.20",
        val isSaving: Boolean = false,
        val statusMessage: String? = null,
        val isCompleted: Boolean = false
    )

    internal val _uiState = MutableStateFlow(WelcomeUiState())
    val uiState: StateFlow<WelcomeUiState> = _uiState.asStateFlow()
}
