package app.settings2

import android.content.pm.PackageManager

/** A package's enabled setting as the diagnostic dump prints it. */
fun enabledSettingLabel(state: Int): String = when (state) {
    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> "default"
    PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> "enabled"
    PackageManager.COMPONENT_ENABLED_STATE_DISABLED -> "disabled"
    PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER -> "disabled_user"
    PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED -> "disabled_until_used"
    else -> "unknown($state)"
}
