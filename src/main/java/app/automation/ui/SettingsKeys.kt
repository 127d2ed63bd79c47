package app.automation.ui

/** Keys of the "blind_spot" prefs the blind-spot card writes (as BlindSpotController reads them). */
object SettingsKeys {
    const val KEY_BSD_PREFERRED = "threshold_kmh"
    const val KEY_AUTO_SHOW_BELOW_KMH = "bsd_auto_show_threshold_kmh"
    const val KEY_SHOW_BSD_WARNING_ICON = "bsd_glow"
    const val KEY_BSD_AUTO_SHOW = "bsd_auto_show"
    const val KEY_ENABLE_LANE_OVERLAY = "overlay_mode"
    const val KEY_PLACEMENT_LEFT = "left_on_cluster"
    const val KEY_PLACEMENT_RIGHT = "right_on_cluster"
}
