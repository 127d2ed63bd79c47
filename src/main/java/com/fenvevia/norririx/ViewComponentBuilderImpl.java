package com.fenvevia.norririx;

import android.view.View;

import app.device.register.ButtonColors;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

/**
 * Serves both plain view components and views tied to a fragment. Both setters write the same
 * field, so the last view set is the one checked.
 */
public final class ViewComponentBuilderImpl implements ViewComponentBuilder, ViewWithFragmentComponentBuilder {
    public View view;

    @Override
    public ViewComponentBuilder view_2(View view) {
        // A null view throws NullPointerException here through getClass().
        view.getClass();
        this.view = view;
        return this;
    }

    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
        view.getClass();
        this.view = view;
        return this;
    }

    @Override
    public ViewWithFragmentComponent build_2() {
        // The built component has no bindings, so the view is only checked and not passed on.
        // build() and build_2() produce equivalent components.
        ButtonColors.require(this.view, View.class);
        return new ViewComponentImpl();
    }

    @Override
    public ViewComponent build() {
        ButtonColors.require(this.view, View.class);
        return new ViewComponentImpl();
    }
}
