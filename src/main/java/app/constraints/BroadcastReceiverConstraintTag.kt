/*
 * Keeps a WorkManager-prefixed log tag private to this broadcast-receiver object.
 */
package app.constraints

import androidx.work.Logger

object BroadcastReceiverConstraintTag {
    private val tag = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr")
}
