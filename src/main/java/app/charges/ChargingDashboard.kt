@file:JvmName("BatteryHealthKt")
@file:JvmMultifileClass

package app.charges

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.battery.vm.BatteryViewModel
import app.battery.vm.ChargeDaySummary
import app.battery.vm.ChargeEditCard
import app.battery.vm.ChargeMonthSummary
import app.battery.vm.ChargingMode
import app.battery.vm.FuelDayGroup
import app.battery.vm.FuelRecordListItem
import app.battery.vm.FuelMonthGroup
import app.battery.vm.StatsPeriod
import app.battery.vm.VehicleUiState
import app.repository.VehicleType
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.FuelEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import theme.Accent
import theme.textMuted
import theme.textPrimary
import theme.textSecondary

private fun f1(v: Double?): String = if (v != null) String.format(Locale.US, "%.1f", v) else "-"
private fun f2(v: Double?): String = if (v != null) String.format(Locale.US, "%.2f", v) else "-"

/** Label of a charging mode chip. */
val ChargingMode.label: String
    get() = when (this) {
        ChargingMode.ALL -> "AC+DC"
        ChargingMode.AC -> "AC"
        ChargingMode.DC -> "DC"
    }


/**
 * Charges and fuel screen: period and charging-mode chips, the period's totals, charges by month
 * and day (fuel records too for a DMI car), add/edit/delete of charges, delete of fuel records and
 * the tariffs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChargingDashboard(onBack: () -> Unit, viewModel: BatteryViewModel) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val fuelMode = state.carType == VehicleType.DMI
    val showTariffs = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onBack) { Text("\u2190", color = textPrimary(), fontSize = 18.sp) }
            Text(stringResource(R.string.charges_title), modifier = Modifier.weight(1f), color = textPrimary(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = { showTariffs.value = true }) { Text(stringResource(R.string.charges_tariff_title), color = Accent) }
            TextButton(onClick = { viewModel.editCharge(ChargeEntity(startTs = System.currentTimeMillis(), type = "AC")) }) {
                Text(stringResource(R.string.charges_add), color = Accent)
            }
            if (fuelMode) {
                TextButton(onClick = { viewModel.editFuel(FuelEntity(startTs = System.currentTimeMillis(), pricePerLiter = state.fuelPrice)) }) {
                    Text(stringResource(R.string.fuel_add), color = Accent)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(
                StatsPeriod.TODAY to R.string.dashboard_period_day,
                StatsPeriod.WEEK to R.string.dashboard_period_week,
                StatsPeriod.MONTH to R.string.dashboard_period_month,
                StatsPeriod.YEAR to R.string.dashboard_period_year,
                StatsPeriod.ALL to R.string.dashboard_period_all,
            ).forEach { (period, label) ->
                FilterChip(selected = state.period == period, onClick = { viewModel.setPeriod(period) }, label = { Text(stringResource(label)) })
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (mode in ChargingMode.entries) {
                FilterChip(selected = state.chargingMode == mode, onClick = { viewModel.setChargingMode(mode) }, label = { Text(mode.label) })
            }
        }
        ChargeSummary(state)
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
            chargeListItems(state, viewModel)
            if (fuelMode) fuelListItems(state, viewModel)
        }
    }

    val editing = state.editingCharge
    if (editing != null) {
        ChargeEditDialog(editing, state, viewModel)
    }

    val editingFuel = state.editingFuel
    if (editingFuel != null) {
        FuelEditDialog(editingFuel, state, viewModel)
    }

    val pendingCharge = state.activeCharge
    if (pendingCharge != null) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissDelete() },
            confirmButton = { TextButton(onClick = { viewModel.deleteActiveCharge() }) { Text(stringResource(R.string.charges_action_delete)) } },
            dismissButton = { TextButton(onClick = { viewModel.dismissDelete() }) { Text(stringResource(R.string.settings_cancel_button)) } },
            title = { Text(stringResource(R.string.charges_delete_dialog_title)) },
            text = { Text(stringResource(R.string.charges_delete_dialog_text, f1(pendingCharge.kwhCharged))) },
        )
    }
    val pendingFuel = state.activeFuel
    if (pendingFuel != null) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissDelete() },
            confirmButton = { TextButton(onClick = { viewModel.deleteActiveFuel() }) { Text(stringResource(R.string.charges_action_delete)) } },
            dismissButton = { TextButton(onClick = { viewModel.dismissDelete() }) { Text(stringResource(R.string.settings_cancel_button)) } },
            title = { Text(stringResource(R.string.fuel_delete_dialog_title)) },
            text = { Text(stringResource(R.string.fuel_delete_dialog_text, f1(pendingFuel.liters))) },
        )
    }
    if (showTariffs.value) {
        TariffDialog(state, fuelMode, viewModel) { showTariffs.value = false }
    }
}

/** The period's charge totals: energy, cost, average price and the charge-based SoH figure. */
@Composable
fun ChargeSummary(state: VehicleUiState) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            val kwh = state.chargeMonths.sumOf { it.totalKwh }
            val cost = state.chargeMonths.sumOf { it.totalCost }
            SummaryValue(f1(kwh) + " kWh", stringResource(R.string.charges_summary_energy))
            SummaryValue(f2(cost) + " " + state.currency, stringResource(R.string.charges_summary_cost))
            SummaryValue(f2(if (kwh > 0.0) cost / kwh else 0.0) + " " + state.currency + "/kWh", stringResource(R.string.charges_summary_avg))
            val count = state.chargeMonths.sumOf { m -> m.days.sumOf { it.charges.size } }
            SummaryValue(count.toString(), stringResource(R.string.charges_summary_count))
        }
    }
}

