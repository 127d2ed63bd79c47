/*
 * Holds every display setting for the lyric view in one immutable value. Being a data class, it
 * supports equality checks and modified copies. Nullable lyricSourceBrand and customLayout allow
 * those two to be absent.
 */
package app.cover

/**
 * Colors and bgAlpha are plain Ints, and lyricFont and titleFont are strings, matching the
 * FontSpec key the catalogs store.
 */
data class LyricViewConfig(
    val style: WindowStyle,
    val textSizeSp: Float,
    val showCover: Boolean,
    val coverSide: Side,
    val coverSizeDp: Int,
    val bgAlpha: Int,
    val textColor: Int,
    val titleColor: Int,
    val dimColor: Int,
    val bgFollowCover: Boolean,
    val bgColor: Int,
    val showTranslation: Boolean,
    val syncOffsetMs: Int,
    val lyricLines: Int,
    val lyricOutline: Boolean,
    val lyricSourceBrand: String?,
    val showSourceBadge: Boolean,
    val lyricBeat: Boolean,
    val beatColor: Int,
    val beatRainbow: Boolean,
    val beatStyle: String,
    val showControls: Boolean,
    val showProgress: Boolean,
    val lyricFont: String,
    val lyricBold: Boolean,
    val titleFont: String,
    val titleBold: Boolean,
    val showTitle: Boolean,
    val glassEffect: Boolean,
    val customLayout: SessionPolicy?
)
