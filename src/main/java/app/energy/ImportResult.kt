package app.energy

/** Outcome of an import: counts of trips and idle drains, plus an optional error and details. */
data class ImportResult(
    val trips: Int,
    val idleDrains: Int = 0,
    val error: String? = null,
    val details: String? = null
)
