package com.fenvevia.norririx.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One write to a vehicle property and its read-back; columns keep the field names. */
@Entity(tableName = "vehicle_write_log")
data class VehicleWriteLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val ts: Long,
    val actionName: String,
    val dev: Int,
    val fid: Int,
    val requested: Int,
    val readback: Int? = null,
    val status: Int,
    val error: String? = null,
    val validated: Boolean,
)
