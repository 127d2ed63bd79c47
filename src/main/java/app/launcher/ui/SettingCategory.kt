package app.launcher.ui

/**
 * The consumption colour scale's thresholds in kWh/100 km: at or below [good] is shown good, at or
 * above [bad] is shown bad (settings `consumption_good_threshold` / `consumption_bad_threshold`).
 */
data class SettingCategory(val good: Double, val bad: Double) {
    companion object {
        /** The stored defaults, 20 and 30. */
        @JvmField
        val defaultCategory = SettingCategory(20.0, 30.0)

        /** The value held until the stored thresholds are read. */
        @JvmField
        val INITIAL = defaultCategory
    }
}
