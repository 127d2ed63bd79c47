/*
 * Collects the repository's observed flow with a FeatureItem that gets an empty string buffer, 0
 * and the given state.
 */
package app.vocab.loader

import app.state.MutableState2

suspend fun loadWordList(repository: DoseSettings, context: MutableState2) {
    val buffer = ArrayList<String>()

    repository.observe().collect(
        FeatureItem(buffer, 0, context)
    )
}
