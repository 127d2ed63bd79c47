package app.lyrics3

import app.lyrics.MusicState

/** Lyric providers and the keys the "lyric_source_key" setting stores for them. */
enum class LyricSourceType(val key: String) {
    NETEASE("netease"),
    QQ("qq"),
    KUGOU("kugou"),
    KUWO("kuwo"),
    QISHUI("qishui"),
    LOCAL("local"),
}

/** One lyric provider: looks up the lyrics of a playing track, null on a miss. */
interface LyricSource {
    val type: LyricSourceType

    suspend fun fetchLyrics(track: MusicState): LyricsDocument?
}

/** The provider interface under the name some sources implement. */
typealias DoseSettings = LyricSource

/** The provider types under the name some sources use. */
typealias OverlayView = LyricSourceType

/** The listing of the local lyric folder, cached for one minute. */
internal data class ConnectParams(
    val timestamp: Long,
    val dirUri: String,
    val files: List<Pair<android.net.Uri, String>>,
)
