/*
 * Collects a flow of number pairs and writes each pair into a Compose state as a SettingCategory,
 * so readers of that state see every emission.
 */
package com.fenvevia.norririx;

import kotlinx.coroutines.flow.FlowCollector;

import androidx.compose.runtime.MutableState;

import app.launcher.ui.SettingCategory;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class LocationStateUpdater implements FlowCollector {
    public final MutableState state;

    public LocationStateUpdater(MutableState state) {
        this.state = state;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Pair pair = (Pair) obj;
        // Both halves are read through Number, so any boxed numeric type works; a non-Pair or
        // non-numeric value throws ClassCastException.
        double doubleValue = ((Number) pair.getFirst()).doubleValue();
        SettingCategory category = new SettingCategory(doubleValue, ((Number) pair.getSecond()).doubleValue());
        this.state.setValue(category);
        return Unit.INSTANCE;
    }
}
