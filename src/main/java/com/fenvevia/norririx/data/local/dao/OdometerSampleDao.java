/*
 * Contract for odometer samples, with every method taking a Continuation. It covers insert, last,
 * count and clear. deleteOldest takes a count, and trimBelow and windowFrom each take an odometer
 * value in km.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.OdometerSampleEntity;

import kotlin.coroutines.Continuation;

public interface OdometerSampleDao {
    Object clear(Continuation continuation);

    Object count(Continuation continuation);

    Object deleteOldest(int count, Continuation continuation);

    Object insert(OdometerSampleEntity sample, Continuation continuation);

    Object last(Continuation continuation);

    Object trimBelow(double odometerKm, Continuation continuation);

    Object windowFrom(double odometerKm, Continuation continuation);
}
