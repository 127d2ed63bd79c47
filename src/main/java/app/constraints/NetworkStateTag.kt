/*
 * Holds the network tracker's log tag and builds a NetworkState snapshot of the active network
 * from ConnectivityManager.
 */
package app.constraints

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Logger
import androidx.work.impl.constraints.NetworkState

object NetworkStateTag {
    val TAG = Logger.tagWithPrefix("NetworkStateTracker")

    fun getActiveNetworkState(connectivityManager: ConnectivityManager): NetworkState {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        val connected = activeNetworkInfo?.isConnected == true
        // A SecurityException while reading capabilities is logged and counted as unvalidated
        // instead of escaping.
        val isValidated = try {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
        } catch (e: SecurityException) {
            Logger.get().error(TAG, "Unable to validate active network", e)
            false
        }
        // The last argument is true only when active network info exists and isn't roaming; no
        // active network gives false.
        return NetworkState(
            connected, isValidated,
            connectivityManager.isActiveNetworkMetered,
            activeNetworkInfo?.isRoaming == false
        )
    }
}
