/*
 * Asks the helper client, for each package name, whether it supports split mode. The lookups run
 * concurrently in the caller's coroutine scope, and the shared semaphore caps how many run at
 * once. The result maps each package name to a nullable flag.
 */
package app.split

import app.device.register.HelperClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class PackagesLoader(
    private val packages: List<String>,
    private val semaphore: Semaphore,
    private val owner: SplitOverlayController,
) {
    // Queries split support for every package in parallel, bounded by the semaphore; failures map to null
    suspend fun CoroutineScope.load(): Map<String, Boolean?> {
        val deferredDeferreds =
            packages
                .map {
                    async {
                        semaphore.withPermit {
                            val isSplit =
                                try {
                                    (owner.helperClient as HelperClient).isAppSplitSupported(it)
                                } catch (e: Exception) {
                                    null
                                }
                            Pair(it, isSplit)
                        }
                    }
                }.awaitAll()
        // Duplicate package names collapse to one entry, which keeps the result of the last
        // occurrence.
        return deferredDeferreds.toMap()
    }
}
