/*
 * Passes each music state emission to MatchCollector's state collector while collecting.
 */
package app.lyrics2

import app.lyrics.MusicStateHolder

suspend fun clearMatchCoroutine() {
    MusicStateHolder.musicState.collect(MatchCollector.musicStateCollector)
}
