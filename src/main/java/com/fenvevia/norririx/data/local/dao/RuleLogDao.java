/*
 * Contract for rule logs: insert and delete-older-than-a-timestamp take a Continuation, and three
 * Flow queries return all, per-rule or limited results.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.RuleLogEntity;

import app.flow.Flow;

import kotlin.coroutines.Continuation;

public interface RuleLogDao {
    Object deleteOlderThan(long timestamp, Continuation continuation);

    Flow getAll();

    Flow getByRule(long ruleId);

    Flow getRecent(int limit);

    Object insert(RuleLogEntity log, Continuation continuation);
}
