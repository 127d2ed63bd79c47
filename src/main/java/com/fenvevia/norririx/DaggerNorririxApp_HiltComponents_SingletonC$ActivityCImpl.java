package com.fenvevia.norririx;

import android.app.Activity;

import com.fenvevia.norririx.split.SplitStageActivity;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.LazyClassKeyMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity component: injects MainActivity and SplitStageActivity from the singleton graph and
 * gives the activity its Hilt view-model factory.
 */
public final class DaggerNorririxApp_HiltComponents_SingletonC$ActivityCImpl extends NorririxApp_HiltComponents$ActivityC {
    /** The view-model classes the graph can build, as ViewModelFactoryRegistry keys them. */
    static final String[] VIEW_MODELS = {
            "app.automation.ui.AutomationViewModel", "app.battery.vm.BatteryViewModel", "app.dashboard.InsightsViewModel",
            "app.dradano.ui.DradaNoViewModel", "app.settings2.HomeViewModel", "app.trips.TripStatsViewModel",
            "app.welcome.WelcomeViewModel", "ui.batteryhealth.BatteryHealthViewModel", "x3.j"};

    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl;
    public final DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedImpl;
    public final Activity activity;

    public DaggerNorririxApp_HiltComponents_SingletonC$ActivityCImpl(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl, DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedImpl, Activity activity, int unused) {
        this.singletonImpl = singletonImpl;
        this.activityRetainedImpl = activityRetainedImpl;
        this.activity = activity;
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        mainActivity.settingsRepository = DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.settingsRepositoryProvider(singletonImpl).get();
        mainActivity.updateChecker = DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.updateCheckerProvider(singletonImpl).get();
    }

    @Override
    public void injectSplitStageActivity(SplitStageActivity splitStageActivity) {
        singletonImpl.injectSplitStage(splitStageActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(singletonImpl, activityRetainedImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
        Map<String, Boolean> keys = new LinkedHashMap<>();
        for (String name : VIEW_MODELS) {
            keys.put(name, Boolean.TRUE);
        }
        return LazyClassKeyMap.of(keys);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        return new ViewModelComponentBuilderImpl(singletonImpl, activityRetainedImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentComponentBuilderImpl(singletonImpl, activityRetainedImpl, this);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
        return new ViewComponentBuilderImpl();
    }
}
