/*
 * Restores default values for one lyric window when a preset button is clicked. flag true resets
 * the secondary-display settings and flag false resets the floating-window ones. Mode 0 writes
 * through the settings screen, requests an overlay refresh and calls rebuild(). Any other mode
 * writes the same defaults through MainActivity prefs, saves the scroll offset and recreates the
 * activity. Most values go through typed properties, but title font and title bold are written as
 * raw SharedPreferences keys.
 */
package app.settings

import android.view.KeyEvent
import android.view.View
import app.cover.FontCatalog
import app.cover.Side
import app.cover.WindowStyle
import app.util.TextJoiner
import com.fenvevia.vshow.MainActivity

class PresetClickListener(
    val flag: Boolean,
    val target: KeyEvent.Callback,
    val mode: Int
) : View.OnClickListener {

    // Resets the secondary (flag) or floating window settings to their defaults;
    // mode 0 targets the settings screen, any other mode targets MainActivity.
    override fun onClick(view: View?) {
        if (mode == 0) {
            // Both windows reset to the left cover side and the classic style, and both flag
            // branches below share these locals.
            val side = Side.LEFT
            val style = WindowStyle.CLASSIC
            val self = target as SettingsScreen
            // The secondary defaults differ from the floating ones. Text size is 24 instead of 20
            // and background alpha is 128 instead of 153. Cover and translation are off instead of
            // on, and the size is 420 by 220 dp instead of 0 by 0.
            if (flag) {
                self.settings.secondaryStyle = style
                self.settings.secondaryTextSizeSp = 24f
                self.settings.secondaryLyricLines = 3
                self.settings.secondaryShowCover = false
                self.settings.secondaryCoverSide = side
                self.settings.secondaryCoverSizeDp = 0
                self.settings.secondaryBgAlpha = 128
                self.settings.secondaryBgColor = 0
                self.settings.secondaryBgColorNight = 0
                self.settings.secondaryTextColor = -1
                self.settings.secondaryTextColorNight = -1
                self.settings.secondaryBgAlphaNight = 128
                // The night line count gets the same 3 as the day value, so day and night start
                // out identical.
                self.settings.secondaryLyricLinesNight = 3
                self.settings.secondaryShowTranslation = false
                self.settings.secondarySyncOffsetMs = 0
                self.settings.secondaryWidthDp = 420
                self.settings.secondaryHeightDp = 220
                self.settings.secondaryLyricBeat = false
                self.settings.secondaryBeatColor = -10432
                self.settings.secondaryBeatRainbow = false
                self.settings.secondaryBeatStyle = "capsule"
                // The first built-in font is the default for both the lyric and title fonts, so
                // builtinFonts must hold at least one entry.
                self.settings.secondaryLyricFont = FontCatalog.builtinFonts[0].key
                self.settings.secondaryLyricBold = false
                val prefs = self.settings.prefs
                // Title font and bold are written straight into SharedPreferences. Each apply()
                // updates memory at once and writes to disk in the background.
                prefs.edit().putString("secondary_title_font", FontCatalog.builtinFonts[0].key).apply()
                prefs.edit().putBoolean("secondary_title_bold", false).apply()
                val settings2 = self.settings
                settings2.secondaryTitleColor = 0
                settings2.secondaryTitleColorNight = 0
                // The title is shown and the glass effect is turned on by default; the glass
                // effect is set through a setter method rather than a property.
                settings2.secondaryShowTitle = true
                settings2.setSecondaryGlassEffect(true)
            } else {
                self.settings.overlayStyle = style
                self.settings.overlayTextSizeSp = 20f
                self.settings.lyricLines = 3
                self.settings.overlayShowCover = true
                self.settings.overlayCoverSide = side
                self.settings.overlayCoverSizeDp = 0
                self.settings.overlayBgAlpha = 153
                self.settings.overlayBgColor = 0
                self.settings.overlayBgColorNight = 0
                self.settings.overlayTextColor = -1
                self.settings.overlayTextColorNight = -1
                self.settings.overlayBgAlphaNight = 153
                self.settings.lyricLinesNight = 3
                self.settings.showTranslation = true
                self.settings.syncOffsetMs = 0
                self.settings.overlayWidthDp = 0
                self.settings.overlayHeightDp = 0
                self.settings.overlayLyricBeat = false
                self.settings.overlayBeatColor = -10432
                self.settings.overlayBeatRainbow = false
                self.settings.overlayBeatStyle = "capsule"
                self.settings.overlayLyricFont = FontCatalog.builtinFonts[0].key
                self.settings.overlayLyricBold = false
                val prefs2 = self.settings.prefs
                // These are the same direct writes as in the secondary branch, with the title
                // colors set between the font edit and the bold edit.
                prefs2.edit().putString("overlay_title_font", FontCatalog.builtinFonts[0].key).apply()
                val settings3 = self.settings
                settings3.overlayTitleColor = 0
                settings3.overlayTitleColorNight = 0
                prefs2.edit().putBoolean("overlay_title_bold", false).apply()
                settings3.overlayShowTitle = true
                settings3.setOverlayGlassEffect(true)
            }
            // An overlay refresh is requested once for the whole batch of writes, then rebuild()
            // is called on the screen.
            SettingsScreen.requestOverlayRefresh()
            self.rebuild()
        } else {
            // This branch writes the same defaults as mode 0, through self.prefs, but it does not
            // request an overlay refresh.
            val side = Side.LEFT
            val style = WindowStyle.CLASSIC
            val self = target as MainActivity
            if (flag) {
                self.prefs.secondaryStyle = style
                self.prefs.secondaryTextSizeSp = 24f
                self.prefs.secondaryLyricLines = 3
                self.prefs.secondaryShowCover = false
                self.prefs.secondaryCoverSide = side
                self.prefs.secondaryCoverSizeDp = 0
                self.prefs.secondaryBgAlpha = 128
                self.prefs.secondaryBgColor = 0
                self.prefs.secondaryBgColorNight = 0
                self.prefs.secondaryTextColor = -1
                self.prefs.secondaryTextColorNight = -1
                self.prefs.secondaryBgAlphaNight = 128
                self.prefs.secondaryLyricLinesNight = 3
                self.prefs.secondaryShowTranslation = false
                self.prefs.secondarySyncOffsetMs = 0
                self.prefs.secondaryWidthDp = 420
                self.prefs.secondaryHeightDp = 220
                self.prefs.secondaryLyricBeat = false
                self.prefs.secondaryBeatColor = -10432
                self.prefs.secondaryBeatRainbow = false
                self.prefs.secondaryBeatStyle = "capsule"
                self.prefs.secondaryLyricFont = FontCatalog.builtinFonts[0].key
                self.prefs.secondaryLyricBold = false
                val prefs3 = self.prefs.prefs
                // Here the title keys go through TextJoiner helpers rather than direct edit()
                // calls, using the same key names as mode 0.
                TextJoiner.putString(prefs3, "secondary_title_font", FontCatalog.builtinFonts[0].key)
                TextJoiner.putBoolean(prefs3, "secondary_title_bold", false)
                self.prefs.secondaryTitleColor = 0
                self.prefs.secondaryTitleColorNight = 0
                self.prefs.secondaryShowTitle = true
                self.prefs.setSecondaryGlassEffect(true)
            } else {
                self.prefs.overlayStyle = style
                self.prefs.overlayTextSizeSp = 20f
                self.prefs.lyricLines = 3
                self.prefs.overlayShowCover = true
                self.prefs.overlayCoverSide = side
                self.prefs.overlayCoverSizeDp = 0
                self.prefs.overlayBgAlpha = 153
                self.prefs.overlayBgColor = 0
                self.prefs.overlayBgColorNight = 0
                self.prefs.overlayTextColor = -1
                self.prefs.overlayTextColorNight = -1
                self.prefs.overlayBgAlphaNight = 153
                self.prefs.lyricLinesNight = 3
                self.prefs.showTranslation = true
                self.prefs.syncOffsetMs = 0
                self.prefs.overlayWidthDp = 0
                self.prefs.overlayHeightDp = 0
                self.prefs.overlayLyricBeat = false
                self.prefs.overlayBeatColor = -10432
                self.prefs.overlayBeatRainbow = false
                self.prefs.overlayBeatStyle = "capsule"
                self.prefs.overlayLyricFont = FontCatalog.builtinFonts[0].key
                self.prefs.overlayLyricBold = false
                val prefs4 = self.prefs.prefs
                TextJoiner.putString(prefs4, "overlay_title_font", FontCatalog.builtinFonts[0].key)
                self.prefs.overlayTitleColor = 0
                self.prefs.overlayTitleColorNight = 0
                TextJoiner.putBoolean(prefs4, "overlay_title_bold", false)
                self.prefs.overlayShowTitle = true
                self.prefs.setOverlayGlassEffect(true)
            }
            // The current scrollY, or 0 when settingsScroll is null, is kept in pendingScrollY
            // before recreate() destroys and rebuilds the activity, because the view holding the
            // offset does not survive recreation.
            self.restoreScrollPosition()
            val scrollView = self.settingsScroll
            self.pendingScrollY = scrollView?.scrollY ?: 0
            self.recreate()
        }
    }
}
