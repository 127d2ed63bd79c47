/*
 * Contract for stored battery snapshots. getAll and getRecent return Flows, while count, last and
 * insert take a Continuation.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.BatterySnapshotEntity;

import app.flow.Flow;

import kotlin.coroutines.Continuation;

public interface BatterySnapshotDao {
    Flow getAll();

    Object getCount(Continuation continuation);

    Object getLast(Continuation continuation);

    Flow getRecent(int limit);

    Object insert(BatterySnapshotEntity snapshot, Continuation continuation);
}
