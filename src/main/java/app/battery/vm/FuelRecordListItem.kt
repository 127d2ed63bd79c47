/*
 * Shows the fuel editor as an overlay. A full-size layer catches taps outside the card and calls
 * onDismiss, and the form itself is centered in a card. Every parameter is forwarded unchanged to
 * FuelRecordCardContent. This layer adds only layout, the card's styling and the outside-tap
 * dismissal. The caller keeps ownership of all the form state.
 */
package app.battery.vm

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.cardBackground
import app.theme.outlineColor
import com.fenvevia.norririx.data.local.entity.FuelEntity

@Composable
fun FuelRecordListItem(
    onDismiss: () -> Unit,
    onSave: (FuelEntity) -> Unit,
    showDatePicker: MutableState<Boolean>,
    litersState: MutableState<String>,
    costState: MutableState<String>,
    unitPriceState: MutableState<String>,
    priceEditedState: MutableState<Boolean>,
    remarkState: MutableState<String>,
    mileageState: MutableState<String>,
    vehicleState: MutableState<String?>,
    fuelEntity: FuelEntity,
    unitPrice: Double?,
    litersValue: Double?,
    dateText: String
) {
    // Tapping outside the card dismisses it, without a ripple
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onDismiss() }
            )
    ) {
        // The card is centered, spans the full width less 18dp on each side, and has 14dp rounded
        // corners with a 1dp outline. Its content lambda is a ColumnScope, which is the receiver
        // FuelRecordCardContent needs.
        Card(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .padding(horizontal = 18.dp),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = cardBackground()),
            border = BorderStroke(1.dp, outlineColor())
        ) {
            // Each argument passes straight through by name. A new form input has to be added to
            // both parameter lists.
            FuelRecordCardContent(
                onDismiss = onDismiss,
                onSave = onSave,
                showDatePicker = showDatePicker,
                litersState = litersState,
                costState = costState,
                unitPriceState = unitPriceState,
                priceEditedState = priceEditedState,
                remarkState = remarkState,
                mileageState = mileageState,
                vehicleState = vehicleState,
                fuelEntity = fuelEntity,
                unitPrice = unitPrice,
                litersValue = litersValue,
                dateText = dateText
            )
        }
    }
}
