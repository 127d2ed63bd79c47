/*
 * Stores the floating lyric overlay and secondary-display settings in one private
 * SharedPreferences file, with one shared instance per process obtained through the companion's
 * getInstance and its aliases. Each setting is a key read with a fixed default by a getter or
 * property and written by a setter that opens an editor and calls apply(). Many members are
 * alternate names that forward to the same getter or setter, so several names can read or write
 * one key. Main overlay and secondary display values live under parallel keys, the secondary ones
 * prefixed with secondary_.
 */
package app.lyrics

import app.cover.FontCatalog
import app.cover.Side
import app.cover.WindowStyle
import android.content.Context
import android.content.SharedPreferences

/** 悬浮歌词覆盖层相关的持久化设置。 */
class OverlaySettings(context: Context) {
    /**
     * The application context is kept so the shared instance does not hold on to whichever
     * Activity or Service first asked for it.
     */
    val appContext: Context = context.applicationContext
    @JvmField
    val prefs: SharedPreferences =
        appContext.getSharedPreferences("lyrics-vshow", Context.MODE_PRIVATE)

    /** The preferences under the other names callers use. */
    val sharedPrefs: SharedPreferences get() = prefs
    /**
     * These return the same prefs object, so an edit made through any of the names is seen by all
     * of them.
     */
    val preferences: SharedPreferences get() = prefs
    val sharedPreferences: SharedPreferences get() = prefs

    /** The lyric source setting as a property (Kotlin callers). */
    @get:JvmName("lyricSourceValue")
    val lyricSource: String get() = getLyricSource()

    @get:JvmName("secondaryDisplayIdValue")
    val secondaryDisplayId: Int get() = getSecondaryDisplayId()

    @get:JvmName("themeModeValue")
    val themeMode: Int get() = getThemeMode()

    /** Reads under the names the style builders use. */
    fun themeMode(): Int = getThemeMode()
    /**
     * These forward to the getters below and share their defaults: sidebar style, auto source and
     * capsule beat style.
     */
    fun overlayPlacement(): WindowStyle = getOverlayStyle()
    fun secondaryPlacement(): WindowStyle = getSecondaryStyle()
    fun sourcePlatform(): String = getLyricSource()
    fun overlayLyricBeat(): Boolean = isOverlayLyricBeat
    fun overlayBeatStyle(): String = getBeatStyle()
    fun overlayLyricFont(): String = lyricFont
    fun secondaryLyricFont(): String = secondaryLyricFont
    fun isOverlayPreviewLive(): Boolean = isPreviewLive

    /**
     * Off until the master_overlay_enabled key has been written as true.
     */
    val isMasterOverlayEnabled: Boolean get() = prefs.getBoolean("master_overlay_enabled", false)

    /**
     * Reads the same overlay_lyric_beat key that setLyricBeat, setOverlayLyricBeat and
     * setOverlayShowBeat write.
     */
    val isOverlayLyricBeat: Boolean get() = prefs.getBoolean("overlay_lyric_beat", false)

    /** 悬浮歌词字体，默认取内置字体列表的第一项。 */
    val lyricFont: String get() = prefs.getString("overlay_lyric_font", FontCatalog.builtinFonts[0].key) ?: FontCatalog.builtinFonts[0].key

    /** 副屏歌词字体，默认取内置字体列表的第一项。 */
    var secondaryLyricFont: String get() = prefs.getString("secondary_lyric_font", FontCatalog.builtinFonts[0].key) ?: FontCatalog.builtinFonts[0].key
        /**
         * The JVM setter name is changed because the setSecondaryLyricFont(String) function would
         * otherwise clash with it. Assigning the property still goes through that function.
         */
        @JvmName("writeSecondaryLyricFont") set(v) = setSecondaryLyricFont(v)

    /**
     * Shares its key with setPreviewLive and isOverlayPreviewLive().
     */
    val isPreviewLive: Boolean get() = prefs.getBoolean("overlay_preview_live", false)

    /**
     * The property's Java getter is renamed because isSecondaryOverlayEnabled() is also declared
     * as a function. Both read the same key with the same false default.
     */
    @get:JvmName("secondaryOverlayEnabled")
    val isSecondaryOverlayEnabled: Boolean get() = prefs.getBoolean("secondary_overlay_enabled", false)
    fun isSecondaryOverlayEnabled(): Boolean = prefs.getBoolean("secondary_overlay_enabled", false)

    val isSecondaryUseActivityMode: Boolean get() = prefs.getBoolean("secondary_use_activity_mode", false)

