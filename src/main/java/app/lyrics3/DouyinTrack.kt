package app.lyrics3

import app.lyrics.MusicState

/**
 * Douyin lyrics for a track: the music id is the media id, or else the track id, when it is
 * numeric; a track without one has no Douyin lyrics.
 */
internal fun fetchDouyinLyrics(track: MusicState): LyricsDocument? {
    val id = listOfNotNull(track.mediaId, track.trackId)
        .map { it.trim() }
        .firstOrNull { it.isNotEmpty() && it.all(Char::isDigit) }
        ?: return null
    return DouyinLyricsSource.fetchByMusicId(id)
}
