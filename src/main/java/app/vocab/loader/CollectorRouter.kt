package app.vocab.loader

import app.battery.vm.BatteryViewModel
import app.battery.vm.ChargeDaySummary
import app.battery.vm.ChargeMonthSummary
import app.battery.vm.ChargingMode
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Kind 9: takes each list of charges, keeps those of the selected charging mode (AC or DC by the
 * charge's type; ALL keeps every one) and publishes them grouped by month and day, newest first.
 * The newest month and day are opened while nothing is open yet.
 */
class CollectorRouter(
    private val mode: ChargingMode,
    private val kind: Int,
    private val viewModel: BatteryViewModel,
) : FlowCollector<List<ChargeEntity>> {

    override suspend fun emit(value: List<ChargeEntity>) {
        val charges = when (mode) {
            ChargingMode.ALL -> value
            else -> value.filter { it.type.equals(mode.name, ignoreCase = true) }
        }
        // Keys use Locale.US with zero-padded fields, so sorting the strings in descending order
        // also puts the newest entries first.
        val monthFmt = SimpleDateFormat("yyyy-MM", Locale.US)
        val dateFmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val months = charges
            .groupBy { monthFmt.format(Date(it.startTs)) }
            .entries
            .sortedByDescending { it.key }
            .map { (monthKey, monthCharges) ->
                val days = monthCharges
                    .groupBy { dateFmt.format(Date(it.startTs)) }
                    .entries
                    .sortedByDescending { it.key }
                    .map { (dateKey, dayCharges) ->
                        ChargeDaySummary(
                            date = dateKey,
                            charges = dayCharges.sortedByDescending { it.startTs },
                            totalKwh = dayCharges.sumOf { it.kwhCharged ?: 0.0 },
                            totalCost = dayCharges.sumOf { it.cost ?: 0.0 },
                        )
                    }
                ChargeMonthSummary(
                    yearMonth = monthKey,
                    days = days,
                    totalKwh = monthCharges.sumOf { it.kwhCharged ?: 0.0 },
                    totalCost = monthCharges.sumOf { it.cost ?: 0.0 },
                    count = monthCharges.size,
                )
            }
        val firstMonth = months.firstOrNull()?.yearMonth
        val firstDay = months.firstOrNull()?.days?.firstOrNull()?.date
        viewModel.uiState.update {
            it.copy(
                chargeMonths = months,
                expandedMonths = it.expandedMonths.ifEmpty { if (firstMonth != null) setOf(firstMonth) else emptySet() },
                expandedDays = it.expandedDays.ifEmpty { if (firstDay != null) setOf(firstDay) else emptySet() },
            )
        }
    }
}
