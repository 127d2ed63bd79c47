/*
 * Provides one shared WorkManager log tag, built with Logger.tagWithPrefix.
 */
package app.worker

import androidx.work.Logger

object TrackingTags {
    val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
}
