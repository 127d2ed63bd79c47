/*
 * Builds the view-model component. savedStateHandle() and viewModelLifecycle() record the two
 * required inputs, and build() checks both before filling a ViewModelFactoryRegistry with nine
 * ConnectParams bound to the singleton component. The returned registry is the component that
 * later serves the map of view-model providers.
 */
package com.fenvevia.norririx;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Preconditions;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl;
    public SavedStateHandle savedStateHandle;
    public ViewModelLifecycle viewModelLifecycle;

    @Override
    public final ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        // Throws NullPointerException on null before the field changes.
        handle.getClass();
        this.savedStateHandle = handle;
        return this;
    }

    @Override
    public final ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
        viewModelLifecycle.getClass();
        this.viewModelLifecycle = viewModelLifecycle;
        return this;
    }

    public ViewModelComponentBuilderImpl(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl, DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl daggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl) {
        this.singletonImpl = daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl;
    }

    @Override
    public final ViewModelComponent build() {
        // Both setters must have been called; the first missing input makes
        // checkBuilderRequirement throw, and no registry is created.
        Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
        Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
        ViewModelFactoryRegistry registry = new ViewModelFactoryRegistry();
        // The first argument runs from 0 to 8 and matches the field it fills, and
        // getHiltViewModelMap inserts those fields in the same order, so index 0 ends up under the
        // first key; all nine share the second argument 1.
        ConnectParams params = new ConnectParams(singletonImpl, 0, 1);
        registry.provider0 = params;
        registry.provider1 = new ConnectParams(singletonImpl, 1, 1);
        registry.provider2 = new ConnectParams(singletonImpl, 2, 1);
        registry.provider3 = new ConnectParams(singletonImpl, 3, 1);
        registry.provider4 = new ConnectParams(singletonImpl, 4, 1);
        registry.provider5 = new ConnectParams(singletonImpl, 5, 1);
        registry.provider6 = new ConnectParams(singletonImpl, 6, 1);
        registry.provider7 = new ConnectParams(singletonImpl, 7, 1);
        registry.provider8 = new ConnectParams(singletonImpl, 8, 1);

        return registry;
    }
}
