/*
 * Keeps a WorkManager-prefixed log tag private to storage-not-low tracking.
 */
package app.constraints

import androidx.work.Logger

object StorageNotLowTag {
    private val tag = Logger.tagWithPrefix("StorageNotLowTracker")
}
