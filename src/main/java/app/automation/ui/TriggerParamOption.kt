package app.automation.ui

/** A selectable trigger parameter with its display resources. */
data class TriggerParamOption(
    val param: String,
    val chineseName: String,
    val nameRes: Int,
    val categoryRes: Int,
    val unitRes: Int? = null,
    val enumValues: List<Pair<String, Int>>? = null
)
