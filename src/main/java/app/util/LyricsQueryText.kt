package app.util

import app.lyrics.MusicState

fun formatDisplayText(state: MusicState): String {
    val title = state.title?.trim() ?: ""
    val artist = state.artist?.trim() ?: ""
    // Null fields become empty after trimming, and a blank artist yields the title alone. " Song "
    // with null gives "Song"; "Song" with "Band" gives "Song Band".
    return if (artist.isBlank()) title else "$title $artist"
}
