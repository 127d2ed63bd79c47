package com.fenvevia.norririx.data.local.dao

/**
 * Counter statistics: totals plus the straddling-trip and landed-session parts.
 */
data class TripCounterStats(
    // === Totals ===
    val totalKm: Double,
    val totalKwh: Double,
    val totalCost: Double,
    val drivingKwh: Double,
    val idleKwh: Double,
    val tripCount: Int,
    val drivingMs: Long,
    // === Straddling trip contribution ===
    val straddlingKm: Double,
    val straddlingKwh: Double,
    val straddlingMs: Long,
    val straddlingTripCount: Int,
    // === Landed-session contribution ===
    val landedSessionKm: Double,
    val landedSessionKwh: Double,
    val landedSessionMs: Long,
)
