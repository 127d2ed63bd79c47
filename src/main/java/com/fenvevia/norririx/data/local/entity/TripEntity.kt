package com.fenvevia.norririx.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One recorded trip. An open trip lives in last_state until it is closed into this table. */
@Entity(tableName = "trips")
data class TripEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "start_ts") val startTs: Long,
    @ColumnInfo(name = "end_ts") val endTs: Long? = null,
    @ColumnInfo(name = "distance_km") val distanceKm: Double? = null,
    @ColumnInfo(name = "kwh_consumed") val kwhConsumed: Double? = null,
    @ColumnInfo(name = "kwh_per_100km") val kwhPer100km: Double? = null,
    @ColumnInfo(name = "soc_start") val socStart: Int? = null,
    @ColumnInfo(name = "soc_end") val socEnd: Int? = null,
    @ColumnInfo(name = "cost") val cost: Double? = null,
    @ColumnInfo(name = "avg_speed_kmh") val avgSpeedKmh: Double? = null,
    @ColumnInfo(name = "exterior_temp") val exteriorTemp: Int? = null,
    @ColumnInfo(name = "is_complete") val isComplete: Boolean = true,
    @ColumnInfo(name = "closed_by") val closedBy: String? = null,
    @ColumnInfo(name = "byd_id") val bydId: Long? = null,
)
