package app.cache

import android.content.Context
import java.io.File

/**
 * On-disk lyric cache: `<sha1>.txt` holds the lyric text and `<sha1>.tl` its translation, both in
 * cacheDir/lyrics. Entries older than [maxAgeMs] are dropped when read.
 */
class LyricCache(context: Context) {
    val dir: File = File(context.applicationContext.cacheDir, "lyrics")

    val maxAgeMs: Long = 7L * 24 * 60 * 60 * 1000
}

/** The lyric cache under the name the match code uses. */
typealias WordCache = LyricCache
