/*
 * Raises donationState only while the route is "dashboard", the stored last-seen update version
 * equals currentVersion, and the user has not opted out. It never sets the flag back to false.
 */
package app.navigation

import android.content.Context
import androidx.compose.runtime.MutableState

/** On the dashboard, once the update notice for this version was seen, asks for a donation once per version. */
internal class UpdateDonationCheck(
    private val context: Context,
    private val currentVersion: String,
    private val routeState: MutableState<String?>,
    private val donationState: MutableState<Boolean>
) {
    fun run() {
        if (routeState.value != "dashboard") return
        val sp = context.getSharedPreferences("update_prefs", Context.MODE_PRIVATE)
        val lastSeen = sp.getString("last_seen_version", null)
        if (lastSeen != currentVersion) return

        val spDonation = context.getSharedPreferences("donation_prefs", Context.MODE_PRIVATE)
        if (spDonation.getBoolean("donation_optout", false)) return

        // Example: with currentVersion "2.0" and a stored "1.9", the run stores "2.0" and raises
        // the flag. The next run finds "2.0" and does nothing.
        if (spDonation.getString("donation_seen_version", null) != currentVersion) {
            spDonation.edit().putString("donation_seen_version", currentVersion).apply()
            donationState.value = true
        }
    }
}