    /** 当前歌词源，默认 auto。 */
    fun getLyricSource(): String {
        // The elvis only satisfies getString's nullable return type; the auto default passed in
        // already covers a missing key.
        val raw = prefs.getString("lyric_source_key", "auto") ?: "auto"
        return raw
    }

    /**
     * Same key and default as the overlayBeatStyle property, so both reads agree when nothing is
     * stored.
     */
    fun getBeatStyle(): String {
        return prefs.getString("overlay_beat_style", "capsule") ?: "capsule"
    }

    /**
     * Returns 0 until setHeightDp, setOverlayHeightDp or overlayHeightDp has written the key.
     */
    fun getHeightDp(): Int {
        return prefs.getInt("overlay_height_dp", 0)
    }

    /** 悬浮歌词显示模式，默认 sidebar。 */
    fun getOverlayStyle(): WindowStyle {
        // WindowStyle.fromKey turns the stored key back into a style. setOverlayStyle writes
        // v.key, so a round trip stores and parses the same key.
        val raw = prefs.getString("overlay_style", "sidebar") ?: ""
        return WindowStyle.fromKey(raw)
    }

    fun getWidthDp(): Int {
        return prefs.getInt("overlay_width_dp", 0)
    }

    fun getSecondaryDisplayId(): Int {
        // Returns -1 until a secondary display id has been stored.
        return prefs.getInt("secondary_display_id", -1)
    }

    fun getSecondaryStyle(): WindowStyle {
        // Parsed like the overlay style, from the secondary_style key that setSecondaryStyle
        // writes.
        val raw = prefs.getString("secondary_style", "sidebar") ?: ""
        return WindowStyle.fromKey(raw)
    }

    /**
     * 0 until a theme mode has been written; themeMode() and the themeMode property both read
     * through here.
     */
    fun getThemeMode(): Int {
        return prefs.getInt("theme_mode", 0)
    }

    /**
     * Stores the style's key string, the form that getOverlayStyle parses back.
     */
    fun setOverlayStyle(v: WindowStyle) {
        prefs.edit().putString("overlay_style", v.key).apply()
    }

    /**
     * Each setter opens its own editor and calls apply(), which updates the in-memory values at
     * once and writes to disk in the background. Several settings changed together are therefore
     * several separate edits.
     */
    fun setLyricBold(v: Boolean) {
        prefs.edit().putBoolean("overlay_lyric_bold", v).apply()
    }
    /**
     * Passing null through putString removes the key, so the next read falls back to capsule.
     */
    fun setBeatStyle(v: String?) {
        prefs.edit().putString("overlay_beat_style", v).apply()
    }
    fun setBeatRainbow(v: Boolean) {
        prefs.edit().putBoolean("overlay_beat_rainbow", v).apply()
    }
    fun setBeatColor(v: Int) {
        prefs.edit().putInt("overlay_beat_color", v).apply()
    }
    fun setShowTranslation(v: Boolean) {
        prefs.edit().putBoolean("show_translation", v).apply()
    }
    fun setTextColor(v: Int) {
        prefs.edit().putInt("overlay_text_color", v).apply()
    }

    fun setLyricFont(v: String) {
        prefs.edit().putString("overlay_lyric_font", v).apply()
    }

    fun setOverlayBgColor(v: Int) {
        prefs.edit().putInt("overlay_bg_color", v).apply()
    }

    fun setOverlayBgAlpha(v: Int) {
        prefs.edit().putInt("overlay_bg_alpha", v).apply()
    }

    fun setTextColorNight(v: Int) {
        prefs.edit().putInt("overlay_text_color_night", v).apply()
    }

    fun setBgColorNight(v: Int) {
        prefs.edit().putInt("overlay_bg_color_night", v).apply()
    }

    fun setBgAlphaNight(v: Int) {
        prefs.edit().putInt("overlay_bg_alpha_night", v).apply()
    }

    fun setCoverSizeDp(v: Int) {
        prefs.edit().putInt("overlay_cover_size_dp", v).apply()
    }

    /**
     * Stores the enum's name. overlayCoverSide matches it back by name and returns LEFT for a
     * missing or unknown value.
     */
    fun setCoverSide(side: Side) {
        prefs.edit().putString("overlay_cover_side", side.name).apply()
    }

    fun setShowTitle(v: Boolean) {
        prefs.edit().putBoolean("overlay_show_title", v).apply()
    }

    fun setShowCover(v: Boolean) {
        prefs.edit().putBoolean("overlay_show_cover", v).apply()
    }

    /**
     * A signed offset in milliseconds. The secondary display keeps its own value under
     * secondary_sync_offset_ms.
     */
    fun setSyncOffsetMs(v: Int) {
        prefs.edit().putInt("sync_offset_ms", v).apply()
    }

