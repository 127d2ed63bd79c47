package app.amp

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.media.audiofx.LoudnessEnhancer
import app.logging.AppLog
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Live talk: the microphone played straight out of the exterior speaker (karaoke route) until
 * [stop]. [state].active is true while the loop runs.
 */
class RealTimeVoice(private val ampBridge: AmpRouteController) {
    class State {
        val active = MutableStateFlow(false)
    }

    val state = State()
    @Volatile var thread: Thread? = null

    fun isActive(): Boolean = state.active.value

    /** Starts the loop with the mic gain (percent) and the speaker gain (mB) of [gains]. */
    @Synchronized
    fun start(gains: GainSettings) {
        if (isActive()) return
        state.active.value = true
        ampBridge.setKaraokeExterior(true)
        val t = Thread({ loop(gains) }, "realtime-voice")
        t.isDaemon = true
        thread = t
        t.start()
        AppLog.info("RealTimeVoice", "live talk started")
    }

    /** Ends the loop and switches the exterior route off. */
    @Synchronized
    fun stop() {
        if (!isActive()) return
        state.active.value = false
        thread?.interrupt()
        thread = null
        ampBridge.setKaraokeExterior(false)
        AppLog.info("RealTimeVoice", "live talk stopped")
    }

    @SuppressLint("MissingPermission")
    private fun loop(gains: GainSettings) {
        val rate = SAMPLE_RATE
        val size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            .coerceAtLeast(2048)
        var record: AudioRecord? = null
        var track: AudioTrack? = null
        var enhancer: LoudnessEnhancer? = null
        try {
            record = AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
            track = AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(
                    AudioFormat.Builder().setSampleRate(rate).setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build()
                )
                .setBufferSizeInBytes(size)
                .build()
            if (gains.liveSpeakerMb > 0) {
                enhancer = runCatching {
                    LoudnessEnhancer(track.audioSessionId).apply {
                        setTargetGain(gains.liveSpeakerMb)
                        enabled = true
                    }
                }.getOrNull()
            }
            record.startRecording()
            track.play()
            val buf = ShortArray(size / 2)
            val scale = gains.micPercent / 100f
            while (state.active.value && !Thread.currentThread().isInterrupted) {
                val n = record.read(buf, 0, buf.size)
                if (n <= 0) {
                    try { Thread.sleep(10) } catch (e: InterruptedException) { break }
                    continue
                }
                for (i in 0 until n) {
                    buf[i] = (buf[i] * scale).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                }
                track.write(buf, 0, n)
            }
        } catch (t: Throwable) {
            AppLog.error("RealTimeVoice", "live talk failed", t)
            synchronized(this) {
                if (thread === Thread.currentThread()) stop()
            }
        } finally {
            runCatching { record?.stop() }
            record?.release()
            runCatching { track?.stop() }
            track?.release()
            enhancer?.release()
        }
    }

    companion object {
        const val SAMPLE_RATE = 16000
    }
}
