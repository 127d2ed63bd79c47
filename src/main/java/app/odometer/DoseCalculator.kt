/*
 * Works out a DoseResult from the values its suspend providers return. It tries a table-based path
 * first and falls back to a general formula. When modeReader yields "manual" and a temperature is
 * given, the tableReader points are interpolated at that temperature for consumption and, if every
 * point has one, for range; these produce the returned percentage. Any failed check on that path
 * drops through to the fallback, which combines the glucoseReader value, the predictor result and
 * the correction output, returning null on any invalid step. calculate only unwraps
 * calculatedDose.
 */
package app.odometer

import providers.SuspendProvider
import app.repository.ManualRangePoint

/**
 * Keeps no state between calls, and each computeDose call invokes modeReader afresh.
 */
class DoseCalculator(
    @JvmField val predictor: Callback,
    @JvmField val glucoseReader: SuspendProvider,
    @JvmField val correction: InsulinCorrection,
    @JvmField val settings: DoseSettings,
    @JvmField val modeReader: SuspendProvider,
    @JvmField val tableReader: SuspendProvider
) {
    suspend fun calculate(
        doseUnit: Int?,
        boostPercent: Double?,
        temperatureC: Int?
    ): Double? {
        return computeDose(doseUnit, boostPercent, temperatureC)?.calculatedDose
    }

    suspend fun computeDose(
        doseUnit: Int?,
        boostPercent: Double?,
        temperatureC: Int?
    ): DoseResult? {
        val mode = modeReader.invoke()

        // If either condition fails, or any check inside fails, control reaches the general path
        // at the doseUnit check rather than returning null.
        if (mode == "manual" && temperatureC != null) {
            val table = tableReader.invoke() as List<ManualRangePoint>
            val sensorValue = (glucoseReader.invoke() as Number).toDouble()

            if (doseUnit != null &&
                doseUnit > 0 &&
                doseUnit <= 100 &&
                sensorValue >= 1.0 &&
                sensorValue <= 1000.0
            ) {

                val temperatureDouble = temperatureC.toDouble()
                // Used when the table has no points
                var efficiency = 16.3

                if (table.isNotEmpty()) {
                    // Because ties in temperature are sorted by consumption, an exact match takes
                    // the lowest consumption at that temperature, while the lower bracket point
                    // takes the highest.
                    val sortedEfficiency = table.sortedWith(compareBy<ManualRangePoint> { it.temperatureC }.thenComparingDouble { it.consumptionKwhPer100Km })
                    val minTemp = sortedEfficiency.first().temperatureC.toDouble()
                    val maxTemp = sortedEfficiency.last().temperatureC.toDouble()
                    // Clamping keeps the lookup inside the table, so the last and first searches
                    // below always find a point. For example, with points at 0 and 20, a request
                    // for -5 uses 0.
                    val clampedTemp = temperatureDouble.coerceIn(minTemp, maxTemp)

                    // Linear interpolation between the table points around the temperature
                    val exactMatch = sortedEfficiency.firstOrNull { it.temperatureC.toDouble() == clampedTemp }
                    if (exactMatch != null) {
                        efficiency = exactMatch.consumptionKwhPer100Km
                    } else {
                        val lowerPoint = sortedEfficiency.last { it.temperatureC <= clampedTemp }
                        val upperPoint = sortedEfficiency.first { it.temperatureC >= clampedTemp }
                        if (lowerPoint.temperatureC == upperPoint.temperatureC) {
                            efficiency = lowerPoint.consumptionKwhPer100Km
                        } else {
                            // Example: points (0, 20.0) and (20, 16.0) looked up at 10 give ratio
                            // 0.5 and efficiency 18.0.
                            val ratio = (clampedTemp - lowerPoint.temperatureC) / (upperPoint.temperatureC - lowerPoint.temperatureC)
                            efficiency = lowerPoint.consumptionKwhPer100Km + (upperPoint.consumptionKwhPer100Km - lowerPoint.consumptionKwhPer100Km) * ratio
                        }
                    }
                }

                // Efficiency is the divisor in the percentage step, so a zero, negative or
                // non-finite value skips the table path.
                if (!efficiency.isInfinite() && !efficiency.isNaN() && efficiency > 0.0) {
                    var rangeVal: Double? = null
                    val filteredRange = table.filter { it.rangeKmAt100Soc != null }

                    // Only used when every table point has a range value
                    if (filteredRange.isNotEmpty() && filteredRange.size == table.size) {
                        val sortedRange = filteredRange.sortedWith(compareBy<ManualRangePoint> { it.temperatureC }.thenComparingDouble { it.rangeKmAt100Soc ?: 0.0 })
                        val minTemp = sortedRange.first().temperatureC.toDouble()
                        val maxTemp = sortedRange.last().temperatureC.toDouble()
                        val clampedTemp = temperatureDouble.coerceIn(minTemp, maxTemp)

                        val exactMatch2 = sortedRange.firstOrNull { it.temperatureC.toDouble() == clampedTemp }
                        if (exactMatch2 != null) {
                            rangeVal = exactMatch2.rangeKmAt100Soc
                        } else {
                            val lowerPointRange = sortedRange.last { it.temperatureC <= clampedTemp }
                            val upperPointRange = sortedRange.first { it.temperatureC >= clampedTemp }
                            if (lowerPointRange.temperatureC == upperPointRange.temperatureC) {
                                rangeVal = lowerPointRange.rangeKmAt100Soc
                            } else {
                                val lowerRange = lowerPointRange.rangeKmAt100Soc
                                val upperRange = upperPointRange.rangeKmAt100Soc
                                if (lowerRange != null && upperRange != null) {
                                    rangeVal = upperRange.let { rangeVal ->
                                        lowerRange + (rangeVal - lowerRange) * ((clampedTemp - lowerPointRange.temperatureC) / (upperPointRange.temperatureC - lowerPointRange.temperatureC))
                                    }
                                } else {
                                    rangeVal = null
                                }
                            }
                        }
                    }

                    // Example: range 400 at efficiency 18.0 gives 72.0. Without a positive range,
                    // the sensor reading is used as the total.
                    val totalKwh = if (rangeVal != null && rangeVal > 0.0) {
                        rangeVal * efficiency / 100.0
                    } else {
                        sensorValue
                    }

                    if (totalKwh in 1.0..1000.0) {
                        // With doseUnit 50 and a total of 72.0 this is 36.0, and the percentage
                        // becomes 36.0 / 18.0 * 100 = 200.0.
                        val chargeAmountKwh = (doseUnit / 100.0) * totalKwh
                        if (!chargeAmountKwh.isInfinite() && !chargeAmountKwh.isNaN() && chargeAmountKwh > 0.0) {
                            val percentage = (chargeAmountKwh / efficiency) * 100.0
                            if (!percentage.isInfinite() && !percentage.isNaN()) {
                                return DoseResult(percentage, efficiency, totalKwh, chargeAmountKwh)
                            }
                        }
                    }
                }
            }
        }

        // This check is repeated here because the manual branch can be skipped before doseUnit is
        // checked.
        if (doseUnit == null || doseUnit <= 0 || doseUnit > 100) {
            return null
        }

        // glucoseReader is invoked a second time, even when the manual branch already read it.
        val updatedSensorValue = (glucoseReader.invoke() as Number).toDouble()
        if (updatedSensorValue !in doseRange) {
            return null
        }

        val carbValue = (predictor.predict() as Number).toDouble()
        if (carbValue.isInfinite() || carbValue.isNaN() || carbValue <= 0.0) {
            return null
        }

        val insulinCorrection = correction.compute(boostPercent, doseUnit)
        if (insulinCorrection.isInfinite() || insulinCorrection.isNaN()) {
            return null
        }

        // Example: doseUnit 50 and a reading of 60.0 give 30.0. A correction of 6.0 leaves 24.0,
        // and a predictor value of 12.0 gives 24.0 / 12.0 * 100 = 200.0.
        val baseDose = (doseUnit / 100.0) * updatedSensorValue
        val calculatedDose = baseDose - insulinCorrection
        if (calculatedDose.isInfinite() || calculatedDose.isNaN() || calculatedDose <= 0.0) {
            return null
        }

        val resultDose = (calculatedDose / carbValue) * 100.0
        if (resultDose.isInfinite() || resultDose.isNaN()) {
            return null
        }

        // The local resultDose goes into the calculatedDose field and the difference into
        // resultDose, so calculate returns the ratio-based value.
        return DoseResult(
            calculatedDose = resultDose,
            carbInput = carbValue,
            adjustedCarbInput = updatedSensorValue,
            resultDose = calculatedDose
        )
    }

    companion object {
        // Accepted range for the value read from glucoseReader
        @JvmField
        val doseRange = 1.0..1000.0
    }
}
