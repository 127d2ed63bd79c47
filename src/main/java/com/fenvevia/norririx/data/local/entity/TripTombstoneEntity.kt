package com.fenvevia.norririx.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Marks a car-side trip id as deleted, so the history import does not bring it back. */
@Entity(tableName = "trip_tombstones")
data class TripTombstoneEntity(
    @PrimaryKey @ColumnInfo(name = "byd_id") val bydId: Long,
)
