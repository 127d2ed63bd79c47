package app.cluster

import app.cover.FontCatalog
import app.cover.LyricViewConfig as OverlayStyle
import app.lyrics.OverlaySettings as Prefs
import app.utils.AppHelpers as SyncHelper
import common.Toolkit
import java.util.Calendar

/**
 * The app members of app/cluster/AppHelpers.kt that the lyrics windows use (lyric style from the
 * settings, platform badge); the rest of that file copies library internals and stays out of the
 * build.
 */
abstract class AppHelpers {
    companion object {
        @JvmStatic
        fun filterPlatform(platform: String): String? {
            return when (platform) {
                "netease", "kuwo", "qq", "kugou", "qishui" -> platform
                else -> null
            }
        }

        /**
         * Whether the night colours apply: theme mode 1 is day, 2 night; otherwise night when the
         * system is in night mode and the hour is outside 6:00-18:00.
         */
        private fun isNightStyle(prefs: Prefs): Boolean {
            val context = prefs.appContext
            return when (Prefs.registry.of(context).themeMode()) {
                1 -> false
                2 -> true
                else -> {
                    val nightMode = context.getResources().getConfiguration().uiMode and 0x30
                    // 0x30 is Configuration.UI_MODE_NIGHT_MASK and 0x20 is UI_MODE_NIGHT_YES.
                    if (nightMode != 0x20) false else {
                        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                        !(hour < 18 && hour >= 6)
                    }
                }
            }
        }

        @JvmStatic
        fun buildOverlayStyle(prefs: Prefs): OverlayStyle {
            val isNight = isNightStyle(prefs)
            val placement = prefs.overlayPlacement()
            val overlayTextSizeSp = prefs.preferences.getFloat("overlay_text_size_sp", 20f)
            val overlayShowCover = prefs.preferences.getBoolean("overlay_show_cover", true)
            val coverSideKey = prefs.preferences.getString("overlay_cover_side", null)
            val coverSide = SyncHelper.parseSwipeDirection(coverSideKey)
            val coverSizeDp = prefs.preferences.getInt("overlay_cover_size_dp", 0)
            // Only background alpha, text, title, dim and background colours and lyric lines have
            // separate night keys. Every other setting is shared.
            val bgAlpha = if (isNight) prefs.preferences.getInt("overlay_bg_alpha_night", 153) else prefs.preferences.getInt("overlay_bg_alpha", 153)
            val textColor = if (isNight) prefs.preferences.getInt("overlay_text_color_night", -1) else prefs.preferences.getInt("overlay_text_color", -1)
            val titleColor = if (isNight) prefs.preferences.getInt("overlay_title_color_night", 0) else prefs.preferences.getInt("overlay_title_color", 0)
            val dimColor = if (isNight) prefs.preferences.getInt("overlay_text_color_dim_night", 1509949439) else prefs.preferences.getInt("overlay_text_color_dim", 1509949439)
            val bgFollowCover = prefs.preferences.getBoolean("overlay_bg_follow_cover", false) || prefs.preferences.getBoolean("overlay_bg_follow_cover_night", false)
            val bgColor = if (isNight) prefs.preferences.getInt("overlay_bg_color_night", 0) else prefs.preferences.getInt("overlay_bg_color", 0)
            val syncOffsetMs = prefs.preferences.getInt("sync_offset_ms", 0)
            val lyricLines = if (isNight) prefs.preferences.getInt("lyric_lines_night", 3) else prefs.preferences.getInt("lyric_lines", 3)
            val overlayLyricOutline = prefs.preferences.getBoolean("overlay_lyric_outline", false)
            val platformIndicator = filterPlatform(prefs.sourcePlatform())
            val showSourceBadge = prefs.preferences.getBoolean("overlay_show_source_badge", true)
            val lyricBeat = prefs.overlayLyricBeat()
            val overlayBeatColor = prefs.preferences.getInt("overlay_beat_color", -10432)
            val beatRainbow = prefs.preferences.getBoolean("overlay_beat_rainbow", false)
            val beatStyle = prefs.overlayBeatStyle()
            val showControls = prefs.preferences.getBoolean("overlay_show_controls", false)
            val overlayShowProgress = prefs.preferences.getBoolean("overlay_show_progress", false)
            val lyricFont = prefs.overlayLyricFont()
            val lyricBold = prefs.preferences.getBoolean("overlay_lyric_bold", false)
            val fonts = FontCatalog.fonts
            // FontCatalog.fonts must not be empty, because fonts[0] is read even when a title font
            // is stored.
            val overlayTitleFont = prefs.preferences.getString("overlay_title_font", fonts[0].id)
            val titleFontName = overlayTitleFont ?: fonts[0].id
            val overlayTitleBold = prefs.preferences.getBoolean("overlay_title_bold", false)
            val showTitle = prefs.preferences.getBoolean("overlay_show_title", true)
            val glassEffect = prefs.preferences.getBoolean("overlay_glass_effect", true)
            val customLayoutJson = prefs.preferences.getString("custom_layout_json", "")
            // A missing custom_layout_json is passed as an empty string.
            val customLayout = Toolkit.parseCustomLayout(customLayoutJson ?: "")

            return OverlayStyle(
                placement,
                overlayTextSizeSp,
                overlayShowCover,
                coverSide,
                coverSizeDp,
                bgAlpha,
                textColor,
                titleColor,
                dimColor,
                bgFollowCover,
                bgColor,
                prefs.preferences.getBoolean("show_translation", false),
                syncOffsetMs,
                lyricLines,
                overlayLyricOutline,
                platformIndicator,
                showSourceBadge,
                lyricBeat,
                overlayBeatColor,
                beatRainbow,
                beatStyle,
                showControls,
                overlayShowProgress,
                lyricFont,
                lyricBold,
                titleFontName,
                overlayTitleBold,
                showTitle,
                glassEffect,
                customLayout
            )
        }

        @JvmStatic
        fun buildSecondaryStyle(prefs: Prefs): OverlayStyle {
            val isNight = isNightStyle(prefs)
            val placement = prefs.secondaryPlacement()
            val secTextSizeSp = prefs.preferences.getFloat("secondary_text_size_sp", 24f)
            val secShowCover = prefs.preferences.getBoolean("secondary_show_cover", false)
            val secCoverSide = prefs.preferences.getString("secondary_cover_side", null)
            val coverSide = SyncHelper.parseSwipeDirection(secCoverSide)
            val secCoverSizeDp = prefs.preferences.getInt("secondary_cover_size_dp", 0)
            val bgAlpha = if (isNight) prefs.preferences.getInt("secondary_bg_alpha_night", 128) else prefs.preferences.getInt("secondary_bg_alpha", 128)
            val secTextColor = if (isNight) prefs.preferences.getInt("secondary_text_color_night", -1) else prefs.preferences.getInt("secondary_text_color", -1)
            val secTitleColor = if (isNight) prefs.preferences.getInt("secondary_title_color_night", 0) else prefs.preferences.getInt("secondary_title_color", 0)
            val secSubColor = if (isNight) prefs.preferences.getInt("secondary_text_color_dim_night", 1509949439) else prefs.preferences.getInt("secondary_text_color_dim", 1509949439)
            val bgFollowCover = prefs.preferences.getBoolean("secondary_bg_follow_cover", false) || prefs.preferences.getBoolean("secondary_bg_follow_cover_night", false)
            val bgColor = if (isNight) prefs.preferences.getInt("secondary_bg_color_night", 0) else prefs.preferences.getInt("secondary_bg_color", 0)
            val secShowTranslation = prefs.preferences.getBoolean("secondary_show_translation", false)
            val secSyncOffsetMs = prefs.preferences.getInt("secondary_sync_offset_ms", 0)
            val lyricLines = if (isNight) prefs.preferences.getInt("secondary_lyric_lines_night", 3) else prefs.preferences.getInt("secondary_lyric_lines", 3)
            val lyricOutline = prefs.preferences.getBoolean("secondary_lyric_outline", false)
            val platformBadge = filterPlatform(prefs.sourcePlatform())
            val showSourceBadge = prefs.preferences.getBoolean("secondary_show_source_badge", true)
            val secLyricBeat = prefs.preferences.getBoolean("secondary_lyric_beat", false)
            val lyricBeatColor = prefs.preferences.getInt("secondary_beat_color", -10432)
            val secBeatRainbow = prefs.preferences.getBoolean("secondary_beat_rainbow", false)
            // A stored null beat style falls back to "capsule".
            val secBeatStyle = prefs.preferences.getString("secondary_beat_style", "capsule") ?: "capsule"
            val showControls = prefs.preferences.getBoolean("secondary_show_controls", false)
            val showProgress = prefs.preferences.getBoolean("secondary_show_progress", false)
            val lyricFont = prefs.secondaryLyricFont()
            val lyricFontBold = prefs.preferences.getBoolean("secondary_lyric_bold", false)
            val fonts = FontCatalog.fonts
            val fontName = prefs.preferences.getString("secondary_title_font", fonts[0].id)
            val titleFontName = fontName ?: fonts[0].id
            val titleBold = prefs.preferences.getBoolean("secondary_title_bold", false)
            val showTitle = prefs.preferences.getBoolean("secondary_show_title", true)
            val glassEffect = prefs.preferences.getBoolean("secondary_glass_effect", true)

            // Unlike the overlay style, this passes the translation setting in the twelfth
            // position and no custom layout.
            return OverlayStyle(
                placement,
                secTextSizeSp,
                secShowCover,
                coverSide,
                secCoverSizeDp,
                bgAlpha,
                secTextColor,
                secTitleColor,
                secSubColor,
                bgFollowCover,
                bgColor,
                secShowTranslation,
                secSyncOffsetMs,
                lyricLines,
                lyricOutline,
                platformBadge,
                showSourceBadge,
                secLyricBeat,
                lyricBeatColor,
                secBeatRainbow,
                secBeatStyle,
                showControls,
                showProgress,
                lyricFont,
                lyricFontBold,
                titleFontName,
                titleBold,
                showTitle,
                glassEffect,
                null
            )
        }
    }
}
