package com.fenvevia.norririx.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One refuelling (table `fuels`); columns as FuelDaoImpl binds them. */
@Entity(tableName = "fuels")
data class FuelEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "start_ts") val startTs: Long,
    @ColumnInfo(name = "liters") val liters: Double? = null,
    @ColumnInfo(name = "price_per_liter") val pricePerLiter: Double? = null,
    @ColumnInfo(name = "cost") val cost: Double? = null,
    @ColumnInfo(name = "fuel_level_start") val fuelLevelStart: Int? = null,
    @ColumnInfo(name = "fuel_level_end") val fuelLevelEnd: Int? = null,
    @ColumnInfo(name = "note") val note: String? = null,
)
