package com.fenvevia.norririx;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Activity-retained component: lives across configuration changes and hands out the activity
 * component builder and the retained lifecycle.
 */
public final class DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl extends NorririxApp_HiltComponents$ActivityRetainedC {
    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl;
    public final Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    public DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl, SavedStateHandleHolder savedStateHandleHolder, int unused) {
        this.singletonImpl = singletonImpl;
        this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedLifecycleProvider());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilderImpl(singletonImpl, this);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return provideActivityRetainedLifecycleProvider.get();
    }
}
