package com.fenvevia.norririx;

import android.view.View;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

/**
 * Serves ViewComponentBuilderImpl as a ViewWithFragmentComponentBuilder: one class can't implement
 * both builder interfaces, as their view() and build() differ only in return type.
 */
public final class ViewWithFragmentComponentBuilderAdapter implements ViewWithFragmentComponentBuilder {
    public final ViewComponentBuilderImpl builder;

    public ViewWithFragmentComponentBuilderAdapter(ViewComponentBuilderImpl builder) {
        this.builder = builder;
    }

    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
        builder.view(view);
        return this;
    }

    @Override
    public ViewWithFragmentComponent build() {
        return builder.build_2();
    }
}
