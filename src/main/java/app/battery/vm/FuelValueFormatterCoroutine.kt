/*
 * Implements a suspend function that takes a CoroutineScope. When run, it writes dcValue or
 * acValue into formattedState as text with three decimals.
 */
package app.battery.vm

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class FuelValueFormatterCoroutine(
    private val dcValue: Double,
    private val acValue: Double,
    private val enabledState: MutableState<Boolean>,
    private val fuelTypeState: MutableState<String>,
    private val formattedState: MutableState<String>
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope) {
        // The value is only filled in while the flag is not set
        if (!this.enabledState.value) {
            // Any fuel type other than exactly "DC", including "dc", takes acValue.
            val value = if (fuelTypeState.value == "DC") dcValue else acValue
            // For example, 7.5 becomes "7.500", with the decimal separator taken from the default
            // locale.
            this.formattedState.value = String.format("%.3f", value)
        }
    }
}