    fun setLocked(v: Boolean) {
        prefs.edit().putBoolean("overlay_locked", v).apply()
    }

    /**
     * applyChanges writes this same flag.
     */
    fun setRematchRequested(v: Boolean) {
        prefs.edit().putBoolean("rematch_requested", v).apply()
    }

    fun setGlassEffect(v: Boolean) {
        prefs.edit().putBoolean("overlay_glass_effect", v).apply()
    }

    fun setBgFollowCover(v: Boolean) {
        prefs.edit().putBoolean("overlay_bg_follow_cover", v).apply()
    }

    fun setBgFollowCoverNight(v: Boolean) {
        prefs.edit().putBoolean("overlay_bg_follow_cover_night", v).apply()
    }

    fun setTextSizeSp(v: Float) {
        prefs.edit().putFloat("overlay_text_size_sp", v).apply()
    }

    fun setHeightDp(v: Int) {
        prefs.edit().putInt("overlay_height_dp", v).apply()
    }

    fun setTitleColor(v: Int) {
        prefs.edit().putInt("overlay_title_color", v).apply()
    }

    fun setTitleColorNight(v: Int) {
        prefs.edit().putInt("overlay_title_color_night", v).apply()
    }

    fun setLyricLines(v: Int) {
        prefs.edit().putInt("lyric_lines", v).apply()
    }

    fun setLyricLinesNight(v: Int) {
        prefs.edit().putInt("lyric_lines_night", v).apply()
    }

    fun setWidthDp(v: Int) {
        prefs.edit().putInt("overlay_width_dp", v).apply()
    }

    fun setLyricBeat(v: Boolean) {
        prefs.edit().putBoolean("overlay_lyric_beat", v).apply()
    }

    fun setTouchThroughWhenLocked(v: Boolean) {
        prefs.edit().putBoolean("overlay_touch_through_when_locked", v).apply()
    }

    /**
     * toSet() hands putStringSet a new set built from packages, not the caller's own set object.
     * excludedApps writes through here.
     */
    fun setOverlayBlacklist(packages: Set<String>) {
        prefs.edit().putStringSet("overlay_blacklist", packages.toSet()).apply()
    }
    fun getOverlayBlacklist(): Set<String> {
        val empty = emptySet<String>()
        // Returns the empty set when the key is missing. The elvis only covers getString's
        // nullable type.
        return prefs.getStringSet("overlay_blacklist", empty) ?: empty
    }

    fun setOverlayWhitelist(packages: Set<String>) {
        // Written the same way as the blacklist, under its own key. selectedApps reads and writes
        // through this pair.
        prefs.edit().putStringSet("overlay_whitelist", packages.toSet()).apply()
    }

    /** 悬浮窗媒体包名白名单。 */
    fun getOverlayWhitelist(): Set<String> {
        val empty = emptySet<String>()
        return prefs.getStringSet("overlay_whitelist", empty) ?: empty
    }

    fun setPreviewLive(v: Boolean) {
        prefs.edit().putBoolean("overlay_preview_live", v).apply()
    }

    /**
     * The setters from here to setSecondaryWidthDp mirror the main overlay setters under
     * secondary_ keys. They are read back by the secondary properties further down.
     */
    fun setSecondaryBeatColor(v: Int) {
        prefs.edit().putInt("secondary_beat_color", v).apply()
    }

    fun setSecondaryBeatRainbow(v: Boolean) {
        prefs.edit().putBoolean("secondary_beat_rainbow", v).apply()
    }

    fun setSecondaryBeatStyle(v: String?) {
        prefs.edit().putString("secondary_beat_style", v).apply()
    }

    fun setSecondaryBgAlpha(v: Int) {
        prefs.edit().putInt("secondary_bg_alpha", v).apply()
    }

    fun setSecondaryBgAlphaNight(v: Int) {
        prefs.edit().putInt("secondary_bg_alpha_night", v).apply()
    }

    fun setSecondaryBgColor(v: Int) {
        prefs.edit().putInt("secondary_bg_color", v).apply()
    }

    fun setSecondaryBgColorNight(v: Int) {
        prefs.edit().putInt("secondary_bg_color_night", v).apply()
    }

    fun setSecondaryCoverSide(side: Side) {
        prefs.edit().putString("secondary_cover_side", side.name).apply()
    }

    fun setSecondaryCoverSizeDp(v: Int) {
        prefs.edit().putInt("secondary_cover_size_dp", v).apply()
    }

    fun setSecondaryGlassEffect(v: Boolean) {
        prefs.edit().putBoolean("secondary_glass_effect", v).apply()
    }

