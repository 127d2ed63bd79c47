/*
 * Abstract activity-scoped component type that gathers the activity-level entry points: member
 * injection for MainActivity and SplitStageActivity, the default view-model factories, and the
 * builders for fragment and view components. An implementation must supply both injection methods.
 */
package com.fenvevia.norririx;

import com.fenvevia.norririx.split.SplitStageActivity;

import app.split.SplitStageInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.internal.GeneratedComponent;

@ActivityScoped
public abstract class NorririxApp_HiltComponents$ActivityC implements MainActivityEntryPoint, SplitStageInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Override // com.fenvevia.norririx.MainActivityEntryPoint
    public abstract void injectMainActivity(MainActivity mainActivity);

    @Override // app.split.SplitStageInjector
    public abstract void injectSplitStageActivity(SplitStageActivity splitStageActivity);
}
