/*
 * Waits delayMillis, then calls svc.transact with level and both apply functions while holding
 * svc.mutex, returning its result.
 */
package app.device.register

import kotlinx.coroutines.sync.withLock

internal suspend fun delayedLevel(
    delayMillis: Long,
    svc: BodyControlService,
    level: Int,
    applyPrimaryImpl: (Any?) -> Any?,
    applySecondaryImpl: (Any?) -> Any?
): Any? {
    kotlinx.coroutines.delay(delayMillis)
    // The lock is taken only after the delay, so waiting never holds it.
    return svc.mutex.withLock {
        svc.transact(level, applyPrimaryImpl, applySecondaryImpl)
    }
}
