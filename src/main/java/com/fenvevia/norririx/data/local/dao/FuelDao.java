/*
 * Contract for fuel records. Insert, update, delete, lookup by id and a summary over a from/to
 * range each take a Continuation, while getAll and getByDateRange return Flows.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.FuelEntity;

import app.flow.Flow;

import kotlin.coroutines.Continuation;

public interface FuelDao {
    Object delete(FuelEntity fuel, Continuation continuation);

    Flow getAll();

    Flow getByDateRange(long from, long to);

    Object getById(long id, Continuation continuation);

    Object getPeriodSummary(long from, long to, Continuation continuation);

    Object insert(FuelEntity fuel, Continuation continuation);

    Object update(FuelEntity fuel, Continuation continuation);
}
