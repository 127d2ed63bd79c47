/*
 * Holds the WorkManager-prefixed log tag for battery charging tracking.
 */
package app.constraints

import androidx.work.Logger

object BatteryChargingTag {
    val TAG = Logger.tagWithPrefix("BatteryChrgTracker")
}
