/*
 * Pairs lyric and translation text; isEmpty holds when both are null or blank.
 */
package app.lyrics3

data class LyricsDocument(
    val lyricsText: String?,
    val translationText: String?,
) {
    val isEmpty: Boolean
        get() = lyricsText.isNullOrBlank() && translationText.isNullOrBlank()
}
