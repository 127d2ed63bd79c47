package com.fenvevia.norririx

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Knows the installed version and which version the user has already started; the donation check
 * reads the same `update_prefs/last_seen_version`. No update source is asked.
 */
class UpdateChecker @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /** The installed version name, e.g. "1.9.0"; empty when the package info has none. */
    val currentVersion: String by lazy {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** The version last recorded as seen, or null before the first start. */
    fun lastSeenVersion(): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LAST_SEEN, null)

    /** Records the installed version as seen. */
    fun markCurrentVersionSeen() {
        if (lastSeenVersion() == currentVersion) return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_LAST_SEEN, currentVersion).apply()
    }

    private companion object {
        const val PREFS = "update_prefs"
        const val KEY_LAST_SEEN = "last_seen_version"
    }
}
