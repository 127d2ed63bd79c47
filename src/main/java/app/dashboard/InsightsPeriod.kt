package app.dashboard

import app.battery.vm.StatsPeriod
import app.battery.vm.computeRange

/** The dashboard's period is the statistics period. */
typealias InsightsPeriod = StatsPeriod

/** Start of the period (epoch ms). */
val StatsPeriod.startMs: Long get() = computeRange().first
