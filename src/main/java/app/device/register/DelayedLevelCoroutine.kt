package app.device.register

import kotlinx.coroutines.sync.withLock

internal suspend fun delayedLevel(
    delayMillis: Long,
    svc: BodyControlService,
    level: Int,
    applyPrimaryImpl: I4.c_2,
    applySecondaryImpl: I4.c_2
): Any? {
    return R4.B_2.E(delayMillis) {
        // Holding svc.mutex keeps this transact from overlapping others on that mutex.
        svc.mutex.withLock {
            svc.transact(level, applyPrimaryImpl, applySecondaryImpl)
        }
    }
}
