/*
 * Builds the fragment-level component: fragment() records the Fragment, and build() checks that it
 * was set, then creates FragmentCImpl from it and from the singleton, activity-retained and
 * activity components given at construction. The three parent components stay fixed for the
 * builder's life; only the fragment can be replaced between calls.
 */
package com.fenvevia.norririx;

import dagger.internal.Preconditions;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

import androidx.fragment.app.Fragment;

public final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    public Fragment fragment;
    public final DaggerNorririxApp_HiltComponents_SingletonC$ActivityCImpl activityImpl;
    public final DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedImpl;
    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl;

    @Override
    public final FragmentComponentBuilder fragment(Fragment fragment) {
        // Throws NullPointerException on a null fragment before the field changes.
        fragment.getClass();
        this.fragment = fragment;
        return this;
    }

    public FragmentComponentBuilderImpl(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl, DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl daggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl, DaggerNorririxApp_HiltComponents_SingletonC$ActivityCImpl daggerNorririxApp_HiltComponents_SingletonC$ActivityCImpl) {
        this.singletonImpl = daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl;
        this.activityRetainedImpl = daggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl;
        this.activityImpl = daggerNorririxApp_HiltComponents_SingletonC$ActivityCImpl;
    }

    @Override
    public final FragmentComponent build() {
        // Throws if fragment() was never called, so build() cannot pass a null fragment on.
        Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
        return new DaggerNorririxApp_HiltComponents_SingletonC$FragmentCImpl(this.singletonImpl, this.activityRetainedImpl, this.activityImpl, this.fragment, 0);
    }
}
