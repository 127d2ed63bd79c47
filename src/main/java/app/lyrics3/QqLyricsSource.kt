package app.lyrics3

import app.lyrics.MusicState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** QQ Music lyrics, looked up by [QqMusicLyricsFetcher] on the IO dispatcher. */
internal object QqLyricsSource : LyricSource {
    override val type = LyricSourceType.QQ

    override suspend fun fetchLyrics(track: MusicState): LyricsDocument? =
        withContext(Dispatchers.IO) {
            QqMusicLyricsFetcher().fetch(track)
        }
}
