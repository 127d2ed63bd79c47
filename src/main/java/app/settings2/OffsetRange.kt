package app.settings2

/** State of the update dialog in [SettingsUiState]; the screen holds one idle value. */
object OffsetRange
