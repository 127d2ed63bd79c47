package app.cluster

import android.content.Context
import android.content.SharedPreferences

/**
 * The cluster projection's target in the "cluster_projection" prefs (the `target_package` the
 * projection reads), one store per process.
 */
class ClusterProjectionStore(private val prefs: SharedPreferences) {
    /** Stores [value] as the projection's target. */
    fun update(value: String) {
        prefs.edit().putString("target_package", value).apply()
    }

    companion object {
        @Volatile
        @JvmField
        var instance: ClusterProjectionStore? = null

        fun getProjectionStore(context: Context): ClusterProjectionStore =
            instance ?: synchronized(this) {
                instance ?: ClusterProjectionStore(
                    context.applicationContext.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE)
                ).also { instance = it }
            }
    }
}
