/*
 * Contract for places. Insert, update, delete, lookup by id, count and a one-time list snapshot
 * each take a Continuation, while getAll returns a Flow.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.PlaceEntity;

import app.flow.Flow;

import kotlin.coroutines.Continuation;

public interface PlaceDao {
    Object delete(PlaceEntity place, Continuation continuation);

    Flow getAll();

    Object getAllSnapshot(Continuation continuation);

    Object getById(long id, Continuation continuation);

    Object getCount(Continuation continuation);

    Object insert(PlaceEntity place, Continuation continuation);

    Object update(PlaceEntity place, Continuation continuation);
}
