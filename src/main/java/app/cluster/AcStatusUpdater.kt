/*
 * Reads the AC temperature and fan level through the helper client. While the overlay is active,
 * it shows them in the overlay's text views. A failed read becomes null and is only logged.
 */
package app.cluster

import app.device.register.HelperClient
import app.device.register.HelperClient2
import app.logging.AppLog

internal suspend fun updateAcStatus(client: HelperClient2) {
    // Property ids of the AC temperature and the fan level
    val currentTemp = try {
        (client as HelperClient).queryLong(1000, 1077936168, 5)?.toInt()
    } catch (_: Throwable) {
        null
    }
    val fan = try {
        (client as HelperClient).queryLong(1000, 1077936156, 5)?.toInt()
    } catch (_: Throwable) {
        null
    }

	if (ClusterProjectionHelper.active == 1) {
        // Only temperatures 16..32 and fan levels 1..7 are shown; a null or out-of-range value
        // leaves the old text.
        currentTemp?.takeIf { it in 16..<33 }?.let { ClusterProjectionHelper.tempView?.text = "温度 $it" }
        fan?.takeIf { it in 1..<8 }?.let { ClusterProjectionHelper.fanView?.text = "风量 $it" }
    }
    AppLog.info("AcLink", "AC current temp=$currentTemp fan=$fan")
}
