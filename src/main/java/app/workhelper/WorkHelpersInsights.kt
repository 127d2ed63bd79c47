package app.workhelper

import android.content.res.Resources
import app.trip.summary.InsightStats
import com.fenvevia.norririx.R
import insights.Headline
import insights.InsightResult
import insights.Tip
import insights.TipPriorityComparator

/**
 * The insight members of WorkHelpers.kt (which stays out of the build for its library copies),
 * moved here: the headline and tips of the trip insights, and the battery status levels.
 */
abstract class WorkHelpers {
    companion object {
        @JvmStatic
        fun consumptionUpSummary(stats: InsightStats, shortTripShare: Double, resources: Resources, monthly: Boolean): String {
            if (shortTripShare >= 40.0 && stats.shortTripCount >= 2) {
                return resources.getString(R.string.local_insight_consumption_up_summary_short)
            }
            val increase = stats.consumptionIncrease
            val consumption = stats.avgConsumption
            if (increase > 0.0) {
                return resources.getString(R.string.local_insight_consumption_up_summary, increase, consumption)
            }
            return resources.getString(
                if (monthly) R.string.local_insight_consumption_stable_summary_month
                else R.string.local_insight_consumption_stable_summary,
                consumption
            )
        }

        @JvmStatic
        fun buildInsights(stats: InsightStats, resources: Resources, days: Int): InsightResult {
            val headlines = ArrayList<Headline>()
            val tips = ArrayList<Tip>()
            val shortTrips = stats.shortTripCount
            val trips = stats.tripCount
            // Percentage of trips that were short; zero trips gives 0 instead of dividing by zero.
            val shortTripShare = if (trips > 0) shortTrips * 100.0 / trips else 0.0
            val monthly = days >= 28
            val weeks = days / 7.0
            val nightIdle = stats.nightIdleEnergy
            val consumption = stats.avgConsumption
            val cellDelta = stats.cellDeltaMv
            val auxVoltage = stats.auxBatteryVoltage
            val nightIdlePercent = stats.nightIdlePercent
            val change = stats.consumptionChangePercent

            // Branch order decides the headline. The chain runs 12V critical (90), cell critical
            // (85), change above 15 (80, the final else), night idle (78), change above 5 (70),
            // change below -5 (60), and otherwise stable (10). Every path adds exactly one
            // headline.
            if (auxVoltage != null && auxVoltage < 11.8) {
                val title = resources.getString(R.string.local_insight_12v_critical_title)
                val summary = resources.getString(R.string.local_insight_12v_critical_summary, auxVoltage)
                headlines.add(Headline(title, 90, summary))
            } else if (cellDelta != null && cellDelta >= 90.0) {
                val title = resources.getString(R.string.local_insight_cell_critical_title)
                val summary = resources.getString(R.string.local_insight_cell_critical_summary, cellDelta)
                headlines.add(Headline(title, 85, summary))
            } else if (change == null || !(change > 15.0)) {
                if (nightIdle >= 4.0 * weeks && (nightIdlePercent ?: 0.0) >= 35.0) {
                    val title = resources.getString(R.string.local_insight_night_idle_title)
                    val summary = resources.getString(
                        R.string.local_insight_night_idle_summary, nightIdle, nightIdlePercent!!.toInt()
                    )
                    headlines.add(Headline(title, 78, summary))
                } else if (change != null && change > 5.0) {
                    val title = resources.getString(
                        if (monthly) R.string.local_insight_consumption_up_title_month
                        else R.string.local_insight_consumption_up_title,
                        change
                    )
                    val summary = consumptionUpSummary(stats, shortTripShare, resources, monthly)
                    headlines.add(Headline(title, 70, summary))
                } else if (change != null && change < -5.0) {
                    val title = resources.getString(R.string.local_insight_consumption_down_title, -change)
                    val summary = resources.getString(
                        if (monthly) R.string.local_insight_consumption_down_summary_month
                        else R.string.local_insight_consumption_down_summary,
                        consumption
                    )
                    headlines.add(Headline(title, 60, summary))
                } else {
                    val title = resources.getString(R.string.local_insight_consumption_stable_title)
                    val summary = resources.getString(
                        if (monthly) R.string.local_insight_consumption_stable_summary_month
                        else R.string.local_insight_consumption_stable_summary,
                        consumption
                    )
                    headlines.add(Headline(title, 10, summary))
                }
            } else {
                val title = resources.getString(
                    if (monthly) R.string.local_insight_consumption_up_title_month
                    else R.string.local_insight_consumption_up_title,
                    change
                )
                val summary = consumptionUpSummary(stats, shortTripShare, resources, monthly)
                headlines.add(Headline(title, 80, summary))
            }

            // Also serves as the minimum idleHours for the idle-rate tip below.
            val idleThreshold = weeks * 0.3
            if (nightIdle >= idleThreshold) {
                val percent = if (nightIdlePercent != null) nightIdlePercent.toInt() else 0
                val text = resources.getString(R.string.local_insight_night_idle, nightIdle, percent)
                tips.add(Tip(78, text))
            }

            val chargeMinimum = 3.0 * weeks
            val acEnergy = stats.acEnergy
            val dcEnergy = stats.dcEnergy
            if (acEnergy >= chargeMinimum && dcEnergy >= chargeMinimum) {
                val acPrice = stats.acPrice
                if (acPrice != null) {
                    val dcPrice = stats.dcPrice
                    if (dcPrice != null && dcPrice > acPrice * 1.15) {
                        // Example: acPrice 1.0 and dcPrice 1.5 clear the 15% margin and give
                        // premium 0.5, shown as 50. toInt truncates, so a premium of 0.234 shows
                        // as 23.
                        val premium = dcPrice / acPrice - 1.0
                        val text = resources.getString(
                            R.string.local_insight_dc_more_expensive, dcPrice, acPrice, (premium * 100.0).toInt(), "CNY"
                        )
                        tips.add(Tip(74, text))
                    }
                }
            }

            val dcSessions = stats.dcSessions
            if (dcSessions >= 2 && dcEnergy > 1.5 * acEnergy && dcEnergy >= weeks * 15.0) {
                val text = resources.getString(R.string.local_insight_dc_heavy, dcEnergy, dcSessions, acEnergy)
                tips.add(Tip(72, text))
            }

            val acSessions = stats.acSessions
            if (acSessions >= 2 && dcSessions == 0 && acEnergy >= 8.0 * weeks) {
                val text = resources.getString(
                    if (monthly) R.string.local_insight_ac_only_month else R.string.local_insight_ac_only,
                    acEnergy, acSessions
                )
                tips.add(Tip(45, text))
            }

            if (shortTripShare >= 40.0 && shortTrips >= 2) {
                val text = resources.getString(
                    R.string.local_insight_short_trips, shortTrips, trips, shortTripShare.toInt()
                )
                tips.add(Tip(60, text))
            }

            val totalEnergy = stats.totalEnergy
            val idleEnergy = stats.idleEnergy
            val idleShare = if (totalEnergy > 0.1) idleEnergy / totalEnergy * 100.0 else 0.0
            if (idleEnergy >= 2.0 * weeks && (idleShare >= 15.0 || idleEnergy >= weeks * 5.0)) {
                val hours = stats.idleHours
                val duration = if (hours < 1.0) {
                    resources.getString(R.string.insight_idle_minutes, String.format("%.0f", hours * 60))
                } else {
                    resources.getString(R.string.insight_idle_hours, String.format("%.1f", hours))
                }
                val text = resources.getString(
                    if (monthly) R.string.local_insight_idle_month else R.string.local_insight_idle,
                    idleEnergy, duration, idleShare.toInt()
                )
                tips.add(Tip(55, text))
            }

            // 11.8 through 12.39 inclusive gives the low tip. Any other value, null included,
            // tries the falling-trend tip instead. Values above 12.39 and below 12.5 get neither
            // this tip nor the 12.5 tip further down.
            if (auxVoltage != null && auxVoltage >= 11.8 && auxVoltage <= 12.39) {
                val text = resources.getString(R.string.local_insight_12v_low, auxVoltage)
                tips.add(Tip(50, text))
            } else {
                val trend = stats.auxVoltageTrend
                if (trend != null && trend < -0.1) {
                    val current = stats.auxVoltageCurrent
                    if (current != null) {
                        val text = resources.getString(
                            if (monthly) R.string.local_insight_12v_falling_month else R.string.local_insight_12v_falling,
                            current, trend * 2 + current
                        )
                        tips.add(Tip(50, text))
                    }
                }
            }

            // Covers 50 up to but not including 90; from 90 up the critical headline is used
            // instead.
            if (cellDelta != null && cellDelta >= 50.0 && cellDelta < 90.0) {
                val text = resources.getString(R.string.local_insight_cell_delta, cellDelta)
                tips.add(Tip(48, text))
            }

            val temperature = stats.avgTemperature
            if (temperature != null && temperature <= 5 && change != null && change > 3.0) {
                val text = resources.getString(R.string.local_insight_cold, temperature, consumption)
                tips.add(Tip(46, text))
            }

            val best = stats.bestConsumption
            if (best != null) {
                val worst = stats.worstConsumption
                if (worst != null && worst - best >= 5.0) {
                    val text = resources.getString(R.string.local_insight_best_worst, best, worst)
                    tips.add(Tip(40, text))
                }
            }

            // Inclusive -5.0 here, while the down headline needs change below -5.0. So exactly
            // -5.0 gives this tip alongside a headline from further down that chain, such as night
            // idle or stable.
            if (change != null && change <= -5.0) {
                val text = resources.getString(R.string.local_insight_consumption_improved, -change)
                tips.add(Tip(62, text))
            }

            val avgSpeed = stats.avgSpeed
            val distance = stats.distanceKm
            if (avgSpeed >= 75.0 && consumption >= 17.0 && distance >= 80.0 * weeks) {
                val text = resources.getString(R.string.local_insight_highway_speed, avgSpeed, consumption)
                tips.add(Tip(58, text))
            }

            if (consumption >= 28.0 && distance >= 30.0 * weeks) {
                val text = resources.getString(R.string.local_insight_high_consumption, consumption)
                tips.add(Tip(57, text))
            }

            val idleHours = stats.idleHours
            if (idleHours >= idleThreshold) {
                val idleRate = idleEnergy / idleHours
                if (idleRate >= 1.2) {
                    val text = resources.getString(R.string.local_insight_idle_rate_high, idleRate)
                    tips.add(Tip(56, text))
                }
            }

            val distanceMinimum = 50.0 * weeks
            val previousDistance = stats.previousDistanceKm
            if (previousDistance >= distanceMinimum && distance > previousDistance * 1.2) {
                val text = resources.getString(R.string.local_insight_km_up, previousDistance, distance)
                tips.add(Tip(54, text))
            }

            if (temperature != null && temperature >= 25 && consumption >= 22.0) {
                val text = resources.getString(R.string.local_insight_heat_ac, temperature, consumption)
                tips.add(Tip(53, text))
            }

            val previousTrips = stats.previousTripCount
            if (previousTrips >= 3 && trips > previousTrips * 1.2) {
                val text = resources.getString(
                    if (monthly) R.string.local_insight_trips_more_month else R.string.local_insight_trips_more,
                    trips, stats.previousTripCount
                )
                tips.add(Tip(52, text))
            }

            if (best != null) {
                val typical = stats.typicalConsumption
                if (typical != null && best <= 15.0 && typical >= 15.0) {
                    val text = resources.getString(R.string.local_insight_best_trip, best, typical)
                    tips.add(Tip(51, text))
                }
            }

            if (consumption <= 16.0 && distance >= distanceMinimum) {
                val text = resources.getString(
                    if (monthly) R.string.local_insight_low_consumption_month else R.string.local_insight_low_consumption,
                    consumption, distance
                )
                tips.add(Tip(49, text))
            }

            if (acSessions >= 1 && stats.dcSessions >= 1 && dcEnergy + acEnergy >= weeks * 5.0) {
                val text = resources.getString(
                    if (monthly) R.string.local_insight_mixed_charging_month else R.string.local_insight_mixed_charging,
                    acEnergy, dcEnergy
                )
                tips.add(Tip(47, text))
            }

            if (distance >= weeks * 250.0) {
                val text = resources.getString(
                    if (monthly) R.string.local_insight_monthly_mileage else R.string.local_insight_weekly_mileage,
                    distance, trips
                )
                tips.add(Tip(44, text))
            }

            val totalCost = stats.totalCost
            if (totalCost > 0.0 && distance >= 20.0 * weeks) {
                val text = resources.getString(
                    if (monthly) R.string.local_insight_cost_per_100_month else R.string.local_insight_cost_per_100,
                    totalCost / distance * 100.0, totalCost, "CNY"
                )
                tips.add(Tip(42, text))
            }

            val chargeCost = stats.chargeCost
            // Charge cost takes precedence. The plain cost tip appears only when there is no
            // charge cost or no charged energy.
            if (chargeCost > 0.0 && dcEnergy + acEnergy > 0.0) {
                val text = resources.getString(
                    if (monthly) R.string.local_insight_charge_cost_month else R.string.local_insight_charge_cost_week,
                    chargeCost, "CNY", dcEnergy + acEnergy
                )
                tips.add(Tip(38, text))
            } else if (totalCost > 0.0 && distance > 0.0) {
                val text = resources.getString(
                    if (monthly) R.string.local_insight_cost_month else R.string.local_insight_cost,
                    totalCost, "CNY"
                )
                tips.add(Tip(35, text))
            }

            if (nightIdlePercent != null && nightIdle >= weeks * 0.1 && nightIdlePercent < 20.0 && idleEnergy >= weeks * 1.0) {
                val text = resources.getString(R.string.local_insight_low_night_idle, nightIdlePercent.toInt())
                tips.add(Tip(34, text))
            }

            if (0.1 <= idleShare && idleShare <= 8.0 && idleEnergy >= weeks * 0.5 && stats.totalEnergy >= weeks * 5.0) {
                val text = resources.getString(
                    if (monthly) R.string.local_insight_low_idle_share_month else R.string.local_insight_low_idle_share,
                    idleShare.toInt()
                )
                tips.add(Tip(33, text))
            }

            if (auxVoltage != null && auxVoltage >= 12.5) {
                val text = resources.getString(R.string.local_insight_12v_ok, auxVoltage)
                tips.add(Tip(32, text))
            }

            if (cellDelta != null) {
                val delta = cellDelta
                if (delta >= 1.0 && delta <= 25.0) {
                    val text = resources.getString(R.string.local_insight_cell_ok, cellDelta)
                    tips.add(Tip(31, text))
                }
            }

            // The highest-priority headline leads; its own tip goes ahead of the sorted tips, at most five in all
            val iterator = headlines.iterator()
            val top: Headline?
            if (!iterator.hasNext()) {
                top = null
            } else {
                var leading = iterator.next()
                if (iterator.hasNext()) {
                    var leadingPriority = leading.priority
                    do {
                        val next = iterator.next()
                        val priority = next.priority
                        if (leadingPriority < priority) {
                            leading = next
                            leadingPriority = priority
                        }
                    } while (iterator.hasNext())
                }
                top = leading
            }
            // Never null, since the chain above always adds one headline.
            val headline = top!!
            val headlineTip = headline.tip
            val headlineTips = if (headlineTip != null) listOf(headlineTip) else emptyList()
            val sortedTips = tips.sortedWith(TipPriorityComparator(0)) as Iterable<Tip>
            val tipTexts = ArrayList<String>((sortedTips as? Collection<*>)?.size ?: 10)
            for (tip in sortedTips) {
                tipTexts.add(tip.text)
            }
            val combined = (headlineTips + tipTexts).toMutableSet().toList().take(5)
            return InsightResult(headline.title, headline.summary, combined)
        }

        @JvmStatic
        fun batteryVoltageStatus(voltage: Double?): String {
            var status = "good"
            if (voltage != null) {
                if (voltage < 11.8) {
                    status = "critical"
                } else if (voltage < 12.4) {
                    status = "warning"
                }
            }
            return status
        }

        @JvmStatic
        fun worstStatus(vararg statuses: String): String {
            val severity = mapOf(Pair("good", 0), Pair("warning", 1), Pair("critical", 2))
            var worst: String?
            if (statuses.isEmpty()) {
                worst = null
            } else {
                worst = statuses[0]
                val lastIndex = statuses.size - 1
                if (lastIndex != 0) {
                    var worstRank = (severity[worst] as Int?) ?: 0
                    for (index in 1..lastIndex) {
                        val candidate = statuses[index]
                        val rank = (severity[candidate] as Int?) ?: 0
                        if (worstRank < rank) {
                            worst = candidate
                            worstRank = rank
                        }
                    }
                }
            }
            return worst ?: "good"
        }

        @JvmStatic
        fun cellSpreadStatus(maxVoltage: Double?, minVoltage: Double?, soc: Int?): String {
            var status = "good"
            if (maxVoltage != null && minVoltage != null && soc != null && soc in 20..80) {
                // The spread is rounded to three decimals before comparing. So 4.1234 - 4.0735 =
                // 0.0499 becomes 0.05 and counts as warning.
                val spread = Math.round((maxVoltage - minVoltage) * 1000.0) / 1000.0
                // Written as !(spread < 0.05), so a NaN spread fails both tests and ends as
                // critical.
                if (!(spread < 0.05)) {
                    status = if (spread < 0.09) "warning" else "critical"
                }
            }
            return status
        }
    }
}
