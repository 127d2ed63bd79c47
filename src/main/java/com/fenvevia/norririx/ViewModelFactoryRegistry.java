/*
 * Holds the nine providers set by ViewModelComponentBuilderImpl.build() and exposes them keyed by
 * view-model class name.
 */
package com.fenvevia.norririx;


import java.util.Collections;
import java.util.Map;

import dagger.internal.LazyClassKeyMap;

public final class ViewModelFactoryRegistry extends ViewModelFactoriesBase {
    public ConnectParams provider0;
    public ConnectParams provider1;
    public ConnectParams provider2;
    public ConnectParams provider3;
    public ConnectParams provider4;
    public ConnectParams provider5;
    public ConnectParams provider6;
    public ConnectParams provider7;
    public ConnectParams provider8;

    @Override
    public final Map getHiltViewModelMap() {
        // LinkedHashMap keeps insertion order; a provider field that is still null at call time is
        // stored as a null value.
        Map entries = new java.util.LinkedHashMap();
        entries.put("app.automation.ui.AutomationViewModel", provider0);
        entries.put("app.battery.vm.BatteryViewModel", provider1);
        entries.put("app.dashboard.InsightsViewModel", provider2);
        entries.put("app.dradano.ui.DradaNoViewModel", provider3);
        entries.put("app.settings2.HomeViewModel", provider4);
        entries.put("app.trips.TripStatsViewModel", provider5);
        entries.put("app.welcome.WelcomeViewModel", provider6);
        entries.put("ui.batteryhealth.BatteryHealthViewModel", provider7);
        entries.put("x3.j", provider8);
        // With nine entries the map is never empty here, so it is always wrapped as unmodifiable
        // before LazyClassKeyMap.of.
        Map map = entries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(entries);
        return LazyClassKeyMap.of(map);
    }

    @Override
    public final Map getHiltViewModelAssistedMap() {
        // Always returns an empty map, so no assisted-injection factories are offered.
        return java.util.Collections.emptyMap();
    }
}
