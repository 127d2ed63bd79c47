package com.fenvevia.norririx.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One odometer reading with the energy counter and SoC at that moment. */
@Entity(tableName = "odometer_samples")
data class OdometerSampleEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "mileage_km") val mileageKm: Double,
    @ColumnInfo(name = "total_elec_kwh") val totalElecKwh: Double? = null,
    @ColumnInfo(name = "soc_percent") val socPercent: Int? = null,
    @ColumnInfo(name = "session_id") val sessionId: Long? = null,
    @ColumnInfo(name = "ts") val ts: Long,
)
