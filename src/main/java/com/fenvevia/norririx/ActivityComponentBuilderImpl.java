/*
 * Builds the activity-level component in two steps: activity() records the Activity, then build()
 * checks that it was set and creates ActivityCImpl from it and from the singleton and
 * activity-retained components given to the constructor. Calling activity() again before build()
 * replaces the recorded activity.
 */
package com.fenvevia.norririx;

import android.app.Activity;

import dagger.internal.Preconditions;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

public final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
    public final DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedImpl;
    public Activity activity;
    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl;

    @Override
    public final ActivityComponentBuilder activity(Activity activity) {
        // Throws NullPointerException on a null activity before the field is touched, so this
        // method never stores null.
        activity.getClass();
        this.activity = activity;
        return this;
    }

    public ActivityComponentBuilderImpl(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl, DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl daggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl) {
        this.singletonImpl = daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl;
        this.activityRetainedImpl = daggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl;
    }

    @Override
    public final ActivityComponent build() {
        // Throws if activity() was never called.
        Preconditions.checkBuilderRequirement(this.activity, Activity.class);
        return new DaggerNorririxApp_HiltComponents_SingletonC$ActivityCImpl(this.singletonImpl, this.activityRetainedImpl, this.activity, 0);
    }
}