    fun setSecondaryHeightDp(v: Int) {
        prefs.edit().putInt("secondary_height_dp", v).apply()
    }

    fun setSecondaryLyricBeat(v: Boolean) {
        prefs.edit().putBoolean("secondary_lyric_beat", v).apply()
    }

    fun setSecondaryLyricBold(v: Boolean) {
        prefs.edit().putBoolean("secondary_lyric_bold", v).apply()
    }

    /**
     * Also reached through the secondaryLyricFont property's setter.
     */
    fun setSecondaryLyricFont(v: String) {
        prefs.edit().putString("secondary_lyric_font", v).apply()
    }

    fun setSecondaryLyricLines(v: Int) {
        prefs.edit().putInt("secondary_lyric_lines", v).apply()
    }

    fun setSecondaryLyricLinesNight(v: Int) {
        prefs.edit().putInt("secondary_lyric_lines_night", v).apply()
    }

    fun setSecondaryShowCover(v: Boolean) {
        prefs.edit().putBoolean("secondary_show_cover", v).apply()
    }

    fun setSecondaryShowTitle(v: Boolean) {
        prefs.edit().putBoolean("secondary_show_title", v).apply()
    }

    fun setSecondaryShowTranslation(v: Boolean) {
        prefs.edit().putBoolean("secondary_show_translation", v).apply()
    }

    /**
     * Stores the key string, as setOverlayStyle does, for getSecondaryStyle to parse.
     */
    fun setSecondaryStyle(v: WindowStyle) {
        prefs.edit().putString("secondary_style", v.key).apply()
    }

    fun setSecondarySyncOffsetMs(v: Int) {
        prefs.edit().putInt("secondary_sync_offset_ms", v).apply()
    }

    fun setSecondaryTextColor(v: Int) {
        prefs.edit().putInt("secondary_text_color", v).apply()
    }

    fun setSecondaryTextColorNight(v: Int) {
        prefs.edit().putInt("secondary_text_color_night", v).apply()
    }

    fun setSecondaryTextSizeSp(v: Float) {
        prefs.edit().putFloat("secondary_text_size_sp", v).apply()
    }

    fun setSecondaryTitleColor(v: Int) {
        prefs.edit().putInt("secondary_title_color", v).apply()
    }

    fun setSecondaryTitleColorNight(v: Int) {
        prefs.edit().putInt("secondary_title_color_night", v).apply()
    }

    fun setSecondaryWidthDp(v: Int) {
        prefs.edit().putInt("secondary_width_dp", v).apply()
    }

    /** The settings handlers' names for the setters above. */
    val usesActivityMode: Boolean get() = isSecondaryUseActivityMode
    /**
     * applyChanges does not apply pending edits. It only writes the rematch_requested flag,
     * exactly as setRematchRequested does.
     */
    fun applyChanges(v: Boolean) = setRematchRequested(v)
    /**
     * selectedApps maps to the whitelist key and excludedApps to the blacklist key.
     */
    var selectedApps: Set<String>
        get() = getOverlayWhitelist()
        set(v) = setOverlayWhitelist(v)
    var excludedApps: Set<String>
        get() = getOverlayBlacklist()
        set(v) = setOverlayBlacklist(v)
    /**
     * channel and artworkVisible read and write their keys directly, both defaulting to false.
     */
    var channel: Boolean
        get() = prefs.getBoolean("channel", false)
        set(v) = prefs.edit().putBoolean("channel", v).apply()
    var artworkVisible: Boolean
        get() = prefs.getBoolean("artwork_visible", false)
        set(v) = prefs.edit().putBoolean("artwork_visible", v).apply()
    /**
     * Each alias forwards to the matching setter above and writes the same key; for example,
     * setOverlayShowBeat and setOverlayLyricBeat both set overlay_lyric_beat.
     */
    fun setOverlayTextColor(v: Int) = setTextColor(v)
    fun setOverlayTextColorNight(v: Int) = setTextColorNight(v)
    fun setOverlayTitleColor(v: Int) = setTitleColor(v)
    fun setOverlayTitleColorNight(v: Int) = setTitleColorNight(v)
    fun setOverlayLyricBold(v: Boolean) = setLyricBold(v)
    fun setOverlayShowTitle(v: Boolean) = setShowTitle(v)
    fun setOverlayLyricBeat(v: Boolean) = setLyricBeat(v)
    fun setOverlayShowBeat(v: Boolean) = setLyricBeat(v)
    fun setSecondaryShowBeat(v: Boolean) = setSecondaryLyricBeat(v)
    fun setOverlayBeatStyle(v: String?) = setBeatStyle(v)
    fun setOverlayBeatRainbow(v: Boolean) = setBeatRainbow(v)
    fun setOverlayBeatColor(v: Int) = setBeatColor(v)
    fun setOverlayGlassEffect(v: Boolean) = setGlassEffect(v)
    fun setOverlayBgColorNight(v: Int) = setBgColorNight(v)
    fun setOverlayBgFollowCover(v: Boolean) = setBgFollowCover(v)
    fun setOverlayBgFollowCoverNight(v: Boolean) = setBgFollowCoverNight(v)
    fun setOverlayTextSizeSp(v: Float) = setTextSizeSp(v)
    fun setOverlayWidthDp(v: Int) = setWidthDp(v)
    fun setOverlayHeightDp(v: Int) = setHeightDp(v)
    fun setOverlayCoverSide(side: Side) = setCoverSide(side)
    fun setOverlayCoverSizeDp(v: Int) = setCoverSizeDp(v)
    fun setOverlayShowCover(v: Boolean) = setShowCover(v)
    fun setOverlayBgAlphaNight(v: Int) = setBgAlphaNight(v)
    fun setOverlayLyricFont(v: String) = setLyricFont(v)

