package app.work

/** The three entries of a backup archive: the database file, prefs.json and manifest.json. */
class BackupData(val database: ByteArray, val prefs: String, val manifest: String)
