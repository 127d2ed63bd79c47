package app.odometer

import android.content.Context
import android.content.SharedPreferences
import app.repository.ManualRangePoint
import org.json.JSONArray

/**
 * Range settings: the mode ("auto" or "manual") and the manual table of consumption (and
 * optional full-charge range) by temperature, kept as JSON.
 */
class DoseSettings(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("range_settings", Context.MODE_PRIVATE)

    fun mode(): String = prefs.getString("mode", "auto") ?: "auto"

    internal fun table(): List<ManualRangePoint> {
        val json = prefs.getString("manual_points", null) ?: return emptyList()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                ManualRangePoint(
                    o.getInt("temperatureC"),
                    o.getDouble("consumptionKwhPer100Km"),
                    if (o.has("rangeKmAt100Soc") && !o.isNull("rangeKmAt100Soc")) o.getDouble("rangeKmAt100Soc") else null,
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
