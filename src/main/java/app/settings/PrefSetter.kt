/*
 * Stores one display preference, chosen by an action number fixed at construction, for either the
 * secondary display or the main overlay, as picked by the secondary flag. On each invoke the
 * incoming value is cast to the type its action expects: Int for colors and option indexes,
 * Boolean for switches, and Float for slider values. The value is then stored through the
 * activity's prefs setters or under a raw SharedPreferences key, and restoreScrollPosition is
 * called on the activity. Float values for integer settings are truncated with toInt. Any action
 * number outside 0 to 27, including negative ones, falls through to the cover-side branch.
 */
package app.settings

import app.blindspot.callbacks.OneArgFunction
import app.config.AppPrefs
import app.core.IntPrefs
import app.cover.Side
import app.edit.PrefEdits
import com.fenvevia.vshow.MainActivity
import java.util.Calendar

/**
 * Nothing checks action at construction, so a listener built with the wrong number silently writes
 * a different setting.
 */
class PrefSetter(
    private val secondary: Boolean,
    private val activity: MainActivity,
    private val action: Int
) : OneArgFunction {
    /**
     * If the value does not have the type its branch expects, or is null, the cast throws before
     * any write and before the scroll restore.
     */
    override fun invoke(value: Any?) {
        when (action) {
            0 -> { val v = value as Int; if (secondary) activity.prefs.setOverlayTextColorNight(v) else activity.prefs.setOverlayTextColor(v); activity.restoreScrollPosition() }
            1 -> { val v = value as Int; if (secondary) activity.prefs.setSecondaryTextColor(v) else activity.prefs.setOverlayTextColor(v); activity.restoreScrollPosition() }
            // These dim colors have no typed setter here, so they are written straight to separate
            // keys for each target.
            2 -> { val v = value as Int; if (secondary) IntPrefs.putInt(activity.prefs.sharedPrefs, "secondary_text_color_dim", v) else IntPrefs.putInt(activity.prefs.sharedPrefs, "overlay_text_color_dim", v); activity.restoreScrollPosition() }
            3 -> { val v = value as Int; if (secondary) activity.prefs.setSecondaryTextColorNight(v) else activity.prefs.setOverlayTextColorNight(v); activity.restoreScrollPosition() }
            4 -> { val v = value as Int; if (secondary) IntPrefs.putInt(activity.prefs.sharedPrefs, "secondary_text_color_dim_night", v) else IntPrefs.putInt(activity.prefs.sharedPrefs, "overlay_text_color_dim_night", v); activity.restoreScrollPosition() }
            5 -> { val v = value as Int; if (secondary) activity.prefs.setSecondaryTitleColor(v) else activity.prefs.setOverlayTitleColor(v); activity.restoreScrollPosition() }
            6 -> { val v = value as Int; if (secondary) activity.prefs.setSecondaryTitleColorNight(v) else activity.prefs.setOverlayTitleColorNight(v); activity.restoreScrollPosition() }
            7 -> { val v = value as Boolean; if (secondary) activity.prefs.setSecondaryLyricBold(v) else activity.prefs.setOverlayLyricBold(v); activity.restoreScrollPosition() }
            8 -> { val v = value as Boolean; if (secondary) activity.prefs.setSecondaryShowTitle(v) else activity.prefs.setOverlayShowTitle(v); activity.restoreScrollPosition() }
            9 -> { val v = value as Boolean; if (secondary) activity.prefs.setSecondaryLyricBeat(v) else activity.prefs.setOverlayLyricBeat(v); activity.restoreScrollPosition() }
            // Index 0 maps to "capsule"; every other index, including negative ones, maps to
            // "rect".
            10 -> { val v = value as Int; if (secondary) activity.prefs.setSecondaryBeatStyle(if (v == 0) "capsule" else "rect") else activity.prefs.setOverlayBeatStyle(if (v == 0) "capsule" else "rect"); activity.restoreScrollPosition() }
            11 -> { val v = value as Boolean; if (secondary) activity.prefs.setSecondaryBeatRainbow(v) else activity.prefs.setOverlayBeatRainbow(v); activity.restoreScrollPosition() }
            12 -> { val v = value as Int; if (secondary) activity.prefs.setSecondaryBeatColor(v) else activity.prefs.setOverlayBeatColor(v); activity.restoreScrollPosition() }
            // These switches are stored under raw keys with a secondary_ or overlay_ prefix rather
            // than through a typed setter.
            13 -> { val v = value as Boolean; if (secondary) PrefEdits.putBoolean(activity.prefs.sharedPrefs, "secondary_show_controls", v) else PrefEdits.putBoolean(activity.prefs.sharedPrefs, "overlay_show_controls", v); activity.restoreScrollPosition() }
            14 -> { val v = value as Boolean; if (secondary) PrefEdits.putBoolean(activity.prefs.sharedPrefs, "secondary_show_progress", v) else PrefEdits.putBoolean(activity.prefs.sharedPrefs, "overlay_show_progress", v); activity.restoreScrollPosition() }
            15 -> { val v = value as Boolean; if (secondary) activity.prefs.setSecondaryGlassEffect(v) else activity.prefs.setOverlayGlassEffect(v); activity.restoreScrollPosition() }
            16 -> { val v = value as Int; if (secondary) activity.prefs.setSecondaryBgColor(v) else activity.prefs.setOverlayBgColor(v); activity.restoreScrollPosition() }
            17 -> { val v = value as Int; if (secondary) activity.prefs.setSecondaryBgColorNight(v) else activity.prefs.setOverlayBgColorNight(v); activity.restoreScrollPosition() }
            18 -> { val v = value as Boolean; if (secondary) activity.prefs.setOverlayBgFollowCoverNight(v) else activity.prefs.setOverlayBgFollowCover(v); activity.restoreScrollPosition() }
            // Text size stays a Float, so a fractional slider value such as 14.5 is kept as is and
            // not truncated.
            19 -> { val v = value as Float; if (secondary) activity.prefs.setSecondaryTextSizeSp(v) else activity.prefs.setOverlayTextSizeSp(v); activity.restoreScrollPosition() }
            20 -> {
                val v = value as Float
                // The theme mode is read fresh from AppPrefs on every call, so the same slider
                // value can land in the day or the night slot depending on the moment it is moved.
                val themePrefs = AppPrefs.getInstance(activity)
                // Mode 1 is day, mode 2 is night; any other mode follows the system dark theme outside 6:00-18:00
                if (secondary) {
                    when (themePrefs.themeMode()) {
                        // toInt truncates toward zero, so a slider value of 127.9 is stored as
                        // 127.
                        1 -> activity.prefs.setSecondaryBgAlpha(v.toInt())
                        2 -> activity.prefs.setSecondaryBgAlphaNight(v.toInt())
                        else -> if ((activity.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                            if (hour >= 18 || hour < 6) activity.prefs.setSecondaryBgAlphaNight(v.toInt())
                            else activity.prefs.setSecondaryBgAlpha(v.toInt())
                        } else activity.prefs.setSecondaryBgAlpha(v.toInt())
                    }
                } else {
                    // Same selection as the secondary branch, but the result goes to the main
                    // overlay's alpha setters.
                    when (themePrefs.themeMode()) {
                        1 -> activity.prefs.setOverlayBgAlpha(v.toInt())
                        2 -> activity.prefs.setOverlayBgAlphaNight(v.toInt())
                        else -> if ((activity.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                            if (hour >= 18 || hour < 6) activity.prefs.setOverlayBgAlphaNight(v.toInt())
                            else activity.prefs.setOverlayBgAlpha(v.toInt())
                        } else activity.prefs.setOverlayBgAlpha(v.toInt())
                    }
                }
                // Runs once after whichever alpha slot was written, matching the scroll restore
                // done by every other action.
                activity.restoreScrollPosition()
            }
            21 -> { val v = value as Boolean; if (secondary) activity.prefs.setSecondaryShowTranslation(v) else activity.prefs.setShowTranslation(v); activity.restoreScrollPosition() }
            // The offset is truncated toward zero, so -250.7 ms is stored as -250 and 99.9 ms as
            // 99.
            22 -> { val v = value as Float; if (secondary) activity.prefs.setSecondarySyncOffsetMs(v.toInt()) else activity.prefs.setSyncOffsetMs(v.toInt()); activity.restoreScrollPosition() }
            // Width and height arrive as Float slider values and are stored as whole dp, so 240.6
            // becomes 240.
            23 -> { val v = value as Float; if (secondary) activity.prefs.setSecondaryWidthDp(v.toInt()) else activity.prefs.setOverlayWidthDp(v.toInt()); activity.restoreScrollPosition() }
            24 -> { val v = value as Float; if (secondary) activity.prefs.setSecondaryHeightDp(v.toInt()) else activity.prefs.setOverlayHeightDp(v.toInt()); activity.restoreScrollPosition() }
            25 -> { val v = value as Int; if (secondary) activity.prefs.setOverlayBgColorNight(v) else activity.prefs.setOverlayBgColor(v); activity.restoreScrollPosition() }
            // The outline and source badge switches, like actions 13 and 14, go to raw boolean
            // keys with separate keys for each target.
            26 -> { val v = value as Boolean; if (secondary) PrefEdits.putBoolean(activity.prefs.sharedPrefs, "secondary_lyric_outline", v) else PrefEdits.putBoolean(activity.prefs.sharedPrefs, "overlay_lyric_outline", v); activity.restoreScrollPosition() }
            27 -> { val v = value as Boolean; if (secondary) PrefEdits.putBoolean(activity.prefs.sharedPrefs, "secondary_show_source_badge", v) else PrefEdits.putBoolean(activity.prefs.sharedPrefs, "overlay_show_source_badge", v); activity.restoreScrollPosition() }
            else -> { val v = value as Int; if (secondary) activity.prefs.setSecondaryCoverSide(if (v == 0) Side.LEFT else Side.RIGHT) else activity.prefs.setOverlayCoverSide(if (v == 0) Side.LEFT else Side.RIGHT); activity.restoreScrollPosition() }
        }
    }
}
