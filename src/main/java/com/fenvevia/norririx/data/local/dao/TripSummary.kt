package com.fenvevia.norririx.data.local.dao

/**
 * Aggregated trip summary.
 */
data class TripSummary(
    val totalKm: Double,
    val totalKwh: Double,
    val tripCount: Int = 0,
    val totalCost: Double = 0.0,
)
