package com.fenvevia.norririx

import kotlinx.coroutines.CoroutineScope

/** Runs the settings repository's initial sync and returns its result. */
class InitialSyncJob(
    private val app: NorririxApp,
) : suspend (CoroutineScope) -> Boolean {
    /**
     * The result is whatever syncInitialState reports; nothing is added here.
     */
    override suspend fun invoke(scope: CoroutineScope): Boolean = app.settingsRepository.syncInitialState()
}
