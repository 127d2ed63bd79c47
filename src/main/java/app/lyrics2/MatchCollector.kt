package app.lyrics2

import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import kotlinx.coroutines.flow.FlowCollector

/** The two collectors [VocabLookup.init] keeps running: track changes and rematch events. */
object MatchCollector {
    /** Each new music state may start an automatic match. */
    val musicStateCollector = FlowCollector<MusicState> { s ->
        VocabLookup.onMatchChanged(s, false)
    }

    /** A settings event forces a rematch of the current track when one was requested. */
    val eventCollector = FlowCollector<Unit> {
        VocabLookup.onMatchChanged(MusicStateHolder.musicState.value, true)
    }
}
