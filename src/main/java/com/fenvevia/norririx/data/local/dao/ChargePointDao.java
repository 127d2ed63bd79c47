/*
 * Contract for charge-point rows. It offers lookup by charge id, a count, a bulk insert of a list,
 * and thinOldPoints, which takes a threshold and a spacing. Each method takes a Continuation.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.ChargePointEntity;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ChargePointDao {
    Object getByChargeId(long chargeId, Continuation continuation);

    Object getCount(Continuation continuation);

    Object insertAll(List<ChargePointEntity> points, Continuation continuation);

    Object thinOldPoints(long threshold, long spacing, Continuation continuation);
}
