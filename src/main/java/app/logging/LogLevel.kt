package app.logging

/** Severity of an [AppLog] entry; [label] is written into each entry's text, so first characters stay distinct. */
enum class LogLevel(val label: String) {
    D("D"),
    I("I"),
    W("W"),
    E("E"),
}
