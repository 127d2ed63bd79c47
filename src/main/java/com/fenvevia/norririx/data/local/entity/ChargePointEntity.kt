package com.fenvevia.norririx.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One sample taken during a charge. */
@Entity(tableName = "charge_points")
data class ChargePointEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "charge_id") val chargeId: Long,
    @ColumnInfo(name = "ts") val ts: Long,
    @ColumnInfo(name = "soc") val soc: Int? = null,
    @ColumnInfo(name = "power_kw") val powerKw: Double? = null,
)