    /** The quick panel's (OverlaySettingsView) names for the floating window's settings. */
    fun setShape(v: String?) = setBeatStyle(v)
    /**
     * setShape, setAccentColor and saveColor write the beat style and beat color keys, so a color
     * saved through either color name changes overlayBeatColor.
     */
    fun setAccentColor(v: Int) = setBeatColor(v)
    fun saveColor(v: Int) = setBeatColor(v)
    /**
     * These four write their own overlay_ boolean keys directly rather than through a named
     * setter.
     */
    fun setShowControls(v: Boolean) = prefs.edit().putBoolean("overlay_show_controls", v).apply()
    fun setShowProgress(v: Boolean) = prefs.edit().putBoolean("overlay_show_progress", v).apply()
    fun setAutoHide(v: Boolean) = prefs.edit().putBoolean("overlay_auto_hide", v).apply()
    fun setShowShadow(v: Boolean) = prefs.edit().putBoolean("overlay_show_shadow", v).apply()
    fun setPanelWidth(v: Int) = setWidthDp(v)
    /**
     * The Int size is widened to Float and stored under overlay_text_size_sp; for example, 18 is
     * stored as 18.0f.
     */
    fun setFontSize(v: Int) = setTextSizeSp(v.toFloat())
    fun setBoldText(v: Boolean) = setLyricBold(v)
    /**
     * setAltBackgroundColor and setAltTextColor write the night color keys, while
     * setBackgroundColor writes the day background.
     */
    fun setBackgroundColor(v: Int) = setOverlayBgColor(v)
    fun setAltBackgroundColor(v: Int) = setBgColorNight(v)
    fun setAltTextColor(v: Int) = setTextColorNight(v)

