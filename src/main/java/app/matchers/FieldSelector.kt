package app.matchers

/** The lyric search hits' field selectors (kinds 8-19) are SettingFormatter's kinds. */
typealias FieldSelector = app.settings.SettingFormatter
