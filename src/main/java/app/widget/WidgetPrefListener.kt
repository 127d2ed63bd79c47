package app.widget

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/**
 * A preference listener that copies a changed preference into a Compose state. Kind 6 follows the
 * UI language (`app_language` in `norririx_locale`, default "zh") for [owner], the main activity.
 */
class WidgetPrefListener(
    val owner: Any,
    val kind: Int,
    val state: MutableState<Any?>,
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        when (kind) {
            6 -> if (key == "app_language") state.value = prefs.getString("app_language", "zh") ?: "zh"
            else -> Unit
        }
    }
}