    /** The settings as properties, for the preset and picker handlers. */
    var lyricLines: Int
        /**
         * Each property reads its key with its own default, for example 3 lyric lines. The read
         * and write JvmNames stop the property accessors from clashing on the JVM with the set and
         * get functions of the same signature.
         */
        @JvmName("readLyricLines") get() = prefs.getInt("lyric_lines", 3)
        @JvmName("writeLyricLines") set(v) = setLyricLines(v)
    var lyricLinesNight: Int
        @JvmName("readLyricLinesNight") get() = prefs.getInt("lyric_lines_night", 3)
        @JvmName("writeLyricLinesNight") set(v) = setLyricLinesNight(v)
    var overlayBeatColor: Int
        /**
         * The secondaryBeatColor property uses the same -10432 default.
         */
        @JvmName("readOverlayBeatColor") get() = prefs.getInt("overlay_beat_color", -10432)
        @JvmName("writeOverlayBeatColor") set(v) = setOverlayBeatColor(v)
    var overlayBeatRainbow: Boolean
        @JvmName("readOverlayBeatRainbow") get() = prefs.getBoolean("overlay_beat_rainbow", false)
        @JvmName("writeOverlayBeatRainbow") set(v) = setOverlayBeatRainbow(v)
    var overlayBeatStyle: String
        /**
         * The capsule default matches getBeatStyle, so both ways of reading agree when the key is
         * missing.
         */
        @JvmName("readOverlayBeatStyle") get() = prefs.getString("overlay_beat_style", "capsule") ?: "capsule"
        @JvmName("writeOverlayBeatStyle") set(v) = setOverlayBeatStyle(v)
    var overlayBgAlpha: Int
        /**
         * The main overlay's alpha defaults to 153 by day and night, while the secondary alphas
         * default to 128.
         */
        @JvmName("readOverlayBgAlpha") get() = prefs.getInt("overlay_bg_alpha", 153)
        @JvmName("writeOverlayBgAlpha") set(v) = setOverlayBgAlpha(v)
    var overlayBgAlphaNight: Int
        @JvmName("readOverlayBgAlphaNight") get() = prefs.getInt("overlay_bg_alpha_night", 153)
        @JvmName("writeOverlayBgAlphaNight") set(v) = setOverlayBgAlphaNight(v)
    var overlayBgColor: Int
        @JvmName("readOverlayBgColor") get() = prefs.getInt("overlay_bg_color", 0)
        @JvmName("writeOverlayBgColor") set(v) = setOverlayBgColor(v)
    var overlayBgColorNight: Int
        @JvmName("readOverlayBgColorNight") get() = prefs.getInt("overlay_bg_color_night", 0)
        @JvmName("writeOverlayBgColorNight") set(v) = setOverlayBgColorNight(v)
    var overlayCoverSide: Side
        /**
         * Looks up the stored string and picks the Side with exactly that name. A missing key
         * gives null, which matches no name, so LEFT is returned.
         */
        @JvmName("readOverlayCoverSide") get() = Side.values().firstOrNull { it.name == prefs.getString("overlay_cover_side", null) } ?: Side.LEFT
        @JvmName("writeOverlayCoverSide") set(v) = setOverlayCoverSide(v)
    var overlayCoverSizeDp: Int
        @JvmName("readOverlayCoverSizeDp") get() = prefs.getInt("overlay_cover_size_dp", 0)
        @JvmName("writeOverlayCoverSizeDp") set(v) = setOverlayCoverSizeDp(v)
    var overlayHeightDp: Int
        @JvmName("readOverlayHeightDp") get() = prefs.getInt("overlay_height_dp", 0)
        @JvmName("writeOverlayHeightDp") set(v) = setOverlayHeightDp(v)
    var overlayLyricBeat: Boolean
        @JvmName("readOverlayLyricBeat") get() = prefs.getBoolean("overlay_lyric_beat", false)
        @JvmName("writeOverlayLyricBeat") set(v) = setOverlayLyricBeat(v)
    var overlayLyricBold: Boolean
        @JvmName("readOverlayLyricBold") get() = prefs.getBoolean("overlay_lyric_bold", false)
        @JvmName("writeOverlayLyricBold") set(v) = setOverlayLyricBold(v)
    var overlayLyricFont: String
        /**
         * Reads through lyricFont, so the default is the first built-in font key, as with
         * overlayLyricFont().
         */
        @JvmName("readOverlayLyricFont") get() = lyricFont
        @JvmName("writeOverlayLyricFont") set(v) = setOverlayLyricFont(v)
    var overlayShowCover: Boolean
        /**
         * Cover and title are shown by default on the main overlay; secondaryShowCover defaults to
         * false and secondaryShowTitle to true.
         */
        @JvmName("readOverlayShowCover") get() = prefs.getBoolean("overlay_show_cover", true)
        @JvmName("writeOverlayShowCover") set(v) = setOverlayShowCover(v)
    var overlayShowTitle: Boolean
        @JvmName("readOverlayShowTitle") get() = prefs.getBoolean("overlay_show_title", true)
        @JvmName("writeOverlayShowTitle") set(v) = setOverlayShowTitle(v)
    var overlayStyle: WindowStyle
        /**
         * Reads and writes the style through the same functions as overlayPlacement() and
         * setOverlayStyle.
         */
        @JvmName("readOverlayStyle") get() = getOverlayStyle()
        @JvmName("writeOverlayStyle") set(v) = setOverlayStyle(v)
    var overlayTextColor: Int
        /**
         * Text colors default to -1 for day and night on both the main overlay and the secondary
         * display.
         */
        @JvmName("readOverlayTextColor") get() = prefs.getInt("overlay_text_color", -1)
        @JvmName("writeOverlayTextColor") set(v) = setOverlayTextColor(v)
    var overlayTextColorNight: Int
        @JvmName("readOverlayTextColorNight") get() = prefs.getInt("overlay_text_color_night", -1)
        @JvmName("writeOverlayTextColorNight") set(v) = setOverlayTextColorNight(v)
    var overlayTextSizeSp: Float
        /**
         * The main overlay defaults to 20f and the secondary display to 24f.
         */
        @JvmName("readOverlayTextSizeSp") get() = prefs.getFloat("overlay_text_size_sp", 20f)
        @JvmName("writeOverlayTextSizeSp") set(v) = setOverlayTextSizeSp(v)
    var overlayTitleColor: Int
        @JvmName("readOverlayTitleColor") get() = prefs.getInt("overlay_title_color", 0)
        @JvmName("writeOverlayTitleColor") set(v) = setOverlayTitleColor(v)
    var overlayTitleColorNight: Int
        @JvmName("readOverlayTitleColorNight") get() = prefs.getInt("overlay_title_color_night", 0)
        @JvmName("writeOverlayTitleColorNight") set(v) = setOverlayTitleColorNight(v)
    var overlayWidthDp: Int
        @JvmName("readOverlayWidthDp") get() = prefs.getInt("overlay_width_dp", 0)
        @JvmName("writeOverlayWidthDp") set(v) = setOverlayWidthDp(v)
    var secondaryBeatColor: Int
        @JvmName("readSecondaryBeatColor") get() = prefs.getInt("secondary_beat_color", -10432)
        @JvmName("writeSecondaryBeatColor") set(v) = setSecondaryBeatColor(v)
    var secondaryBeatRainbow: Boolean
        @JvmName("readSecondaryBeatRainbow") get() = prefs.getBoolean("secondary_beat_rainbow", false)
        @JvmName("writeSecondaryBeatRainbow") set(v) = setSecondaryBeatRainbow(v)
    var secondaryBeatStyle: String
        @JvmName("readSecondaryBeatStyle") get() = prefs.getString("secondary_beat_style", "capsule") ?: "capsule"
        @JvmName("writeSecondaryBeatStyle") set(v) = setSecondaryBeatStyle(v)
    var secondaryBgAlpha: Int
        @JvmName("readSecondaryBgAlpha") get() = prefs.getInt("secondary_bg_alpha", 128)
        @JvmName("writeSecondaryBgAlpha") set(v) = setSecondaryBgAlpha(v)
    var secondaryBgAlphaNight: Int
        @JvmName("readSecondaryBgAlphaNight") get() = prefs.getInt("secondary_bg_alpha_night", 128)
        @JvmName("writeSecondaryBgAlphaNight") set(v) = setSecondaryBgAlphaNight(v)
    var secondaryBgColor: Int
        @JvmName("readSecondaryBgColor") get() = prefs.getInt("secondary_bg_color", 0)
        @JvmName("writeSecondaryBgColor") set(v) = setSecondaryBgColor(v)
    var secondaryBgColorNight: Int
        @JvmName("readSecondaryBgColorNight") get() = prefs.getInt("secondary_bg_color_night", 0)
        @JvmName("writeSecondaryBgColorNight") set(v) = setSecondaryBgColorNight(v)
    var secondaryCoverSide: Side
        /**
         * Same name lookup and LEFT fallback as overlayCoverSide, against the secondary_cover_side
         * key.
         */
        @JvmName("readSecondaryCoverSide") get() = Side.values().firstOrNull { it.name == prefs.getString("secondary_cover_side", null) } ?: Side.LEFT
        @JvmName("writeSecondaryCoverSide") set(v) = setSecondaryCoverSide(v)
    var secondaryCoverSizeDp: Int
        @JvmName("readSecondaryCoverSizeDp") get() = prefs.getInt("secondary_cover_size_dp", 0)
        @JvmName("writeSecondaryCoverSizeDp") set(v) = setSecondaryCoverSizeDp(v)
    var secondaryHeightDp: Int
        @JvmName("readSecondaryHeightDp") get() = prefs.getInt("secondary_height_dp", 0)
        @JvmName("writeSecondaryHeightDp") set(v) = setSecondaryHeightDp(v)
    var secondaryLyricBeat: Boolean
        @JvmName("readSecondaryLyricBeat") get() = prefs.getBoolean("secondary_lyric_beat", false)
        @JvmName("writeSecondaryLyricBeat") set(v) = setSecondaryLyricBeat(v)
    var secondaryLyricBold: Boolean
        @JvmName("readSecondaryLyricBold") get() = prefs.getBoolean("secondary_lyric_bold", false)
        @JvmName("writeSecondaryLyricBold") set(v) = setSecondaryLyricBold(v)
    var secondaryLyricLines: Int
        @JvmName("readSecondaryLyricLines") get() = prefs.getInt("secondary_lyric_lines", 3)
        @JvmName("writeSecondaryLyricLines") set(v) = setSecondaryLyricLines(v)
    var secondaryLyricLinesNight: Int
        @JvmName("readSecondaryLyricLinesNight") get() = prefs.getInt("secondary_lyric_lines_night", 3)
        @JvmName("writeSecondaryLyricLinesNight") set(v) = setSecondaryLyricLinesNight(v)
    var secondaryShowCover: Boolean
        @JvmName("readSecondaryShowCover") get() = prefs.getBoolean("secondary_show_cover", false)
        @JvmName("writeSecondaryShowCover") set(v) = setSecondaryShowCover(v)
    var secondaryShowTitle: Boolean
        @JvmName("readSecondaryShowTitle") get() = prefs.getBoolean("secondary_show_title", true)
        @JvmName("writeSecondaryShowTitle") set(v) = setSecondaryShowTitle(v)
    var secondaryShowTranslation: Boolean
        @JvmName("readSecondaryShowTranslation") get() = prefs.getBoolean("secondary_show_translation", false)
        @JvmName("writeSecondaryShowTranslation") set(v) = setSecondaryShowTranslation(v)
    var secondaryStyle: WindowStyle
        @JvmName("readSecondaryStyle") get() = getSecondaryStyle()
        @JvmName("writeSecondaryStyle") set(v) = setSecondaryStyle(v)
    var secondarySyncOffsetMs: Int
        /**
         * Shares its key with setSecondarySyncOffsetMs.
         */
        @JvmName("readSecondarySyncOffsetMs") get() = prefs.getInt("secondary_sync_offset_ms", 0)
        @JvmName("writeSecondarySyncOffsetMs") set(v) = setSecondarySyncOffsetMs(v)
    var secondaryTextColor: Int
        @JvmName("readSecondaryTextColor") get() = prefs.getInt("secondary_text_color", -1)
        @JvmName("writeSecondaryTextColor") set(v) = setSecondaryTextColor(v)
    var secondaryTextColorNight: Int
        @JvmName("readSecondaryTextColorNight") get() = prefs.getInt("secondary_text_color_night", -1)
        @JvmName("writeSecondaryTextColorNight") set(v) = setSecondaryTextColorNight(v)
    var secondaryTextSizeSp: Float
        @JvmName("readSecondaryTextSizeSp") get() = prefs.getFloat("secondary_text_size_sp", 24f)
        @JvmName("writeSecondaryTextSizeSp") set(v) = setSecondaryTextSizeSp(v)
    var secondaryTitleColor: Int
        @JvmName("readSecondaryTitleColor") get() = prefs.getInt("secondary_title_color", 0)
        @JvmName("writeSecondaryTitleColor") set(v) = setSecondaryTitleColor(v)
    var secondaryTitleColorNight: Int
        @JvmName("readSecondaryTitleColorNight") get() = prefs.getInt("secondary_title_color_night", 0)
        @JvmName("writeSecondaryTitleColorNight") set(v) = setSecondaryTitleColorNight(v)
    var secondaryWidthDp: Int
        @JvmName("readSecondaryWidthDp") get() = prefs.getInt("secondary_width_dp", 0)
        @JvmName("writeSecondaryWidthDp") set(v) = setSecondaryWidthDp(v)
    /**
     * showTranslation and syncOffsetMs use unprefixed keys. Their secondary counterparts are
     * secondary_show_translation and secondary_sync_offset_ms.
     */
    var showTranslation: Boolean
        @JvmName("readShowTranslation") get() = prefs.getBoolean("show_translation", false)
        @JvmName("writeShowTranslation") set(v) = setShowTranslation(v)
    var syncOffsetMs: Int
        @JvmName("readSyncOffsetMs") get() = prefs.getInt("sync_offset_ms", 0)
        @JvmName("writeSyncOffsetMs") set(v) = setSyncOffsetMs(v)

    companion object {
        // @Volatile makes an instance written inside the synchronized block visible to threads
        // that read it on the unlocked fast path.
        @Volatile
        private var instance: OverlaySettings? = null

        /** This companion under the name some callers reach it by. */
        @JvmStatic
        val styleParser: Companion get() = this

        // styleParser and registry both return this companion object itself, so calls through them
        // reach the same getInstance.
        @JvmStatic
        val registry: Companion get() = this

        // of, get, from and getDatabase all return the one shared instance that getInstance
        // creates.
        @JvmStatic
        fun of(context: Context): OverlaySettings = getInstance(context)

        @JvmStatic
        fun get(context: Context): OverlaySettings = getInstance(context)

        @JvmStatic
        fun from(context: Context): OverlaySettings = getInstance(context)

        @JvmStatic
        fun getDatabase(context: Context): OverlaySettings = getInstance(context)

        @JvmStatic
        fun getInstance(context: Context): OverlaySettings =
            instance ?: synchronized(this) {
                instance ?: OverlaySettings(context).also { instance = it }
            }
    }
}
