/*
 * Holds the app-wide playback state as StateFlows. Writers call the set and update functions;
 * readers collect the read-only flows or call the current-value getters. setMusicState stores the
 * snapshot and copies its isPlaying flag into a separate flow, so the two agree only while state
 * is written through that function. updateCover replaces just the bitmap in the current snapshot.
 * The alias getters return the same flow objects under other names.
 */
package app.lyrics

import app.lyrics.model.Lyrics
import android.graphics.Bitmap
import android.media.session.MediaController
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/** 全局播放状态中介（单例）。 */
object MusicStateHolder {
    private val _musicState = MutableStateFlow(MusicState.EMPTY)
    val musicState = _musicState.asStateFlow()

    private val _source = MutableStateFlow<Lyrics?>(null)
    val source = _source.asStateFlow()

    private val _lyricLine = MutableStateFlow("")
    val lyricLine = _lyricLine.asStateFlow()

    val statusText = MutableStateFlow("")

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying = _isPlaying.asStateFlow()

    private val _surfaceSize = MutableStateFlow(Pair(0, 0))
    val surfaceSize = _surfaceSize.asStateFlow()

    private val _activeIndex = MutableStateFlow(-1)

    /**
     * extraBufferCapacity of 1 lets one tryEmit succeed even when no collector is waiting. events
     * exposes the mutable flow itself, so any caller can emit into it.
     */
    private val _events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val events = _events

    /** The flows under the names other callers use. */
    val eventsFlow get() = events
    val musicStateFlow get() = musicState
    val sourceFlow get() = source
    val isPlayingFlow get() = isPlaying
    val lyricLineFlow get() = lyricLine
    val surfaceSizeFlow get() = surfaceSize

    /** The media controller of the session being read (null when none). */
    val activeController = MutableStateFlow<MediaController?>(null)
    val mediaController get() = activeController

    /**
     * Starts as twelve bands, all zero. setWaveform stores the array it is given as the new value.
     */
    private val _waveform = MutableStateFlow(FloatArray(12) { 0f })
    val waveform = _waveform.asStateFlow()

    private val _artwork = MutableStateFlow<Bitmap?>(null)
    val artwork = _artwork.asStateFlow()

    fun setWaveform(bands: FloatArray) {
        _waveform.value = bands
    }

    @JvmName("currentMusicState")
    fun getMusicState(): MusicState = _musicState.value

    @JvmName("currentStatusText")
    fun getStatusText(): String = statusText.value

    fun setStatusText(text: String) {
        statusText.value = text
    }

    fun setSurfaceSize(width: Int, height: Int) {
        _surfaceSize.value = Pair(width, height)
    }

    /** 仅当封面地址仍与当前状态一致（或两者均为空）时才更新封面位图。 */
    fun updateCover(url: String?, bitmap: Bitmap?) {
        // Reads the snapshot once and copies that snapshot, so only coverBitmap changes.
        val state = _musicState.value
        // A bitmap is kept if its url equals the current coverUri as text, or if url is null and
        // no bitmap is set yet. A load for an earlier track, whose url no longer matches, is
        // dropped.
        if (state.coverUri?.toString() == url || (url == null && state.coverBitmap == null)) {
            _musicState.value = state.copy(coverBitmap = bitmap)
        }
    }

    @JvmStatic
    fun setLyricLine(msg: String) {
        if (msg != _lyricLine.value) _lyricLine.value = msg
    }

    fun setSource(lyrics: Lyrics?) {
        _source.value = lyrics
    }

    /**
     * The snapshot is written before the isPlaying flow, so a collector of isPlaying that then
     * reads musicState already sees the new snapshot.
     */
    fun setMusicState(s: MusicState) {
        _musicState.value = s
        _isPlaying.value = s.isPlaying
    }
}
