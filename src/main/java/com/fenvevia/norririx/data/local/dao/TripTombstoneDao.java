/*
 * Contract for trip tombstones: insert one, or check whether one exists for a trip id.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.TripTombstoneEntity;

import kotlin.coroutines.Continuation;

public interface TripTombstoneDao {
    Object exists(long tripId, Continuation continuation);

    Object insert(TripTombstoneEntity tombstone, Continuation continuation);
}
