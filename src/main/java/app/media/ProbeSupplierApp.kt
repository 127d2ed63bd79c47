package app.media

import app.lyrics.MusicStateHolder

/**
 * The app kinds of ProbeSupplier.kt (which stays out of the build until the kinds of other parts
 * compile), moved here as their parts join the build: 0 = the active media sessions changed,
 * 4 = a lyric setting changed (settings event). Other kinds yield -1.
 */
class ProbeSupplier(private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                MusicStateHolder.setLyricLine("活跃媒体会话列表已更新")
                Unit
            }
            4 -> {
                // tryEmit never suspends, so this is safe from any caller; if the flow cannot
                // accept the value, the event is dropped.
                MusicStateHolder.events.tryEmit(
                    Unit,
                )
                Unit
            }
            // The lane's clock (LaneActivityMonitor).
            10 -> System.currentTimeMillis()
            else -> {
                -1
            }
        }
    }
}
