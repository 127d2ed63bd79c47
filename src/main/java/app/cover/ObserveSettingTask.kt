/*
 * Attaches or detaches the overlay on each MusicStateHolder playing-state change.
 */
package app.cover

import app.lyrics.MusicStateHolder
import com.fenvevia.vshow.overlay.FloatingWindowService

suspend fun observeSettings(service: FloatingWindowService) {
    MusicStateHolder.isPlayingFlow.collect(StateCollector(service, 2))
}
