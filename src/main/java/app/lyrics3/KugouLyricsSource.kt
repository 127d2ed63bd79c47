package app.lyrics3

import app.lyrics.MusicState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Kugou lyrics, looked up by [KugouSearchFetch] on the IO dispatcher. */
internal object KugouLyricsSource : LyricSource {
    override val type = LyricSourceType.KUGOU

    override suspend fun fetchLyrics(track: MusicState): LyricsDocument? =
        withContext(Dispatchers.IO) {
            KugouSearchFetch(track).fetch(this)
        }
}
