package app.matching

import app.lyrics.MusicState

/**
 * Picks the search hit that best matches the playing track, by title, artist and duration read
 * through the three selectors. A hit whose title matches neither exactly nor partially is never
 * picked; null when no hit is acceptable.
 */
object TrackMatcher {
    private val noise = Regex("[\\s\\p{Punct}　，。、·・：（）《》【】「」]")
    private val bracketed = Regex("[(（\\[【].*?[)）\\]】]")

    private fun norm(s: String): String = s.lowercase().replace(noise, "")

    private fun baseTitle(s: String): String = norm(s.replace(bracketed, ""))

    private fun artistsOf(s: String): List<String> =
        s.split('/', '&', ',', '，', '、', ';').map { norm(it) }.filter { it.isNotEmpty() }

    fun score(query: MusicState, durationMs: Long, title: String, artist: String): Int {
        val qTitle = norm(query.title.orEmpty())
        if (qTitle.isEmpty()) return -1
        val hTitle = norm(title)
        val titleScore = when {
            hTitle.isEmpty() -> return -1
            hTitle == qTitle -> 50
            baseTitle(title).isNotEmpty() && baseTitle(title) == baseTitle(query.title.orEmpty()) -> 40
            hTitle.contains(qTitle) || qTitle.contains(hTitle) -> 30
            else -> return -1
        }
        var score = titleScore
        val qArtists = artistsOf(query.artist.orEmpty())
        val hArtists = artistsOf(artist)
        if (qArtists.isNotEmpty() && hArtists.isNotEmpty()) {
            score += when {
                qArtists.any { it in hArtists } -> 30
                qArtists.any { q -> hArtists.any { h -> h.contains(q) || q.contains(h) } } -> 15
                else -> 0
            }
        }
        if (query.durationMs > 0 && durationMs > 0) {
            val diff = kotlin.math.abs(query.durationMs - durationMs)
            score += when {
                diff <= 3_000 -> 20
                diff <= 10_000 -> 10
                diff <= 30_000 -> 0
                else -> -20
            }
        }
        return score
    }

    /** The best hit; on equal scores the earlier hit (the server's order) wins. */
    fun <T> pickBest(
        items: List<T>,
        query: MusicState,
        duration: (T) -> Any?,
        title: (T) -> Any?,
        artist: (T) -> Any?,
    ): T? {
        var best: T? = null
        var bestScore = 0
        for (item in items) {
            val d = (duration(item) as? Number)?.toLong() ?: 0L
            val s = score(query, d, title(item)?.toString().orEmpty(), artist(item)?.toString().orEmpty())
            if (s > bestScore) {
                bestScore = s
                best = item
            }
        }
        return best
    }
}

/** [TrackMatcher.pickBest] over this list. */
fun <T> List<T>.pickBest(
    query: MusicState,
    duration: (T) -> Any?,
    title: (T) -> Any?,
    artist: (T) -> Any?,
): T? = TrackMatcher.pickBest(this, query, duration, title, artist)
