package app.settings

/** AppEntry under the name the activity's app list loader uses. */
typealias AppEntry2 = AppEntry
