package com.fenvevia.norririx;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

import t4.d_2;

/**
 * Stateless provider. Every get() delegates to the Hilt lifecycle factory.
 */
public final class ActivityRetainedLifecycleProvider implements d_2 {
    @Override
    public final Object get() {
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
    }
}
