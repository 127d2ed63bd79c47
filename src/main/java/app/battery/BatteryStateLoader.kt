package app.battery

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads the battery state from the car's statistic device (android.hardware.bydauto, reached by
 * reflection). A missing device gives a state with dataAvailable false; a getter that fails gives
 * null for its value. The car reports no SoH here, so sohPercent stays null.
 */
@Singleton
class BatteryStateLoader @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    suspend fun fetchState(): BatteryState {
        val device = runCatching {
            Class.forName(STATISTIC_DEVICE).getMethod("getInstance", Context::class.java).invoke(null, context)
        }.getOrNull() ?: return BatteryState(null, null, null, null, System.currentTimeMillis(), false)
        val soc = (read(device, "getElecPercentageValue") as? Number)?.toInt()?.takeIf { it in 0..100 }
        val mileage = (read(device, "getTotalMileageValue") as? Number)?.toDouble()
        val totalElec = (read(device, "getTotalElecConValue") as? Number)?.toDouble()
        return BatteryState(soc, null, mileage, totalElec, System.currentTimeMillis(), true)
    }

    private fun read(device: Any, getter: String): Any? =
        runCatching { device.javaClass.getMethod(getter).invoke(device) }.getOrNull()

    private companion object {
        const val STATISTIC_DEVICE = "android.hardware.bydauto.statistic.BYDAutoStatisticDevice"
    }
}
