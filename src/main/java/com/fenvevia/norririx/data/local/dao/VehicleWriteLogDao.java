/*
 * Contract for vehicle write logs, offering an insert and getLast200, both taking a Continuation.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.VehicleWriteLogEntity;

import kotlin.coroutines.Continuation;

public interface VehicleWriteLogDao {
    Object getLast200(Continuation continuation);

    Object insert(VehicleWriteLogEntity entry, Continuation continuation);
}
