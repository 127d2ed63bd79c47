package app.media

import android.media.audiofx.Visualizer

/** State of the beat capture: whether a start was made and the visualizer it holds. */
class BeatCollector {
    @Volatile
    var capturing: Boolean = false

    var visualizer: Visualizer? = null
}
