package app.device.register

import kotlinx.coroutines.sync.withLock

internal suspend fun delayedLevel(
    delayMillis: Long,
    svc: BodyControlService,
    level: Int,
    applyPrimaryImpl: (Any?) -> Any?,
    applySecondaryImpl: (Any?) -> Any?
): Any? {
    return kotlinx.coroutines.withTimeoutOrNull(delayMillis) {
        // Holding svc.mutex keeps this transact from overlapping others on that mutex.
        svc.mutex.withLock {
            svc.transact(level, applyPrimaryImpl, applySecondaryImpl)
        }
    }
}
