/*
 * Pairs a temperature with consumption per 100 km and an optional full-charge range.
 */
package app.repository

internal data class ManualRangePoint(val temperatureC: Int, val consumptionKwhPer100Km: Double, val rangeKmAt100Soc: Double?)
