/*
 * Pushes each lyrics value from MusicStateHolder's source flow onto the overlay view.
 */
package app.cover

import app.lyrics.MusicStateHolder
import com.fenvevia.vshow.overlay.FloatingWindowService

suspend fun observeLyrics(service: FloatingWindowService) {
    MusicStateHolder.sourceFlow.collect(StateCollector(service, 1))
}
