/*
 * Turns the edit form's current values into an updated ChargeEntity and passes it to onSave.
 * Because it is a function type, it can serve directly as onClick.
 */
package app.battery.vm

import androidx.compose.runtime.MutableState
import com.fenvevia.norririx.data.local.entity.ChargeEntity

class ChargeSaveAction(
    val onSave: (Any?) -> Unit,
    val charge: ChargeEntity,
    val socStart: Int?,
    val socEnd: Int?,
    val kwh: Double?,
    val kwhFromSoc: Double?,
    val costTotal: Double?,
    val dateMillis: MutableState<Long>,
    val chargeTypeState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Date and type are read from their states when invoked, but the numbers are fixed at
        // construction. For example, start 1000, end 4600 and picked date 9000 give an end of
        // 12600.
        val ts = dateMillis.value
        val endTs = charge.endTs
        onSave(
            charge.copy(
                startTs = ts,
                // Moves the session to the picked date while keeping its duration.
                endTs = if (endTs != null) (dateMillis.value - charge.startTs + endTs) else null,
                socStart = socStart,
                socEnd = socEnd,
                kwhCharged = kwh,
                kwhFromSoc = kwhFromSoc,
                type = chargeTypeState.value,
                cost = costTotal,
            )
        )
    }
}