@Composable
private fun SummaryValue(value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Accent, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(label, color = textSecondary(), fontSize = 11.sp)
    }
}

private fun LazyListScope.chargeListItems(state: VehicleUiState, viewModel: BatteryViewModel) {
    if (state.chargeMonths.isEmpty()) {
        item(key = "charge_empty") { Text(stringResource(R.string.charge_empty), color = textMuted(), fontSize = 13.sp, modifier = Modifier.padding(12.dp)) }
        return
    }
    for (monthGroup in state.chargeMonths) {
        val monthKey = monthGroup.yearMonth
        item(key = "month_$monthKey") {
            chargeMonthHeader(monthGroup, monthKey in state.expandedMonths, state.currency) { viewModel.toggleChargeMonth(monthKey) }
        }
        if (monthKey in state.expandedMonths) {
            for (dayGroup in monthGroup.days) {
                val dayKey = dayGroup.date
                item(key = "day_${monthKey}_$dayKey") {
                    chargeDayHeader(dayGroup, dayKey in state.expandedDays, state.currency) { viewModel.toggleChargeDay(dayKey) }
                }
                if (dayKey in state.expandedDays) {
                    item(key = "cheader_${monthKey}_$dayKey") { columnHeader(listOf(R.string.charges_col_time, R.string.charges_col_type, R.string.charges_col_soc, R.string.charges_col_kwh, R.string.charges_col_cost)) }
                    for (charge in dayGroup.charges) {
                        item(key = "charge_${charge.id}") {
                            chargeRow(charge, state.currency, { viewModel.editCharge(charge) }, { viewModel.askDeleteCharge(charge) })
                        }
                    }
                }
            }
        }
    }
}

private fun LazyListScope.fuelListItems(state: VehicleUiState, viewModel: BatteryViewModel) {
    item(key = "fuel_section") { Text(stringResource(R.string.fuel_section_title), color = textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 12.dp, bottom = 4.dp)) }
    if (state.fuelMonths.isEmpty()) {
        item(key = "fuel_empty") { Text(stringResource(R.string.fuel_empty), color = textMuted(), fontSize = 13.sp, modifier = Modifier.padding(12.dp)) }
        return
    }
    for (monthGroup in state.fuelMonths) {
        val monthKey = monthGroup.yearMonth
        item(key = "fuel_month_$monthKey") {
            fuelMonthHeader(monthGroup, monthKey in state.expandedFuelMonths, state.currency) { viewModel.toggleFuelMonth(monthKey) }
        }
        if (monthKey in state.expandedFuelMonths) {
            for (dayGroup in monthGroup.days) {
                val dayKey = dayGroup.date
                item(key = "fuel_day_${monthKey}_$dayKey") {
                    fuelDayHeader(dayGroup, dayKey in state.expandedFuelDays, state.currency) { viewModel.toggleFuelDay(dayKey) }
                }
                if (dayKey in state.expandedFuelDays) {
                    item(key = "fuel_col_${monthKey}_$dayKey") { columnHeader(listOf(R.string.charges_col_time, R.string.fuel_col_liters, R.string.fuel_col_price, R.string.charges_col_cost)) }
                    for (fuel in dayGroup.fuels) {
                        item(key = "fuel_${fuel.id}") { fuelRow(fuel, state.currency, { viewModel.editFuel(fuel) }) { viewModel.askDeleteFuel(fuel) } }
                    }
                }
            }
        }
    }
}

@Composable
private fun columnHeader(labels: List<Int>) {
    Row(modifier = Modifier.fillMaxWidth().padding(start = 32.dp, end = 12.dp, top = 4.dp)) {
        labels.forEachIndexed { i, id ->
            Text(
                stringResource(id), modifier = Modifier.weight(1f), color = textMuted(), fontSize = 11.sp,
                textAlign = if (i == 0) TextAlign.Start else TextAlign.End,
            )
        }
    }
}

