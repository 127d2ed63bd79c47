package com.fenvevia.norririx.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One firing of an automation rule. */
@Entity(tableName = "automation_log")
data class RuleLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "rule_id") val ruleId: Long,
    @ColumnInfo(name = "rule_name") val ruleName: String,
    @ColumnInfo(name = "fired_at") val firedAt: Long,
    @ColumnInfo(name = "trigger") val trigger: String,
    @ColumnInfo(name = "actions_json") val actionsJson: String,
    @ColumnInfo(name = "success") val success: Boolean,
)
