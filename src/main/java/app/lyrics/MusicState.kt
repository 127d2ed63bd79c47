package app.lyrics

import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock

/** 当前正在播放的媒体信息快照。 */
data class MusicState(
    val packageName: String? = null,
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val durationMs: Long = 0,
    /** 采样时的播放位置，显示时用 [estimatePosition] 推算当前进度。 */
    val positionMs: Long = 0,
    val playbackSpeed: Float = 1f,
    val isPlaying: Boolean = false,
    val mediaId: String? = null,
    val trackId: String? = null,
    val coverBitmap: Bitmap? = null,
    val coverUri: Uri? = null,
    /** [positionMs] 被采样时的 [SystemClock.elapsedRealtime]。 */
    val positionUpdatedAt: Long = SystemClock.elapsedRealtime(),
    /** 来源会话标识。 */
    val sessionId: String? = null
) {
    /** 是否含有可用于歌词查询的曲目信息。 */
    val hasTrackInfo: Boolean get() = !title.isNullOrBlank() || !mediaId.isNullOrBlank()

    /** Same as [hasTrackInfo], for callers that call it as a function. */
    fun hasTrackInfo(): Boolean = hasTrackInfo

    /** The current position estimated from this snapshot (see the companion's estimatePosition). */
    fun estimatePosition(): Long = estimatePosition(this)

    /**
     * 稳定的曲目签名：包名 + 标题 + 艺术家 + 时长。
     * 用于判定"是否同一首歌"——进度/封面变化不会改变它。
     * 标题为空时返回 null（无法可靠标识）。
     */
    fun buildKey(): String? {
        val t = title?.trim().orEmpty()
        if (t.isEmpty()) return null
        val a = artist?.trim()
        // A null package or artist becomes the text "null" in the key, so it still compares
        // consistently. Position, cover and playing state are left out.
        return "${packageName}|${t}|${a}|${durationMs}"
    }

    companion object {
        val EMPTY = MusicState()

        /**
         * 根据上报的进度与经过的时间估算当前播放进度。
         */
        fun estimatePosition(state: MusicState): Long {
            val now = SystemClock.elapsedRealtime()
            // A paused state or a speed of zero or less freezes the estimate at the sampled
            // position. Example: 10000 ms sampled, playing at 1.5x, 2000 ms later gives 13000.
            val elapsed = if (state.isPlaying && state.playbackSpeed > 0f) {
                now - state.positionUpdatedAt
            } else 0L
            return state.positionMs + (elapsed * state.playbackSpeed).toLong()
        }
    }
}
