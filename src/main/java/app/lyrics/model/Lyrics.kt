package app.lyrics.model

import app.lyrics3.LyricSourceType

/** One timed word of a word-timed line; times are absolute, in milliseconds. */
data class LyricWord(
    val startMs: Long,
    val endMs: Long,
    val text: String,
)

/** One lyric line shown from [timeMs]; [words] is set only for word-timed lyrics. */
data class LyricLine(
    val timeMs: Long,
    val text: String,
    val words: List<LyricWord>?,
)

/** Parsed lines of one lyric text, sorted by time, with the offset tag found in it. */
data class LyricTrack(
    val offset: Long,
    val lines: List<LyricLine>,
)

/** Lyrics matched for a track: the main track, an optional translation and where they came from. */
data class Lyrics(
    val track: LyricTrack?,
    val translationTrack: LyricTrack?,
    val sourceType: LyricSourceType,
    val cacheKey: String,
    val isCached: Boolean,
) {
    /** The source the lyrics came from (read as `source` by the match coroutines). */
    val source: LyricSourceType get() = sourceType

    /** True when the lyrics were read from the on-disk cache. */
    val fromCache: Boolean get() = isCached
}
