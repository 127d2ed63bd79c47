package app.dradano.ui

/** The sound screen's tabs, in chip order: sound effects (the default) and talk. */
enum class SettingCategory(val title: String) {
    EFFECTS("音效"),
    VOICE("对讲"),
}
