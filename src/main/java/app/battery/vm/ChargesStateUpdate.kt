/*
 * Turns flow values into UI state updates on the BatteryViewModel, with the constructor's kind
 * choosing how each value is handled. Kind 0 treats the value as a VehicleType and stores it as
 * the car type. Any other kind treats the value as a list of fuel entries. It groups them into
 * months and days with localized labels and totals, builds a period summary, and writes both in
 * one state update. The expanded month and day sets are seeded with the newest month and day only
 * when they are empty.
 */
package app.battery.vm

import app.logging.withAppLocale
import app.repository.VehicleType
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.dao.PeriodSummary
import com.fenvevia.norririx.data.local.entity.FuelEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import java.util.Calendar
import java.util.Locale

class ChargesStateUpdate(private val viewModel: BatteryViewModel, private val kind: Int) : FlowCollector<Any?> {
    
    override suspend fun emit(value: Any?) {
        // Every kind other than 0 takes the fuel branch; a value of the wrong type fails its cast
        // with ClassCastException.
        when (kind) {
            0 -> {
                val vehicleType = value as VehicleType
                viewModel.uiState.update {
                    it.copy(carType = vehicleType)
                }
            }
            
            else -> {
                val fuels = value as List<FuelEntity>

                // An empty list yields no groups and skips the locale and formatter setup, but the
                // summary below is still written with zero count and totals.
                val monthGroups = if (fuels.isEmpty()) {
                    emptyList()
                } else {
                    val rawContext = viewModel.appContext
                    val localeContext = rawContext.withAppLocale()
                    // Weekday and month names follow the first locale of the app-locale context.
                    // Month and date keys use Locale.US, so their digits stay ASCII and sort
                    // correctly as text.
                    val currentLocale = localeContext.resources.configuration.locales[0]

                    val monthFmt = java.text.SimpleDateFormat("yyyy-MM", Locale.US)
                    val dateFmt = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    val weekdayFmt = java.text.SimpleDateFormat("EEE", currentLocale)
                    val monthLabelFmt = java.text.SimpleDateFormat("LLLL yyyy", currentLocale)

                    // Prepare today/yesterday references once
                    val todayCal = Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                    }
                    // Today and yesterday are formatted with the same yyyy-MM-dd pattern as the
                    // day keys, so they can be matched by plain string equality.
                    val todayKey = dateFmt.format(todayCal.time)
                    val yesterdayCal = Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                        // Stepping back one day from midnight today lets Calendar roll over month
                        // and year boundaries, so the first day of a year yields the last day of
                        // the previous year.
                        add(Calendar.DAY_OF_YEAR, -1)
                    }
                    val yesterdayKey = dateFmt.format(yesterdayCal.time)

                    // Zero-padded fixed-width keys compare as text in calendar order, so
                    // descending sorts put the newest month first, and likewise the newest day
                    // within each month.
                    fuels
                        .groupBy { monthFmt.format(java.util.Date(it.startTs)) }
                        .entries
                        .sortedByDescending { it.key }
                        .map { (monthKey, refuels) ->
                            val dayGroups = refuels
                                .groupBy { dateFmt.format(java.util.Date(it.startTs)) }
                                .entries
                                .sortedByDescending { it.key }
                                .map { (dateKey, dayRefuels) ->
                                    val weekdayEn = weekdayFmt.format(java.util.Date(dayRefuels.first().startTs))
                                    // Today's label takes the weekday name as a format argument
                                    // and yesterday's takes none. Every other day shows the day
                                    // number, short month name and weekday in parentheses.
                                    val dayLabel = when (dateKey) {
                                        todayKey     -> localeContext.getString(R.string.charges_day_today, weekdayEn)
                                        yesterdayKey -> localeContext.getString(R.string.charges_day_yesterday)
                                        else -> {
                                            val dayMonthLabel = java.text.SimpleDateFormat("dd MMM", currentLocale)
                                                .format(java.util.Date(dayRefuels.first().startTs))
                                            "$dayMonthLabel ($weekdayEn)"
                                        }
                                    }
                                    // dayOfWeek holds the weekday abbreviation in the app locale.
                                    // Null liters or cost count as 0.0, so a day whose entries are
                                    // all null sums to 0.0.
                                    FuelDayGroup(
                                        date = dateKey,
                                        label = dayLabel,
                                        dayOfWeek = weekdayEn,
                                        totalLiters = dayRefuels.sumOf { it.liters ?: 0.0 },
                                        totalCost = dayRefuels.sumOf { it.cost ?: 0.0 },
                                        fuels = dayRefuels
                                    )
                                }
                            // The month label is taken from the month's first entry. LLLL gives
                            // the standalone month name, which some locales write in lowercase,
                            // hence the replaceFirstChar below.
                            val rawMonthLabel = monthLabelFmt.format(
                                java.util.Date(refuels.first().startTs)
                            )
                            FuelMonthGroup(
                                yearMonth = monthKey,
                                label = rawMonthLabel.replaceFirstChar { it.uppercase() },
                                totalLiters = refuels.sumOf { it.liters ?: 0.0 },
                                totalCost = refuels.sumOf { it.cost ?: 0.0 },
                                days = dayGroups
                            )
                        }
                }

                // entryCount includes entries with null liters or cost, while the sums count those
                // nulls as 0.0.
                val summary = PeriodSummary(
                    entryCount = fuels.size,
                    totalLiters = fuels.sumOf { it.liters ?: 0.0 },
                    totalCost = fuels.sumOf { it.cost ?: 0.0 }
                )

                // Because the groups are sorted descending, these are the newest month key and the
                // newest day key inside it, or null when there are no fuels.
                val firstMonth = monthGroups.firstOrNull()?.yearMonth
                val firstDay = monthGroups.firstOrNull()?.days?.firstOrNull()?.date

                // Non-empty expanded sets are kept as they are, so a reload never overwrites
                // months or days that are already expanded. Only an empty set is seeded.
                viewModel.uiState.update {
                    it.copy(
                        fuelMonths = monthGroups,
                        expandedFuelMonths = it.expandedFuelMonths.ifEmpty {
                            if (firstMonth != null) setOf(firstMonth) else emptySet()
                        },
                        expandedFuelDays = it.expandedFuelDays.ifEmpty {
                            if (firstDay != null) setOf(firstDay) else emptySet()
                        },
                        periodSummary = summary
                    )
                }
            }
        }
    }
}
