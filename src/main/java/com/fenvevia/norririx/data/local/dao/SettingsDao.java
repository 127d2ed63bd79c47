/*
 * Contract for key-based settings. get and the single or bulk writes take a Continuation, while
 * getAll and observe(key) return Flows.
 */
package com.fenvevia.norririx.data.local.dao;

import com.fenvevia.norririx.data.local.entity.SettingEntity;

import java.util.List;

import app.flow.Flow;

import kotlin.coroutines.Continuation;

public interface SettingsDao {
    Object get(String key, Continuation continuation);

    Flow getAll();

    Flow observe(String key);

    Object set(SettingEntity setting, Continuation continuation);

    Object setAll(List<SettingEntity> settings, Continuation continuation);
}
