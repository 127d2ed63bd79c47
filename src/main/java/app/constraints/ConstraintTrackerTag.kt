/*
 * Keeps a WorkManager-prefixed log tag private to this tracker object.
 */
package app.constraints

import androidx.work.Logger

object ConstraintTrackerTag {
    private val tag = Logger.tagWithPrefix("ConstraintTracker")
}
