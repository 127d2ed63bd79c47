/*
 * Passes each event from the holder's event flow to MatchCollector's event collector.
 */
package app.lyrics2

import app.lyrics.MusicStateHolder

suspend fun reloadMatchCoroutine() {
    MusicStateHolder.eventsFlow.collect(MatchCollector.eventCollector)
}
