package com.fenvevia.norririx;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Fragment component: the same view-model factory as its activity, and builders for views tied to
 * the fragment.
 */
public final class DaggerNorririxApp_HiltComponents_SingletonC$FragmentCImpl extends NorririxApp_HiltComponents$FragmentC {
    public final DaggerNorririxApp_HiltComponents_SingletonC$ActivityCImpl activityImpl;

    public DaggerNorririxApp_HiltComponents_SingletonC$FragmentCImpl(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl, DaggerNorririxApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedImpl, DaggerNorririxApp_HiltComponents_SingletonC$ActivityCImpl activityImpl, Fragment fragment, int unused) {
        this.activityImpl = activityImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return activityImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        return new ViewWithFragmentComponentBuilderAdapter(new ViewComponentBuilderImpl());
    }
}
