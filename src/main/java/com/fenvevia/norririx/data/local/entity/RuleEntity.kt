package com.fenvevia.norririx.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One automation rule; triggers and actions are JSON arrays stored as text. */
@Entity(tableName = "automation_rules")
data class RuleEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "enabled") val enabled: Boolean = true,
    @ColumnInfo(name = "trigger_logic") val triggerLogic: String = "AND",
    @ColumnInfo(name = "triggers") val triggers: String,
    @ColumnInfo(name = "actions") val actions: String,
    @ColumnInfo(name = "cooldown_seconds") val cooldownSeconds: Int = 60,
    @ColumnInfo(name = "require_park") val requirePark: Boolean = false,
    @ColumnInfo(name = "confirm_before_execute") val confirmBeforeExecute: Boolean = false,
    @ColumnInfo(name = "fire_once_per_trip") val fireOncePerTrip: Boolean = false,
    @ColumnInfo(name = "play_sound") val playSound: Boolean = false,
    @ColumnInfo(name = "trigger_count") val triggerCount: Int = 0,
    @ColumnInfo(name = "last_triggered") val lastTriggered: Long? = null,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
)
