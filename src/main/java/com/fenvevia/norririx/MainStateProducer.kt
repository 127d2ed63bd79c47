package com.fenvevia.norririx

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlin.coroutines.Continuation

/**
 * Produces MainActivity's colour-scale state: the stored consumption thresholds
 * (`consumption_good_threshold` / `consumption_bad_threshold`, 20 and 30 by default) as a pair,
 * written into the state by [LocationStateUpdater] whenever they change.
 */
class MainStateProducer(
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (ProduceStateScope<Any?>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<Any?>) {
        activity.settingsRepository.observeSettings()
            .map { settings ->
                Pair(
                    settings["consumption_good_threshold"]?.toDoubleOrNull() ?: 20.0,
                    settings["consumption_bad_threshold"]?.toDoubleOrNull() ?: 30.0,
                )
            }
            .distinctUntilChanged()
            .collect(LocationStateUpdater(scope))
    }
}
