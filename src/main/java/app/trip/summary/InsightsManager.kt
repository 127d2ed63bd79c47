package app.trip.summary

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.repository.SettingsRepository
import app.split.PreferenceKeys
import app.workhelper.WorkHelpers
import com.fenvevia.norririx.data.local.dao.ChargeDao
import com.fenvevia.norririx.data.local.dao.IdleDrainDao
import com.fenvevia.norririx.data.local.dao.TripDao
import insights.InsightResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import tracking.LiveTripStats

/**
 * Computes the trip insights of the last days and keeps the texts in the "insights_cache" prefs
 * (insight_v2_* keys, one set per window and language), where the dashboard reads them.
 */
class InsightsManager(
    val context: Context,
    val tripDao: TripDao,
    val settingsRepository: SettingsRepository,
    val idleDrainDao: IdleDrainDao,
    val chargeDao: ChargeDao,
) {
    val prefs: SharedPreferences by lazy { context.getSharedPreferences("insights_cache", Context.MODE_PRIVATE) }

    fun prefs(): SharedPreferences = prefs

    fun preferences(): SharedPreferences = prefs

    /** Insight texts depend on the language, so their keys carry it. */
    fun storageSuffix(): String = "_" + Locale.getDefault().language

    /** Recomputes the insights of the last [days] days; null (and the cache cleared) under 5 trips. */
    suspend fun recompute(days: Int): InsightResult? {
        val stats = TripSummaryCalculator(days, this).calculate()
        val base = "insight_v2_${days}d"
        val suffix = storageSuffix()
        if (stats == null) {
            prefs.edit()
                .remove("${base}_title$suffix")
                .remove("${base}_summary$suffix")
                .remove("${base}_lines$suffix")
                .apply()
            Log.i(TAG, "recompute($days): not enough trips")
            return null
        }
        val result = WorkHelpers.buildInsights(stats, context.resources, days)
        prefs.edit()
            .putString("${base}_title$suffix", result.title)
            .putString("${base}_summary$suffix", result.summary)
            .putString("${base}_lines$suffix", JSONArray(result.lines).toString())
            .putString("${base}_level", batteryLevel(stats))
            .putString(PreferenceKeys.snapshotKey(currentSnapshotTag(), days, suffix), result.title)
            .putLong("${base}_ts", System.currentTimeMillis())
            .apply()
        Log.i(TAG, "recompute($days): ${result.title}")
        return result
    }

    /** The cached insight of the [days] window, or null. */
    fun cached(days: Int): InsightResult? {
        val base = "insight_v2_${days}d"
        val suffix = storageSuffix()
        val title = prefs.getString("${base}_title$suffix", null) ?: return null
        val summary = prefs.getString("${base}_summary$suffix", null) ?: ""
        val lines = runCatching {
            val arr = JSONArray(prefs.getString("${base}_lines$suffix", "[]"))
            (0 until arr.length()).map { arr.getString(it) }
        }.getOrDefault(emptyList())
        return InsightResult(title, summary, lines)
    }

    /** The cached insight of the [days] window with the battery level of its stats, or null. */
    fun cachedInsight(days: Int): BatteryInsight? {
        val result = cached(days) ?: return null
        return BatteryInsight(prefs.getString("insight_v2_${days}d_level", null) ?: "good", result)
    }

    /** [cached] while it was computed today, else null (stale). */
    fun refreshInsight(cached: BatteryInsight, days: Int): BatteryInsight? {
        val ts = prefs.getLong("insight_v2_${days}d_ts", 0L)
        return if (SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(ts)) == currentSnapshotTag()) cached else null
    }

    /** Recomputes the insight of the [days] window; null under 5 trips. */
    suspend fun loadInsight(days: Int): BatteryInsight? {
        recompute(days) ?: return null
        return cachedInsight(days)
    }

    /** The cost of the live session's energy at [rate]. */
    suspend fun estimate(selection: Any, stats: LiveTripStats, rate: Double): Double = stats.energyKwh * rate

    /**
     * Keeps the 12 V history TripSummaryCalculator reads ("v12_history", [{"ts","volts"}]): at most
     * one reading an hour, the last 14 days.
     */
    fun recordVoltage12v(now: Long, volts: Double) {
        val arr = runCatching { JSONArray(prefs.getString("v12_history", "[]")) }.getOrDefault(JSONArray())
        val lastTs = if (arr.length() > 0) arr.getJSONObject(arr.length() - 1).optLong("ts", 0L) else 0L
        if (now - lastTs < 3_600_000L) return
        val kept = JSONArray()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            if (now - o.optLong("ts", 0L) <= 14 * 86_400_000L) kept.put(o)
        }
        kept.put(JSONObject().put("ts", now).put("volts", volts))
        prefs.edit().putString("v12_history", kept.toString()).apply()
    }

    companion object {
        private const val TAG = "InsightsManager"

        /**
         * Battery level of the window's stats: the 12 V status and the cell spread (90 mV
         * critical, 50 mV warning), the worse of the two.
         */
        private fun batteryLevel(stats: InsightStats): String {
            val delta = stats.cellDeltaMv
            val cells = if (delta == null) "good" else if (delta >= 90.0) "critical" else if (delta >= 50.0) "warning" else "good"
            return WorkHelpers.worstStatus(WorkHelpers.batteryVoltageStatus(stats.auxBatteryVoltage), cells)
        }

        /** Tag of today's insight snapshot. */
        @JvmStatic
        fun currentSnapshotTag(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

        /** The insight_* keys of the current cache layout. */
        @JvmStatic
        fun isKeptKey(key: String): Boolean = key.startsWith("insight_v2_")
    }
}
