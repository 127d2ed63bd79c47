/*
 * Renders the edit form for one charge session and reads and writes caller-owned MutableState
 * fields, so the caller keeps the draft across recompositions. On each recomposition it parses the
 * SOC, kWh and price texts, derives energy from the SOC range when it can, and shows a cost
 * preview of energy times price. The date row only raises showDatePicker, so the picker must write
 * dateMillis. Saving wraps the derived numbers and the date and type states in a ChargeSaveAction,
 * which hands the copied ChargeEntity to onConfirm.
 */
package app.battery.vm

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import components.TypeChip
import components.fieldColors
import theme.Accent
import theme.textMuted
import theme.textPrimary
import theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * batteryCapacity is used as the kWh figure for a full 0 to 100 SOC range. currency is only
 * appended to the tariff label and the cost text. priceEdited is only ever set to true here.
 */
@Composable
fun ChargeEditCard(
    batteryCapacity: Double,
    onDismiss: () -> Unit,
    onConfirm: (Any?) -> Unit,
    showDatePicker: MutableState<Boolean>,
    dateMillis: MutableState<Long>,
    chargeType: MutableState<String>,
    socStartText: MutableState<String>,
    socEndText: MutableState<String>,
    kwhText: MutableState<String>,
    priceText: MutableState<String>,
    priceEdited: MutableState<Boolean>,
    charge: ChargeEntity,
    currency: String,
) {
    // The form scrolls, so the buttons stay reachable when it is taller than the space available.
    Column(
        modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = stringResource(R.string.charges_edit_dialog_title),
            color = textPrimary(),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.charges_edit_date_label),
                modifier = Modifier.width(80.dp),
                color = textSecondary(),
                fontSize = 13.sp,
            )
            // The text is reformatted only when the millis value changes. The pattern is fixed, so
            // day, month and year appear in the same order in every locale.
            val dateStr = remember(dateMillis.value) {
                SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(dateMillis.value))
            }
            // Tapping only sets the flag. The chosen date must come back through dateMillis before
            // this text changes.
            Text(
                text = dateStr,
                modifier = Modifier
                    .clickable { showDatePicker.value = true }
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                color = textPrimary(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.charges_edit_type_label),
                modifier = Modifier.width(80.dp),
                color = textSecondary(),
                fontSize = 13.sp,
            )
            // A type other than exactly "AC" or "DC" leaves both chips unselected until one is
            // tapped.
            val isAc = chargeType.value == "AC"
            TypeChip("AC", isAc, { chargeType.value = "AC" })
            Spacer(Modifier.width(8.dp))
            val isDc = chargeType.value == "DC"
            TypeChip("DC", isDc, { chargeType.value = "DC" })
        }

        // Empty or non-integer SOC text gives null, which turns off the derivation below.
        val socStart = socStartText.value.toIntOrNull()
        val socEnd = socEndText.value.toIntOrNull()
        // Only a strictly rising range derives energy. For example, 20 to 80 with a capacity of 60
        // gives (80 − 20) / 100 × 60 = 36.0 kWh. Equal or falling values fall back to the typed
        // kWh.
        val kwhFromSoc = if (socStart != null && socEnd != null && socEnd > socStart) {
            (socEnd - socStart) / 100.0 * batteryCapacity
        } else null
        // The kWh field is only editable when it can't be derived from the SOC range.
        val kwhEditable = kwhFromSoc == null
        // The derived value is shown with two decimals but never written into kwhText, so clearing
        // an SOC field brings back what was typed before.
        val kwhDisplay = kwhFromSoc?.let { "%.2f".format(it) } ?: kwhText.value
        // Commas become dots, so both separators parse. For example, "0,25" becomes 0.25.
        val priceValue = priceText.value.replace(',', '.').toDoubleOrNull()
        // The cost uses the same energy that the field shows: the derived value when there is one,
        // otherwise the typed kWh parsed like the price.
        val kwhForCost = if (kwhFromSoc != null) kwhFromSoc else kwhText.value.replace(',', '.').toDoubleOrNull()
        // 36.0 kWh at 0.25 gives 9.0. If either input is missing, the cost is null and the cost
        // row shows a placeholder.
        val costValue = if (kwhForCost != null && priceValue != null) priceValue * kwhForCost else null

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "SOC %:",
                modifier = Modifier.width(80.dp),
                color = textSecondary(),
                fontSize = 13.sp,
            )
            // The text is stored exactly as typed. Parsing at the top of each recomposition
            // updates the kWh and cost rows as the user types.
            OutlinedTextField(
                value = socStartText.value,
                onValueChange = { socStartText.value = it },
                modifier = Modifier.width(80.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = fieldColors(),
            )
            Text(
                text = " \u2192 ",
                modifier = Modifier.padding(horizontal = 4.dp),
                color = textMuted(),
                fontSize = 13.sp,
            )
            OutlinedTextField(
                value = socEndText.value,
                onValueChange = { socEndText.value = it },
                modifier = Modifier.width(80.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = fieldColors(),
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.charges_edit_kwh_label),
                modifier = Modifier.width(80.dp),
                color = textSecondary(),
                fontSize = 13.sp,
            )
            // When the value is derived, the field is disabled and its handler also drops input,
            // so kwhText cannot change behind the shown value.
            OutlinedTextField(
                value = kwhDisplay,
                onValueChange = { if (kwhEditable) kwhText.value = it },
                modifier = Modifier.width(120.dp),
                enabled = kwhEditable,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                colors = fieldColors(),
            )
            // The hint includes the capacity, so the user can see which figure the derivation
            // used.
            if (!kwhEditable) {
                Text(
                    text = stringResource(R.string.charges_edit_kwh_from_soc, batteryCapacity),
                    modifier = Modifier.padding(start = 8.dp),
                    color = textMuted(),
                    fontSize = 11.sp,
                )
            }
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.charges_edit_tariff_label, currency),
                modifier = Modifier.width(80.dp),
                color = textSecondary(),
                fontSize = 13.sp,
            )
            // Every change sets priceEdited, even if the text ends up the same as the original.
            OutlinedTextField(
                value = priceText.value,
                onValueChange = {
                    priceText.value = it
                    priceEdited.value = true
                },
                modifier = Modifier.width(120.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                colors = fieldColors(),
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.charges_edit_cost_label),
                modifier = Modifier.width(80.dp),
                color = textSecondary(),
                fontSize = 13.sp,
            )
            // The default locale does the formatting, so the decimal separator may be a comma.
            Text(
                text = if (costValue != null) "%.2f $currency".format(costValue) else "\u2014",
                color = textPrimary(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.End,
        ) {
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.cancel))
            }
            Spacer(Modifier.width(8.dp))
            // The derived numbers are keys, so a new action is built whenever they change.
            // dateMillis and chargeType are passed as state holders and read only when the button
            // is clicked.
            val onSave = remember(
                onConfirm, dateMillis, charge, chargeType, socStart, socEnd, kwhForCost, kwhFromSoc, costValue,
            ) {
                ChargeSaveAction(
                    onConfirm, charge, socStart, socEnd, kwhForCost, kwhFromSoc, costValue, dateMillis, chargeType,
                )
            }
            Button(
                onClick = onSave,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Accent),
            ) {
                Text(stringResource(android.R.string.ok))
            }
        }
    }
}
