package app.amp

import android.media.AudioRecord

/** Walkie-talkie recorder: the recording in progress and the chunks recorded so far. */
class VoiceRecorder {
    @Volatile var audioRecord: AudioRecord? = null
    val chunks = ArrayList<AudioChunk>()

    /** Stops and frees any recording and drops what was recorded. */
    @Synchronized
    fun release() {
        audioRecord?.let {
            runCatching { it.stop() }
            it.release()
        }
        audioRecord = null
        chunks.clear()
    }
}
