package com.fenvevia.norririx;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Serves RetainedAndServiceComponentBuilder as an ActivityRetainedComponentBuilder: one class can't
 * implement both builder interfaces, as their build() methods differ only in return type.
 */
public final class RetainedComponentBuilderAdapter implements ActivityRetainedComponentBuilder {
    public final RetainedAndServiceComponentBuilder builder;

    public RetainedComponentBuilderAdapter(RetainedAndServiceComponentBuilder builder) {
        this.builder = builder;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
        builder.savedStateHandleHolder(savedStateHandleHolder);
        return this;
    }

    @Override
    public ActivityRetainedComponent build() {
        return builder.build_2();
    }
}
