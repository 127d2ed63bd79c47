package app.settings

/** An entry of a settings list shown by its label; LabelComparator's other kind orders them. */
class LabeledEntry(val label: String)