@Composable
private fun groupRow(label: String, expanded: Boolean, value: String, cost: String, indent: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(start = (12 + indent).dp, end = 12.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text((if (expanded) "\u25BE " else "\u25B8 ") + label, modifier = Modifier.weight(1.5f), color = textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Text(value, modifier = Modifier.weight(1f), color = textPrimary(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(cost, modifier = Modifier.weight(1f), color = textPrimary(), fontSize = 13.sp, textAlign = TextAlign.End)
    }
}

/** Month row of the charges ("yyyy-MM") with its energy and cost. */
@Composable
fun chargeMonthHeader(group: ChargeMonthSummary, expanded: Boolean, currency: String, onClick: () -> Unit) =
    groupRow(group.yearMonth, expanded, f1(group.totalKwh) + " kWh", f2(group.totalCost) + " " + currency, 0, onClick)

/** Day row of the charges ("yyyy-MM-dd") with its energy and cost. */
@Composable
fun chargeDayHeader(group: ChargeDaySummary, expanded: Boolean, currency: String, onClick: () -> Unit) =
    groupRow(group.date, expanded, f1(group.totalKwh) + " kWh", f2(group.totalCost) + " " + currency, 16, onClick)

/** One charge: time, AC/DC, SoC range, kWh and cost; tap edits, long press asks to delete. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun chargeRow(charge: ChargeEntity, currency: String, onClick: () -> Unit, onLongClick: () -> Unit) {
    val time = remember(charge.startTs) { SimpleDateFormat("HH:mm", Locale.US).format(Date(charge.startTs)) }
    Row(
        modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(start = 32.dp, end = 12.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(time, modifier = Modifier.weight(1f), color = textPrimary(), fontSize = 13.sp)
        Text(charge.type ?: "-", modifier = Modifier.weight(1f), color = textSecondary(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text("${charge.socStart ?: "-"}\u2192${charge.socEnd ?: "-"}%", modifier = Modifier.weight(1f), color = textSecondary(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(f1(charge.kwhCharged ?: charge.kwhFromSoc), modifier = Modifier.weight(1f), color = textPrimary(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(f2(charge.cost) + " " + currency, modifier = Modifier.weight(1f), color = textPrimary(), fontSize = 13.sp, textAlign = TextAlign.End)
    }
}

/** Month row of the fuel records with its litres and cost. */
@Composable
fun fuelMonthHeader(group: FuelMonthGroup, expanded: Boolean, currency: String, onClick: () -> Unit) =
    groupRow(group.label, expanded, f1(group.totalLiters) + " L", f2(group.totalCost) + " " + currency, 0, onClick)

/** Day row of the fuel records with its litres and cost. */
@Composable
fun fuelDayHeader(group: FuelDayGroup, expanded: Boolean, currency: String, onClick: () -> Unit) =
    groupRow(group.label, expanded, f1(group.totalLiters) + " L", f2(group.totalCost) + " " + currency, 16, onClick)

/** One fuel record: time, litres, price per litre and cost; tap edits, long press asks to delete. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun fuelRow(fuel: FuelEntity, currency: String, onClick: () -> Unit, onLongClick: () -> Unit) {
    val time = remember(fuel.startTs) { SimpleDateFormat("HH:mm", Locale.US).format(Date(fuel.startTs)) }
    Row(
        modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(start = 32.dp, end = 12.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(time, modifier = Modifier.weight(1f), color = textPrimary(), fontSize = 13.sp)
        Text(f1(fuel.liters) + " L", modifier = Modifier.weight(1f), color = textPrimary(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(f2(fuel.pricePerLiter), modifier = Modifier.weight(1f), color = textSecondary(), fontSize = 13.sp, textAlign = TextAlign.End)
        Text(f2(fuel.cost) + " " + currency, modifier = Modifier.weight(1f), color = textPrimary(), fontSize = 13.sp, textAlign = TextAlign.End)
    }
}

/** The charge editor in a dialog, its fields seeded from [charge]; a date picker opens on the date. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ChargeEditDialog(charge: ChargeEntity, state: VehicleUiState, viewModel: BatteryViewModel) {
    val showDatePicker = remember(charge) { mutableStateOf(false) }
    val dateMillis = remember(charge) { mutableStateOf(charge.startTs) }
    val chargeType = remember(charge) { mutableStateOf(charge.type ?: "AC") }
    val socStart = remember(charge) { mutableStateOf(charge.socStart?.toString() ?: "") }
    val socEnd = remember(charge) { mutableStateOf(charge.socEnd?.toString() ?: "") }
    val kwh = remember(charge) { mutableStateOf(charge.kwhCharged?.let { f2(it) } ?: "") }
    val priceEdited = remember(charge) { mutableStateOf(false) }
    val price = remember(charge) {
        val kwhValue = charge.kwhCharged
        val cost = charge.cost
        mutableStateOf(
            if (cost != null && kwhValue != null && kwhValue > 0.0) String.format(Locale.US, "%.3f", cost / kwhValue)
            else String.format(Locale.US, "%.3f", if (charge.type == "DC") state.dcTariff else state.homeTariff),
        )
    }
    // The price follows the type's tariff until the user edits it.
    if (!priceEdited.value) {
        val tariff = String.format(Locale.US, "%.3f", if (chargeType.value == "DC") state.dcTariff else state.homeTariff)
        if (charge.cost == null && price.value != tariff) price.value = tariff
    }
    Dialog(onDismissRequest = { viewModel.cancelEdit() }) {
        Card(shape = RoundedCornerShape(12.dp)) {
            ChargeEditCard(
                state.nominalCapacity, { viewModel.cancelEdit() }, { viewModel.saveCharge(it as ChargeEntity) },
                showDatePicker, dateMillis, chargeType, socStart, socEnd, kwh, price, priceEdited, charge, state.currency,
            )
        }
    }
    if (showDatePicker.value) {
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = dateMillis.value)
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let { dateMillis.value = keepTimeOfDay(dateMillis.value, it) }
                    showDatePicker.value = false
                }) { Text(stringResource(android.R.string.ok)) }
            },
        ) { DatePicker(state = pickerState) }
    }
}

/** The picked day (UTC midnight from the picker) with the time of day of [current]. */
private fun keepTimeOfDay(current: Long, pickedUtcMidnight: Long): Long {
    val utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).apply { timeInMillis = pickedUtcMidnight }
    val cal = java.util.Calendar.getInstance().apply { timeInMillis = current }
    cal.set(utc.get(java.util.Calendar.YEAR), utc.get(java.util.Calendar.MONTH), utc.get(java.util.Calendar.DAY_OF_MONTH))
    return cal.timeInMillis
}

/** Home (AC) and DC tariffs, and the fuel price for a DMI car. */
@Composable
private fun TariffDialog(state: VehicleUiState, fuelMode: Boolean, viewModel: BatteryViewModel, onClose: () -> Unit) {
    val home = remember { mutableStateOf(state.homeTariff.toString()) }
    val dc = remember { mutableStateOf(state.dcTariff.toString()) }
    val fuel = remember { mutableStateOf(state.fuelPrice?.toString() ?: "") }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(stringResource(R.string.charges_tariff_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                tariffField(home, stringResource(R.string.charges_tariff_home, state.currency))
                tariffField(dc, stringResource(R.string.charges_tariff_dc, state.currency))
                if (fuelMode) tariffField(fuel, stringResource(R.string.charges_fuel_price_label, state.currency))
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val h = home.value.replace(',', '.').toDoubleOrNull()
                val d = dc.value.replace(',', '.').toDoubleOrNull()
                if (h != null && d != null) viewModel.saveTariffs(h, d)
                if (fuelMode) fuel.value.replace(',', '.').toDoubleOrNull()?.let { viewModel.saveFuelPrice(it) }
                onClose()
            }) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = { TextButton(onClick = onClose) { Text(stringResource(R.string.settings_cancel_button)) } },
    )
}

@Composable
private fun tariffField(value: MutableState<String>, label: String) {
    OutlinedTextField(value = value.value, onValueChange = { value.value = it }, label = { Text(label) }, singleLine = true)
}

/** The fuel form over the screen, its fields seeded from [fuel]. */
@Composable
private fun FuelEditDialog(fuel: FuelEntity, state: VehicleUiState, viewModel: BatteryViewModel) {
    val showDatePicker = remember(fuel) { mutableStateOf(false) }
    val liters = remember(fuel) { mutableStateOf(fuel.liters?.toString() ?: "") }
    val cost = remember(fuel) { mutableStateOf(fuel.cost?.toString() ?: "") }
    val unitPrice = remember(fuel) { mutableStateOf((fuel.pricePerLiter ?: state.fuelPrice)?.toString() ?: "") }
    val priceEdited = remember(fuel) { mutableStateOf(false) }
    val remark = remember(fuel) { mutableStateOf(fuel.note ?: "") }
    val mileage = remember(fuel) { mutableStateOf("") }
    val vehicle = remember(fuel) { mutableStateOf<String?>(null) }
    val price = unitPrice.value.toDoubleOrNull()
    val litersValue = liters.value.toDoubleOrNull()
    val dateText = remember(fuel.startTs) { SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(fuel.startTs)) }
    Dialog(onDismissRequest = { viewModel.cancelEdit() }) {
        FuelRecordListItem(
            { viewModel.cancelEdit() }, { viewModel.saveFuel(it) }, showDatePicker, liters, cost, unitPrice, priceEdited,
            remark, mileage, vehicle, fuel, price, litersValue, dateText,
        )
    }
}
