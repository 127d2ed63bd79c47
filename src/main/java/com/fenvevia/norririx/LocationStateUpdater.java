package com.fenvevia.norririx;

import U4.i_2;

import X.l0_2;

import app.launcher.ui.SettingCategory;

import v4.g_2;
import v4.o_2;

import z4.c_2;

/**
 * Writes each incoming pair into the held state as a new SettingCategory, replacing the previous
 * value.
 */
public final class LocationStateUpdater implements i_2 {
    public final l0_2 state;

    public LocationStateUpdater(l0_2 state) {
        this.state = state;
    }

    @Override
    public final Object b(Object obj, c_2 continuation) {
        g_2 pair = (g_2) obj;
        // Both halves are read through Number, so Integer, Long or Double values all work. A
        // non-numeric value throws ClassCastException before the state is touched.
        double doubleValue = ((Number) pair.f).doubleValue();
        SettingCategory category = new SettingCategory(doubleValue, ((Number) pair.g).doubleValue());
        this.state.setValue(category);
        return o_2.a;
    }
}
