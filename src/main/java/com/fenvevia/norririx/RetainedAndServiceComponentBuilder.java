/*
 * Serves two builders through one target field: savedStateHandleHolder() followed by build_2()
 * creates the activity-retained component, while service() followed by build() creates a service
 * component. Each setter overwrites target, so the last setter called decides which build method
 * can succeed.
 */
package com.fenvevia.norririx;

import android.app.Service;

import dagger.internal.Preconditions;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public final class RetainedAndServiceComponentBuilder implements ServiceComponentBuilder {
    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl;
    public Object target;

    public RetainedAndServiceComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
        // Throws NullPointerException on null and leaves target unchanged.
        savedStateHandleHolder.getClass();
        this.target = savedStateHandleHolder;
        return this;
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
        service.getClass();
        this.target = service;
        return this;
    }

    public RetainedAndServiceComponentBuilder(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl) {
        this.singletonImpl = daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl;
    }

    public ActivityRetainedComponent build_2() {
        // If target holds a Service, this cast throws ClassCastException; if target was never set,
        // the requirement check throws.
        Preconditions.checkBuilderRequirement((SavedStateHandleHolder) this.target, SavedStateHandleHolder.class);
        return new DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl(this.singletonImpl, (SavedStateHandleHolder) this.target, 0);
    }

    @Override
    public ServiceComponent build() {
        Preconditions.checkBuilderRequirement((Service) this.target, Service.class);
        // The service is only checked here; the new component receives just the singleton
        // component.
        return new ServiceComponentImpl(this.singletonImpl);
    }
}
