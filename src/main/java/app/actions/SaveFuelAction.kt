package app.actions

import androidx.compose.runtime.MutableState
import com.fenvevia.norririx.data.local.entity.FuelEntity

/**
 * Save button of the fuel form: the record with the form's litres, cost, price per litre and note
 * (unparsable numbers become null). The date stays the record's; the form's mileage and vehicle
 * fields have no column in the fuel table.
 */
class SaveFuelAction(
    private val onSave: (FuelEntity) -> Unit,
    private val fuel: FuelEntity,
    private val vehicleState: MutableState<String?>,
    private val litersState: MutableState<String>,
    private val costState: MutableState<String>,
    private val unitPriceState: MutableState<String>,
    private val remarkState: MutableState<String>,
    private val mileageState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onSave(
            fuel.copy(
                liters = litersState.value.replace(',', '.').toDoubleOrNull(),
                cost = costState.value.replace(',', '.').toDoubleOrNull(),
                pricePerLiter = unitPriceState.value.replace(',', '.').toDoubleOrNull(),
                note = remarkState.value.ifBlank { null },
            )
        )
    }
}
