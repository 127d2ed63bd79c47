/*
 * Renders the body of the fuel-record editor as a scrollable form. It shows a date row, fields for
 * liters, cost and unit price, an optional subtotal line, fields for remark and mileage, and
 * cancel and save buttons. Every input lives in a MutableState the caller owns, so the fields only
 * write text into those holders. The unit-price field goes through ValueInputHandler, which also
 * sets priceEditedState. The parsed unitPrice and litersValue arrive as parameters, and save hands
 * the state holders to SaveFuelAction together with onSave.
 */
package app.battery.vm

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.SaveFuelAction
import app.theme.AccentColor
import app.theme.HighlightColor
import app.theme.outlineColor
import app.theme.textPrimary
import app.theme.textSecondary
import com.fenvevia.norririx.data.local.entity.FuelEntity

/**
 * The function is declared on ColumnScope so it can sit inside a Card's column content. The inner
 * Column then lays out its own children with 10dp gaps.
 */
@Composable
fun ColumnScope.FuelRecordCardContent(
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
    // The padding is applied before verticalScroll, so the 16dp inset stays fixed while the form
    // scrolls inside it when there is too little height.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("加油记录", color = textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text("新增/编辑一次加油，与充电记录配套统计", color = textSecondary(), fontSize = 12.sp)
        // Because clickable comes before padding, the 8dp vertical padding is part of the tap
        // target. A tap only sets showDatePicker to true; choosing the date and producing dateText
        // happen elsewhere.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showDatePicker.value = true }
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("日期", color = textSecondary(), fontSize = 14.sp)
            Text(dateText, color = AccentColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
        // Liters text is stored exactly as typed, with no filtering. The Decimal keyboard is only
        // a hint.
        OutlinedTextField(
            value = litersState.value,
            onValueChange = { litersState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("加油量（升）") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textPrimary(),
                unfocusedTextColor = textPrimary(),
                cursorColor = AccentColor,
                focusedBorderColor = AccentColor,
                unfocusedBorderColor = outlineColor(),
                focusedLabelColor = AccentColor,
                unfocusedLabelColor = textSecondary()
            )
        )
        // Cost text is stored raw, and nothing here reads it back. The subtotal below uses
        // litersValue and unitPrice, not this field.
        OutlinedTextField(
            value = costState.value,
            onValueChange = { costState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("金额（元）") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textPrimary(),
                unfocusedTextColor = textPrimary(),
                cursorColor = AccentColor,
                focusedBorderColor = AccentColor,
                unfocusedBorderColor = outlineColor(),
                focusedLabelColor = AccentColor,
                unfocusedLabelColor = textSecondary()
            )
        )
        // Mode 1 sends every keystroke through TextUtils2.normalizeNumber and sets
        // priceEditedState to true. After the first edit, the subtotal line stays hidden.
        OutlinedTextField(
            value = unitPriceState.value,
            onValueChange = ValueInputHandler(unitPriceState, priceEditedState, 1),
            modifier = Modifier.fillMaxWidth(),
            label = { Text("单价（元/升）") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textPrimary(),
                unfocusedTextColor = textPrimary(),
                cursorColor = AccentColor,
                focusedBorderColor = AccentColor,
                unfocusedBorderColor = outlineColor(),
                focusedLabelColor = AccentColor,
                unfocusedLabelColor = textSecondary()
            )
        )
        // Shown only while both numbers are present and the price has not been typed by hand. The
        // line multiplies litersValue by unitPrice, e.g. 40.0 × 7.5 gives "小计：300.00 元". Two
        // decimals, with the separator taken from the default locale.
        if (unitPrice != null && litersValue != null && !priceEditedState.value) {
            // The subtotal is display only and is never written into costState.
            val totalCost = litersValue * unitPrice
            Text(
                String.format("小计：%.2f 元", totalCost),
                modifier = Modifier.fillMaxWidth(),
                color = HighlightColor,
                fontSize = 12.sp
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // A Text keyboard is only an input hint; onValueChange still stores any text typed
            // or pasted into the remark.
            OutlinedTextField(
                value = remarkState.value,
                onValueChange = { remarkState.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("备注") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = textPrimary(),
                    unfocusedTextColor = textPrimary(),
                    cursorColor = AccentColor,
                    focusedBorderColor = AccentColor,
                    unfocusedBorderColor = outlineColor(),
                    focusedLabelColor = AccentColor,
                    unfocusedLabelColor = textSecondary()
                )
            )
            // Mileage text is stored raw. The Number keyboard does not stop other characters from
            // being pasted.
            OutlinedTextField(
                value = mileageState.value,
                onValueChange = { mileageState.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("里程（km）") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = textPrimary(),
                    unfocusedTextColor = textPrimary(),
                    cursorColor = AccentColor,
                    focusedBorderColor = AccentColor,
                    unfocusedBorderColor = outlineColor(),
                    focusedLabelColor = AccentColor,
                    unfocusedLabelColor = textSecondary()
                )
            )
        }
        // Adds 4dp on top of the column's 10dp spacing before the buttons.
        Spacer(modifier = Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Cancel only calls onDismiss and leaves all the states as they are.
            Button(
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = outlineColor())
            ) {
                Text("取消")
            }
            // Saving needs a parsable liters value
            Button(
                onClick = remember(onSave, fuelEntity, vehicleState, litersState, costState, unitPriceState, remarkState, mileageState) {
                    SaveFuelAction(onSave, fuelEntity, vehicleState, litersState, costState, unitPriceState, remarkState, mileageState)
                },
                modifier = Modifier.weight(1f),
                enabled = litersState.value.toDoubleOrNull() != null,
                colors = ButtonDefaults.buttonColors(containerColor = AccentColor)
            ) {
                Text("保存")
            }
        }
    }
}
