package com.fenvevia.norririx;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.Preconditions;

/**
 * Builds the activity-retained component. RetainedAndServiceComponentBuilder builds only service
 * components: one class can't implement both builder interfaces, as their build() methods differ
 * only in return type.
 */
public final class RetainedComponentBuilderAdapter implements ActivityRetainedComponentBuilder {
    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl;
    public SavedStateHandleHolder savedStateHandleHolder;

    public RetainedComponentBuilderAdapter(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl) {
        this.singletonImpl = singletonImpl;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
        savedStateHandleHolder.getClass();
        this.savedStateHandleHolder = savedStateHandleHolder;
        return this;
    }

    @Override
    public ActivityRetainedComponent build() {
        Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
        return new DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl(singletonImpl, savedStateHandleHolder, 0);
    }
}
