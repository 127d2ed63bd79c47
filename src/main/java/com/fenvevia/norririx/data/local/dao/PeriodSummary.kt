package com.fenvevia.norririx.data.local.dao

/** Totals of the fuel rows in a period (FuelDao.getPeriodSummary). */
data class PeriodSummary(
    val entryCount: Int,
    val totalLiters: Double,
    val totalCost: Double,
)
