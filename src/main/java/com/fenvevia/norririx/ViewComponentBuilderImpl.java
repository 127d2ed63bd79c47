/*
 * Builds view components for plain views and for views inside fragments: view() or view_2()
 * records the View, and build() or build_2() checks that it was set before returning a new
 * ViewComponentImpl. The view is checked but not passed on.
 */
package com.fenvevia.norririx;

import android.view.View;

import dagger.internal.Preconditions;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;

public final class ViewComponentBuilderImpl implements ViewComponentBuilder {
    public View view;

    public ViewComponentBuilder view_2(View view) {
        view.getClass();
        this.view = view;
        return this;
    }

    @Override
    public ViewComponentBuilder view(View view) {
        view.getClass();
        this.view = view;
        return this;
    }

    /**
     * Both build methods create the same empty type, which implements both component interfaces.
     */
    public ViewWithFragmentComponent build_2() {
        Preconditions.checkBuilderRequirement(this.view, View.class);
        return new ViewComponentImpl();
    }

    @Override
    public ViewComponent build() {
        Preconditions.checkBuilderRequirement(this.view, View.class);
        return new ViewComponentImpl();
    }
}
