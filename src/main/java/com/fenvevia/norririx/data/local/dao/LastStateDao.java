/*
 * Contract for the stored last state. It offers read, upsert and clearOpenTrip. openTrip takes a
 * start time, an optional soc, optional coordinates and a timestamp.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.LastStateEntity;

import kotlin.coroutines.Continuation;

public interface LastStateDao {
    Object clearOpenTrip(Continuation continuation);

    Object getCurrent(Continuation continuation);

    Object openTrip(long tripStart, Integer soc, Double latitude, Double longitude, long timestamp, Continuation continuation);

    Object upsert(LastStateEntity state, Continuation continuation);
}
