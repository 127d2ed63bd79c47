package app.settings

import app.cover.MediaControl
import app.lyrics.MusicStateHolder

/**
 * The lyric kinds of SettingFormatter.kt (which stays out of the build until the kinds of other
 * parts compile), moved here as their parts join the build: 0-6 value labels of the lyric
 * settings sliders; any other kind runs a media control on the session being read.
 */
class SettingFormatter(
    private val mode: Int
) : (Any?) -> Any? {
    /**
     * Each mode expects its own p1 type; a mismatch throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            3 -> {
                // The size is truncated, e.g. 14.8 gives "14 sp".
                val p1ToFloat = (p1 as Float).toInt()
                return String.format("%d sp", p1ToFloat)
            }
            6 -> {
                val p1ToFloat2 = (p1 as Float).toInt()
                return String.format("%d", p1ToFloat2)
            }
            0 -> return String.format("%d sp", (p1 as Float).toInt())
            1 -> return (p1 as Float).toInt().toString()
            // %+d always prints a sign, e.g. 0 gives "+0 ms" and -50 gives "-50 ms".
            2 -> return String.format("%+d ms", (p1 as Float).toInt())
            4 -> return (p1 as Float).toInt().toString()
            5 -> return String.format("%+d ms", (p1 as Float).toInt())
            else -> {
                val action = p1 as MediaControl
                // A null controller turns every action into a no-op.
                val controller = MusicStateHolder.mediaController.value
                // Any exception from the transport calls, including an unknown ordinal, is caught
                // and discarded.
                runCatching {
                    // 0 = previous, 1 = play/pause, 2 = next; 3 needs no transport action
                    when (action.ordinal) {
                        0 -> controller?.transportControls?.skipToPrevious()
                        // Play or pause is chosen from the cached music state, not from the
                        // controller.
                        1 -> if (MusicStateHolder.musicState.value.isPlaying) {
                            controller?.transportControls?.pause()
                        } else {
                            controller?.transportControls?.play()
                        }
                        2 -> controller?.transportControls?.skipToNext()
                        3 -> {}
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                return Unit
            }
        }
    }
}
