/*
 * Reads stored settings, boot log preferences and telemetry options, then publishes them together
 * in one _state.update so observers see a single combined change. Each getString supplies a
 * default, so missing keys still yield values, while boot log reads fall back to null on any
 * exception.
 */
package app.settings2

import kotlinx.coroutines.flow.update
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun HomeViewModel.loadSettings() {
    val capacity = settingsRepository2.getString("battery_capacity_kwh", "72.9")
    val tariff = settingsRepository2.getString("home_tariff", "0.20")
    val dcTariff = settingsRepository2.getString("dc_tariff", "0.73")
    val units = settingsRepository2.getString("units", "km")
    val source = settingsRepository2.getDataSource()
    val tripCostTariff = settingsRepository2.getString("trip_cost_tariff", "home")
    val consumptionGood = settingsRepository2.getString("consumption_good_threshold", "20")
    val consumptionBad = settingsRepository2.getString("consumption_bad_threshold", "30")
    val rangeCalcMethod = settingsRepository2.getString("range_calc_method", "auto")
    val trips = settingsRepository2.getTripHistory()

    // Formats the stored boot timestamp followed by its method in parentheses; a stored 0 means
    // nothing was recorded and gives null, and a missing method shows as "?".
    val lastBootTime = try {
        val bootPrefs = context.getSharedPreferences("boot_log", 0)
        val ts = bootPrefs.getLong("last_boot_ts", 0L)
        if (ts == 0L) null
        else "${SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.US).format(Date(ts))} (${bootPrefs.getString("last_boot_method", "?") ?: "?"})"
    } catch (_: Exception) { null }

    val chainLog = try {
        // Blank or absent chain logs become null, so the state holds either real text or nothing.
        context.getSharedPreferences("boot_log", 0).getString("chain_log", null)?.takeIf { it.isNotBlank() }
    } catch (_: Exception) { null }

    // Flags are stored as strings; only the exact text "true" enables them, and anything else
    // reads as false.
    val abrpEnabled = settingsRepository2.getString("abrp_telemetry_enabled", "false") == "true"
    val abrpKey = settingsRepository2.getString("abrp_api_key", "")
    val abrpToken = settingsRepository2.getString("abrp_user_token", "")
    val abrpModel = settingsRepository2.getString("abrp_car_model", "")
    val abrpSendLoc = settingsRepository2.getString("abrp_send_location", "false") == "true"

    val mapSource = settingsRepository2.getString("map_tile_source", "amap")

    // Currency and its symbol are fixed here, not read from settings.
    _state.update { it.copy(
        batteryCapacity = capacity,
        homeTariff = tariff,
        dcTariff = dcTariff,
        units = units,
        currency = "CNY",
        currencySymbol = "\u00a5",
        tripCostTariff = tripCostTariff,
        consumptionGood = consumptionGood,
        consumptionBad = consumptionBad,
        rangeCalcMethod = rangeCalcMethod,
        lastBootInfo = lastBootTime,
        chainLog = chainLog,
        abrpTelemetryEnabled = abrpEnabled,
        abrpApiKey = abrpKey,
        abrpUserToken = abrpToken,
        abrpCarModel = abrpModel,
        abrpSendLocation = abrpSendLoc,
        mapTileSource = mapSource,
    ) }
}
