package com.fenvevia.norririx.data.local.entity

/** A closed trip under the names the trip recorder builds it with. */
fun TripEntity(
    tsStart: Long,
    tsEnd: Long?,
    distanceKm: Double?,
    totalElecKwh: Double?,
    consumption: Double?,
    startSoc: Int?,
    endSoc: Int?,
    closedBy: String,
): TripEntity = TripEntity(
    startTs = tsStart,
    endTs = tsEnd,
    distanceKm = distanceKm,
    kwhConsumed = totalElecKwh,
    kwhPer100km = consumption,
    socStart = startSoc,
    socEnd = endSoc,
    closedBy = closedBy,
)
