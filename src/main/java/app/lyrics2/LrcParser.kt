/*
 * Turns LRC text into a LyricTrack of timed lines sorted by time, or returns null when no line has
 * both a time tag and text. parseLrc walks the input line by line, applies [offset:] values, skips
 * metadata and converts each time tag through parseTimestampMs. LyricFetcher's word-timed parser
 * reuses the regexes and the timestamp conversion.
 */
package app.lyrics2

import app.lyrics.model.LyricLine
import app.lyrics.model.LyricTrack

object LrcParser {
    /**
     * Matches [mm:ss] with an optional one- to three-digit fraction, which may follow either a dot
     * or a colon.
     */
    val timeTag: Regex = Regex("""\[(\d{1,2}):(\d{1,2})(?:[.:](\d{1,3}))?\]""")
    val wordTag = Regex("""<(\d+),(\d+)>([^<]*)""")
    val isMetadata = Regex("""^\[(ar|ti|al|by|re|ve|au|length):.*\]$""", RegexOption.IGNORE_CASE)

    fun parseLrc(text: String): LyricTrack? {
        val lines = mutableListOf<LyricLine>()
        val source = text.lines()
        var offset = 0L
        
        source.forEach { rawLine ->
            val line = rawLine.trim()
            if (line.isEmpty()) return@forEach
            
            // Handle [offset:xxx] tags
            Regex("""\[offset:\s*([+-]?\d+)\]""").find(line)?.let {
                // An offset only shifts lines parsed after it, and the last offset seen is stored
                // on the returned track.
                offset = it.groupValues[1].toLongOrNull() ?: 0L
                return@forEach
            }

            // Ignore metadata tags
            if (isMetadata.matches(line)) return@forEach

            val times = mutableListOf<Long>()
            var i = 0
            // Each search resumes after the previous match, so "[00:01][00:02]Hi" yields times
            // 1000 and 2000, and the text is whatever follows the last tag found.
            while (i < line.length) {
                val m = timeTag.find(line, i) ?: break
                times.add(parseTimestampMs(m.groupValues[1], m.groupValues[2], m.groupValues[3]) + offset)
                i = m.range.last + 1
            }
            
            if (times.isNotEmpty()) {
                val text = line.substring(i).trim()
                if (text.isNotEmpty()) {
                    // Each time tag yields its own copy of the line, so a repeated line appears
                    // once per time.
                    times.forEach { t -> 
                        lines.add(LyricLine(t, text, null))
                    }
                }
            }
        }
        if (lines.isEmpty()) return null
        if (lines.size > 1) lines.sortBy { it.timeMs }
        return LyricTrack(offset, lines)
    }

    fun parseTimestampMs(mm: String, ss: String, fraction: String?): Long {
        val min = mm.toLongOrNull() ?: 0
        val sec = ss.toLongOrNull() ?: 0
        // The fraction is scaled by its digit count: "5" becomes 500 ms, "05" becomes 50 ms and
        // "123" stays 123 ms, so [01:02.5] gives 60000 + 2000 + 500 = 62500.
        val ms = fraction?.takeIf { it.isNotEmpty() }?.let {
            when (it.length) {
                1 -> it.toLongOrNull()?.times(100) ?: 0
                2 -> it.toLongOrNull()?.times(10) ?: 0
                else -> it.toLongOrNull() ?: 0
            }
        } ?: 0
        return min * 60_000 + sec * 1_000 + ms
    }
}
