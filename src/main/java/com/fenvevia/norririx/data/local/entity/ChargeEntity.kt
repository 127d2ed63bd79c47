package com.fenvevia.norririx.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One charging session; source tells where it came from ("autoservice", "manual", "legacy"). */
@Entity(tableName = "charges")
data class ChargeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "start_ts") val startTs: Long,
    @ColumnInfo(name = "end_ts") val endTs: Long? = null,
    @ColumnInfo(name = "soc_start") val socStart: Int? = null,
    @ColumnInfo(name = "soc_end") val socEnd: Int? = null,
    @ColumnInfo(name = "kwh_charged") val kwhCharged: Double? = null,
    @ColumnInfo(name = "kwh_from_soc") val kwhFromSoc: Double? = null,
    @ColumnInfo(name = "type") val type: String? = null,
    @ColumnInfo(name = "cost") val cost: Double? = null,
    @ColumnInfo(name = "status") val status: String = "COMPLETED",
    @ColumnInfo(name = "source") val source: String = "manual",
    @ColumnInfo(name = "cell_voltage_max") val cellVoltageMax: Double? = null,
    @ColumnInfo(name = "cell_voltage_min") val cellVoltageMin: Double? = null,
    @ColumnInfo(name = "voltage_12v") val voltage12v: Double? = null,
)
