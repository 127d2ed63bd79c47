package app.config

/** The lyrics settings under the name the activity's setting handlers use. */
typealias AppPrefs = app.lyrics.OverlaySettings
