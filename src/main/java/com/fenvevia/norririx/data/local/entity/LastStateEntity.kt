package com.fenvevia.norririx.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The single row (id 1) holding the last polled vehicle state and the open trip, if any. */
@Entity(tableName = "last_state")
data class LastStateEntity(
    @PrimaryKey val id: Int = 1,
    @ColumnInfo(name = "ts") val ts: Long,
    @ColumnInfo(name = "soc") val soc: Int? = null,
    @ColumnInfo(name = "mileage") val mileage: Double? = null,
    @ColumnInfo(name = "total_elec") val totalElec: Double? = null,
    @ColumnInfo(name = "power_state") val powerState: Int? = null,
    @ColumnInfo(name = "trip_start_ts") val tripStartTs: Long? = null,
    @ColumnInfo(name = "open_trip_id") val openTripId: Long? = null,
    @ColumnInfo(name = "trip_start_soc") val tripStartSoc: Int? = null,
    @ColumnInfo(name = "trip_start_mileage") val tripStartMileage: Double? = null,
    @ColumnInfo(name = "trip_start_total_elec") val tripStartTotalElec: Double? = null,
    @ColumnInfo(name = "trip_count") val tripCount: Int = 0,
)
