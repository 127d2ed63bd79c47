package app.trips

import com.fenvevia.norririx.data.local.dao.TripSummary
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.data.local.entity.TripPointEntity

/**
 * State of the trips screen. Field order matters to the Java callers of [copy]: field 5 is the
 * trip shown in the detail dialog, 6 its points, 7 the trip whose action sheet is open and 8 the
 * trip awaiting delete confirmation; 14 to 17 are the filtered totals.
 *
 * One key set per level: [expandedMonths] and [expandedDays] are seeded with the first month and
 * day, toggled by the header clicks and read by the list.
 */
data class TripStatsState(
    val timePeriod: TimePeriod = TimePeriod.ALL,
    val filter: TripFilter = TripFilter.ALL,
    val months: List<MonthGroup> = emptyList(),
    val expandedMonths: Set<String> = emptySet(),
    val expandedDays: Set<String> = emptySet(),
    val detailTrip: TripEntity? = null,
    val detailPoints: List<TripPointEntity> = emptyList(),
    @JvmField val selectedTrip: TripEntity? = null,
    val pendingDeleteTrip: TripEntity? = null,
    val filteredTrips: List<TripEntity> = emptyList(),
    val contentHolder: ContentHolder = ContentHolder.PER_100,
    val selectedYear: Int? = null,
    val currency: String = "",
    val summary: TripSummary? = null,
    val filteredTotalKm: Double = 0.0,
    val filteredTotalKwh: Double = 0.0,
    val filteredAvgKwh100: Double = 0.0,
    val filteredTotalCost: Double = 0.0,
    val mapTileSource: String = "amap",
    val unit: String? = null,
    val chartTrips: List<TripEntity> = emptyList(),
    val isLoading: Boolean = true,
) {
    companion object {
        /**
         * Java form of copy: bit i of [mask] set keeps field i, clear takes argument pi. Fields 19
         * to 21 are always kept.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun copy(
            s: TripStatsState,
            p0: Any?, p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?,
            p9: Any?, p10: Any?, p11: Any?, p12: Any?, p13: Any?,
            p14: Double, p15: Double, p16: Double, p17: Double, p18: Any?,
            mask: Int,
        ): TripStatsState {
            fun keep(i: Int) = (mask and (1 shl i)) != 0
            return TripStatsState(
                if (keep(0)) s.timePeriod else p0 as TimePeriod,
                if (keep(1)) s.filter else p1 as TripFilter,
                if (keep(2)) s.months else p2 as List<MonthGroup>,
                if (keep(3)) s.expandedMonths else p3 as Set<String>,
                if (keep(4)) s.expandedDays else p4 as Set<String>,
                if (keep(5)) s.detailTrip else p5 as TripEntity?,
                if (keep(6)) s.detailPoints else p6 as List<TripPointEntity>,
                if (keep(7)) s.selectedTrip else p7 as TripEntity?,
                if (keep(8)) s.pendingDeleteTrip else p8 as TripEntity?,
                if (keep(9)) s.filteredTrips else p9 as List<TripEntity>,
                if (keep(10)) s.contentHolder else p10 as ContentHolder,
                if (keep(11)) s.selectedYear else p11 as Int?,
                if (keep(12)) s.currency else p12 as String,
                if (keep(13)) s.summary else p13 as TripSummary?,
                if (keep(14)) s.filteredTotalKm else p14,
                if (keep(15)) s.filteredTotalKwh else p15,
                if (keep(16)) s.filteredAvgKwh100 else p16,
                if (keep(17)) s.filteredTotalCost else p17,
                if (keep(18)) s.mapTileSource else p18 as String,
                s.unit,
                s.chartTrips,
                s.isLoading,
            )
        }
    }
}
