/*
 * Provides one callable whose behaviour is fixed by kind at construction. Most kinds write a
 * setting or preference and return Unit. Kinds 1 to 3 instead turn a float into display text. The
 * caller must pass the argument type each branch casts to, or the cast throws. Any kind outside 0
 * to 8 falls to the excluded-apps branch.
 */
package app.settings

import android.content.Intent
import androidx.core.content.edit
import com.fenvevia.norririx.R
import com.fenvevia.vshow.secondary.SecondaryDisplayService

internal class SettingsHandler2(
    private val owner: SettingsScreen,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> {
                val enabled = arg as Boolean
                owner.settings.prefs.edit { putBoolean("lyric_fallback_to_player_source", enabled) }
                // The preference is written first, then applied, and only then are listeners told
                // through onChange.
                owner.settings.applyChanges(true)
                SettingsScreen.onChange()
                Unit
            }

            1 -> {
                val value = arg as Float
                val valueInt = value.toInt()
                // Values of zero or below show the auto label. Positive values are truncated, so
                // 12.7 becomes "12 dp".
                if (value <= 0f) {
                    owner.context.getString(R.string.window_auto)
                } else {
                    String.format("%d dp", valueInt)
                }
            }

            2 -> {
                val value = arg as Float
                val valueInt = value.toInt()
                if (value <= 0f) {
                    owner.context.getString(R.string.window_auto)
                } else {
                    String.format("%d dp", valueInt)
                }
            }

            3 -> {
                val value = arg as Float
                val valueInt = value.toInt()
                if (value <= 0f) {
                    owner.context.getString(R.string.window_auto)
                } else {
                    String.format("%d dp", valueInt)
                }
            }

            4 -> {
                val show = arg as Boolean
                owner.settings.channel = show
                SettingsScreen.onChange()
                Unit
            }

            5 -> {
                val show = arg as Boolean
                owner.settings.artworkVisible = show
                SettingsScreen.onChange()
                Unit
            }

            6 -> {
                val mode = arg as Int
                owner.settings.prefs.edit { putInt("theme_mode", mode) }
                SettingsScreen.onChange()
                Unit
            }

            7 -> {
                val enabled = arg as Boolean
                owner.settings.prefs.edit { putBoolean("secondary_use_activity_mode", enabled) }
                // The service is restarted, stopped and then started in the foreground, only when
                // usesActivityMode reads true after the write. When it reads false, the service is
                // left as it is.
                if (owner.settings.usesActivityMode) {
                    owner.context.stopService(Intent(owner.context, SecondaryDisplayService::class.java))
                    owner.context.startForegroundService(
                        Intent(
                            owner.context,
                            SecondaryDisplayService::class.java,
                        ),
                    )
                }
                Unit
            }

            8 -> {
                // The set is assigned as given, and nothing here calls onChange.
                owner.settings.selectedApps = arg as Set<String>
                Unit
            }

            else -> {
                // Every kind other than 0 to 8 lands here, so a wrong kind value overwrites
                // excludedApps.
                owner.settings.excludedApps = arg as Set<String>
                Unit
            }
        }
}
