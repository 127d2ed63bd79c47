package app.media

import android.media.audiofx.Visualizer
import app.lyrics.MusicStateHolder
import kotlin.math.abs

/**
 * Turns each captured waveform into 12 band levels (0..1, the mean amplitude of each twelfth of
 * the capture, eased towards the previous level) and publishes them as the waveform.
 */
class BeatCaptureListener(private val collector: BeatCollector) : Visualizer.OnDataCaptureListener {
    private val levels = FloatArray(BANDS)

    override fun onWaveFormDataCapture(visualizer: Visualizer?, waveform: ByteArray?, samplingRate: Int) {
        val data = waveform ?: return
        if (data.isEmpty() || !collector.capturing) return
        val per = maxOf(1, data.size / BANDS)
        for (b in 0 until BANDS) {
            var sum = 0f
            var n = 0
            var i = b * per
            val end = minOf(data.size, i + per)
            while (i < end) {
                // 8-bit unsigned samples centred on 128.
                sum += abs((data[i].toInt() and 0xFF) - 128) / 128f
                n++
                i++
            }
            val v = if (n == 0) 0f else (sum / n).coerceIn(0f, 1f)
            levels[b] = levels[b] * 0.5f + v * 0.5f
        }
        MusicStateHolder.setWaveform(levels.copyOf())
    }

    override fun onFftDataCapture(visualizer: Visualizer?, fft: ByteArray?, samplingRate: Int) {}

    private companion object {
        const val BANDS = 12
    }
}
