package app.options

/** One choice of an options list, shown by its label (SettingFormatter kind 7). */
class OptionItem(val label: String)
