/*
 * Reads blind-spot settings from the private "blind_spot" SharedPreferences on every property get,
 * with nothing cached. Each side can go to the cluster or the center display, and the cluster
 * wins: a center flag counts only while that side's cluster flag is false.
 */
package app.blindspot

import android.content.Context
import android.content.SharedPreferences

/**
 * Blind-spot settings read from SharedPreferences ("blind_spot").
 */
class BlindSpotPrefs(val context: Context) {

    fun getPrefs(): SharedPreferences = context.getSharedPreferences("blind_spot", Context.MODE_PRIVATE)

    /** Auto-show setting. Default on. */
    val isAutoShowEnabled: Boolean
        get() = getPrefs().getBoolean("bsd_auto_show", true)

    val isLeftOnCluster: Boolean
        get() = getPrefs().getBoolean("left_on_cluster", true)

    val isRightOnCluster: Boolean
        get() = getPrefs().getBoolean("right_on_cluster", false)

    /**
     * With the defaults, left shows only on the cluster and right only on the center.
     */
    val isLeftOnCenter: Boolean
        get() = getPrefs().getBoolean("left_on_center", false) && !isLeftOnCluster

    val isRightOnCenter: Boolean
        get() = getPrefs().getBoolean("right_on_center", true) && !isRightOnCluster

    companion object {
        @JvmField
        val rotationAngles = intArrayOf(0, 90, 180, 270, 360)
    }
}
