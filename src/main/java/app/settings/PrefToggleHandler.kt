/*
 * Stores one overlay appearance or behaviour value from a settings control and then asks
 * LyricsPane to refresh the overlay. mode selects the setting, the type that p1 must carry
 * (Boolean, Int or Float) and how the value is converted. secondary picks between each paired
 * secondary and primary preference. Most branches call a named setter on owner.settings, while a
 * few write raw keys into its prefs through TextJoiner.putBoolean or ErrorLogHelper.putInt. Every
 * branch ends with the same refresh call, and the method always returns Unit.
 */
package app.settings

import app.cover.Side
import app.lyrics.OverlaySettings
import helpers.ErrorLogHelper
import util.TextJoiner
import java.util.Calendar

/**
 * Stores one overlay setting; [secondary] selects the secondary-display variant.
 */
class PrefToggleHandler(
    private val secondary: Boolean,
    private val owner: LyricsPane,
    private val mode: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            15 -> {
                // Each branch casts p1 to its own expected type, so a control wired to the wrong
                // mode throws here before anything is written or refreshed.
                val fromBool = p1 as Boolean
                if (secondary) owner.settings.setSecondaryShowTranslation(fromBool) else owner.settings.setShowTranslation(fromBool)
                LyricsPane.requestOverlayRefresh()
            }
            24 -> {
                val toInt = p1 as Int
                val prefs = owner.settings.prefs
                // This colour has no setter; the Int goes straight into prefs, so any reader must
                // use exactly this key pair.
                val key = if (secondary) "secondary_text_color_dim" else "overlay_text_color_dim"
                ErrorLogHelper.putInt(prefs, key, toInt)
                LyricsPane.requestOverlayRefresh()
            }
            25 -> {
                val toInt2 = p1 as Int
                if (secondary) owner.settings.setSecondaryTextColorNight(toInt2) else owner.settings.setOverlayTextColorNight(toInt2)
                LyricsPane.requestOverlayRefresh()
            }
            0 -> {
                val toInt3 = p1 as Int
                if (secondary) owner.settings.setSecondaryTitleColor(toInt3) else owner.settings.setOverlayTitleColor(toInt3)
                LyricsPane.requestOverlayRefresh()
            }
            7 -> {
                val toInt4 = p1 as Int
                if (secondary) owner.settings.setSecondaryBeatColor(toInt4) else owner.settings.setOverlayBeatColor(toInt4)
                LyricsPane.requestOverlayRefresh()
            }
            19 -> {
                val fromBool2 = p1 as Boolean
                val prefs2 = owner.settings.prefs
                // Outline, controls, source badge and progress flags are all raw boolean keys with
                // a secondary_ or overlay_ prefix, written the same way.
                val key2 = if (secondary) "secondary_lyric_outline" else "overlay_lyric_outline"
                TextJoiner.putBoolean(prefs2, key2, fromBool2)
                LyricsPane.requestOverlayRefresh()
            }
            23 -> {
                val toInt5 = p1 as Int
                if (secondary) owner.settings.setSecondaryTextColor(toInt5) else owner.settings.setOverlayTextColor(toInt5)
                LyricsPane.requestOverlayRefresh()
            }
            8 -> {
                val fromBool3 = p1 as Boolean
                val prefs4 = owner.settings.prefs
                val key4 = if (secondary) "secondary_show_controls" else "overlay_show_controls"
                TextJoiner.putBoolean(prefs4, key4, fromBool3)
                LyricsPane.requestOverlayRefresh()
            }
            13 -> {
                // Text size keeps its Float value, unlike the dp and ms sliders, which are
                // truncated to Int.
                val toFloat = p1 as Float
                if (secondary) owner.settings.setSecondaryTextSizeSp(toFloat) else owner.settings.setOverlayTextSizeSp(toFloat)
                LyricsPane.requestOverlayRefresh()
            }
            20 -> {
                val fromBool4 = p1 as Boolean
                val prefs5 = owner.settings.prefs
                val key5 = if (secondary) "secondary_show_source_badge" else "overlay_show_source_badge"
                TextJoiner.putBoolean(prefs5, key5, fromBool4)
                LyricsPane.requestOverlayRefresh()
            }
            6 -> {
                val fromBool5 = p1 as Boolean
                if (secondary) owner.settings.setSecondaryBeatRainbow(fromBool5) else owner.settings.setOverlayBeatRainbow(fromBool5)
                LyricsPane.requestOverlayRefresh()
            }
            3 -> {
                val fromBool6 = p1 as Boolean
                if (secondary) owner.settings.setSecondaryShowTitle(fromBool6) else owner.settings.setOverlayShowTitle(fromBool6)
                LyricsPane.requestOverlayRefresh()
            }
            11 -> {
                val toInt7 = p1 as Int
                if (secondary) owner.settings.setSecondaryBgColor(toInt7) else owner.settings.setOverlayBgColor(toInt7)
                LyricsPane.requestOverlayRefresh()
            }
            1 -> {
                val toInt8 = p1 as Int
                if (secondary) owner.settings.setSecondaryTitleColorNight(toInt8) else owner.settings.setOverlayTitleColorNight(toInt8)
                LyricsPane.requestOverlayRefresh()
            }
            22 -> {
                val toFloat2 = p1 as Float
                // Float.toInt truncates toward zero, so a slider at 120.9 stores 120 dp.
                if (secondary) owner.settings.setSecondaryCoverSizeDp(toFloat2.toInt()) else owner.settings.setOverlayCoverSizeDp(toFloat2.toInt())
                LyricsPane.requestOverlayRefresh()
            }
            16 -> {
                val toFloat3 = p1 as Float
                // Negative offsets truncate toward zero as well: -250.7 is stored as -250 and 99.9
                // as 99.
                if (secondary) owner.settings.setSecondarySyncOffsetMs(toFloat3.toInt()) else owner.settings.setSyncOffsetMs(toFloat3.toInt())
                LyricsPane.requestOverlayRefresh()
            }
            18 -> {
                val toFloat4 = p1 as Float
                if (secondary) owner.settings.setSecondaryHeightDp(toFloat4.toInt()) else owner.settings.setOverlayHeightDp(toFloat4.toInt())
                LyricsPane.requestOverlayRefresh()
            }
            21 -> {
                // Only index 0 maps to LEFT; any other index, including a negative one, gives
                // RIGHT.
                val side: Side = if ((p1 as Int) == 0) Side.LEFT else Side.RIGHT
                if (secondary) owner.settings.setSecondaryCoverSide(side) else owner.settings.setOverlayCoverSide(side)
                LyricsPane.requestOverlayRefresh()
            }
            17 -> {
                val toFloat5 = p1 as Float
                if (secondary) owner.settings.setSecondaryWidthDp(toFloat5.toInt()) else owner.settings.setOverlayWidthDp(toFloat5.toInt())
                LyricsPane.requestOverlayRefresh()
            }
            5 -> {
                val toInt9 = p1 as Int
                // Only index 0 stores capsule; every other index stores rect.
                val value = if (toInt9 == 0) "capsule" else "rect"
                if (secondary) owner.settings.setSecondaryBeatStyle(value) else owner.settings.setOverlayBeatStyle(value)
                LyricsPane.requestOverlayRefresh()
            }
            14 -> {
                val toFloat6 = p1 as Float
                val context = owner.context
                // Night when the theme mode is 2, or in other non-1 modes when the system
                // is in night mode outside 6:00-18:00
                var flag = true
                // flag selects the night or day alpha setter below. It starts true and is cleared
                // by each day outcome. Both arms run the same decision and differ only in which
                // display's setter is used later.
                if (secondary) {
                    // Theme mode 1 always means day and 2 always means night. For example, with
                    // mode 0 and the system in night mode, flag stays true at hour 20 and becomes
                    // false at hour 10. With the system not in night mode, flag is false at any
                    // hour.
                    val themeMode = OverlaySettings.getDatabase(context).getThemeMode()
                    if (themeMode != 1) {
                        if (themeMode != 2) {
                            if ((context.resources.configuration.uiMode and 48) == 32) {
                                // Field 11 is the 24-hour clock, so hours 6 through 17 count as
                                // day and 18 onward or before 6 as night.
                                val hour = Calendar.getInstance().get(11)
                                if (hour < 18 && hour >= 6) {
                                    flag = false
                                }
                            } else {
                                flag = false
                            }
                        }
                    } else {
                        flag = false
                    }
                } else {
                    val themeMode2 = OverlaySettings.getDatabase(context).getThemeMode()
                    if (themeMode2 != 1) {
                        if (themeMode2 != 2) {
                            if ((context.resources.configuration.uiMode and 48) == 32) {
                                val hour = Calendar.getInstance().get(11)
                                if (hour < 18 && hour >= 6) {
                                    flag = false
                                }
                            } else {
                                flag = false
                            }
                        }
                    } else {
                        flag = false
                    }
                }
                // The same slider writes to whichever alpha matches the current theme, so moving
                // it by day leaves the night alpha untouched.
                if (secondary) {
                    val setPrefs = owner.settings
                    if (flag) setPrefs.setSecondaryBgAlphaNight(toFloat6.toInt()) else setPrefs.setSecondaryBgAlpha(toFloat6.toInt())
                } else {
                    val setPrefs2 = owner.settings
                    if (flag) setPrefs2.setOverlayBgAlphaNight(toFloat6.toInt()) else setPrefs2.setOverlayBgAlpha(toFloat6.toInt())
                }
                // The refresh runs once, after the alpha write, whichever of the four setters was
                // chosen.
                LyricsPane.requestOverlayRefresh()
            }
            12 -> {
                val toInt10 = p1 as Int
                // Night background colour pairs with mode 11's day colour; both take the picked
                // Int unchanged.
                if (secondary) owner.settings.setSecondaryBgColorNight(toInt10) else owner.settings.setOverlayBgColorNight(toInt10)
                LyricsPane.requestOverlayRefresh()
            }
            10 -> {
                val fromBool7 = p1 as Boolean
                if (secondary) owner.settings.setSecondaryGlassEffect(fromBool7) else owner.settings.setOverlayGlassEffect(fromBool7)
                LyricsPane.requestOverlayRefresh()
            }
            9 -> {
                val fromBool8 = p1 as Boolean
                val prefs6 = owner.settings.prefs
                val key6 = if (secondary) "secondary_show_progress" else "overlay_show_progress"
                TextJoiner.putBoolean(prefs6, key6, fromBool8)
                LyricsPane.requestOverlayRefresh()
            }
            2 -> {
                val fromBool9 = p1 as Boolean
                if (secondary) owner.settings.setSecondaryShowCover(fromBool9) else owner.settings.setOverlayShowCover(fromBool9)
                LyricsPane.requestOverlayRefresh()
            }
            4 -> {
                val fromBool10 = p1 as Boolean
                if (secondary) owner.settings.setSecondaryShowBeat(fromBool10) else owner.settings.setOverlayShowBeat(fromBool10)
                LyricsPane.requestOverlayRefresh()
            }
            else -> {
                // Any mode outside 0 to 25 lands here and must pass an Int. The value is stored
                // raw as the dim night text colour.
                val toInt6 = p1 as Int
                val prefs3 = owner.settings.prefs
                val key3 = if (secondary) "secondary_text_color_dim_night" else "overlay_text_color_dim_night"
                ErrorLogHelper.putInt(prefs3, key3, toInt6)
                LyricsPane.requestOverlayRefresh()
            }
        }
        // The Unit return only satisfies the function type; callers get nothing back from any
        // branch.
        return Unit
    }
}
