package app.split

/** Preference keys built from parts. */
object PreferenceKeys {
    /**
     * Key of the insight snapshot taken on day [tag] (yyyyMMdd) for the [days] window, in the
     * language [suffix]; it starts with "insight_v2_", so the prefs migration keeps it.
     */
    @JvmStatic
    fun snapshotKey(tag: String, days: Int, suffix: String): String = "insight_v2_${days}d_snapshot_$tag$suffix"
}
