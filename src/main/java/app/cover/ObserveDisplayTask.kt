/*
 * Runs StateCollector's fallback branch on every MusicStateHolder event, refreshing overlay layout
 * and attachment.
 */
package app.cover

import app.lyrics.MusicStateHolder
import com.fenvevia.vshow.overlay.FloatingWindowService

suspend fun observeDisplay(service: FloatingWindowService) {
    val source = MusicStateHolder.eventsFlow
    val collector = StateCollector(service, 3)
    source.collect(collector)
}
