package app.odometer

/** Result of a range calculation; [calculatedDose] is the range in km. */
data class DoseResult(
    val calculatedDose: Double,
    val carbInput: Double,
    val adjustedCarbInput: Double,
    val resultDose: Double,
)
