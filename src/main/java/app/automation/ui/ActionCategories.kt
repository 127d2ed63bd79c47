package app.automation.ui

import android.content.Context
import com.fenvevia.norririx.R

/** The catalogue of vehicle values a parameter trigger can watch (key = DiParsData field, PascalCase). */
object ActionCategories {
    val triggerParamOptions: List<TriggerParamOption> = listOf(
        TriggerParamOption("Soc", "电量", R.string.param_soc, R.string.param_category_battery, R.string.param_unit_percent),
        TriggerParamOption("ChargeGunState", "充电枪", R.string.param_charge_gun, R.string.param_category_battery),
        TriggerParamOption("ChargingStatus", "充电状态", R.string.param_charging_status, R.string.param_category_battery),
        TriggerParamOption("ElecDrivingRangeKm", "续航里程", R.string.param_range, R.string.param_category_battery, R.string.param_unit_km),
        TriggerParamOption("Voltage12v", "12V电压", R.string.param_voltage_12v, R.string.param_category_battery, R.string.param_unit_volt),
        TriggerParamOption("Speed", "车速", R.string.param_speed, R.string.param_category_drive, R.string.param_unit_kmh),
        TriggerParamOption("Gear", "档位", R.string.param_gear, R.string.param_category_drive),
        TriggerParamOption("DriveMode", "驾驶模式", R.string.param_drive_mode, R.string.param_category_drive),
        TriggerParamOption("Power", "功率", R.string.param_power, R.string.param_category_drive, R.string.param_unit_kw),
        TriggerParamOption("ExteriorTemp", "车外温度", R.string.param_exterior_temp, R.string.param_category_climate, R.string.param_unit_celsius),
        TriggerParamOption("InsideTemp", "车内温度", R.string.param_inside_temp, R.string.param_category_climate, R.string.param_unit_celsius),
        TriggerParamOption("AcStatus", "空调", R.string.param_ac_status, R.string.param_category_climate),
        TriggerParamOption("Rain", "雨量", R.string.param_rain, R.string.param_category_body),
        TriggerParamOption("LightLevel", "光照", R.string.param_light_level, R.string.param_category_body),
        TriggerParamOption("Trunk", "后备箱", R.string.param_trunk, R.string.param_category_body),
        TriggerParamOption("DoorFL", "左前门", R.string.param_door_fl, R.string.param_category_body),
        TriggerParamOption("LockFL", "左前锁", R.string.param_lock_fl, R.string.param_category_body),
        TriggerParamOption("FuelPercent", "油量", R.string.param_fuel, R.string.param_category_drive, R.string.param_unit_percent),
    )

    val triggerOptions: List<TriggerParamOption> get() = triggerParamOptions

    /** "Name (unit)" of a catalogue entry in the app's language. */
    fun triggerLabel(option: TriggerParamOption, context: Context): String {
        val name = context.getString(option.nameRes)
        return option.unitRes?.let { "$name (${context.getString(it)})" } ?: name
    }

    /** Category and name of a catalogue entry, e.g. "Battery · SOC". */
    fun formatOption(option: TriggerParamOption, context: Context): String =
        context.getString(option.categoryRes) + " · " + context.getString(option.nameRes)
}

/** The catalogue key of a parameter option (its DiParsData field name). */
val TriggerParamOption.paramKey: String get() = param
