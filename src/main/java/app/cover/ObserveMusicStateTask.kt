/*
 * Forwards each MusicState to StateCollector, updating the overlay and loading its cover.
 */
package app.cover

import app.lyrics.MusicStateHolder
import com.fenvevia.vshow.overlay.FloatingWindowService

suspend fun observeMusicState(service: FloatingWindowService) {
    MusicStateHolder.musicStateFlow.collect(StateCollector(service, 0))
}
