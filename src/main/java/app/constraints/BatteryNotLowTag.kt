/*
 * Holds the WorkManager-prefixed log tag for battery-not-low tracking code.
 */
package app.constraints

import androidx.work.Logger

object BatteryNotLowTag {
    val TAG = Logger.tagWithPrefix("BatteryNotLowTracker")
}
