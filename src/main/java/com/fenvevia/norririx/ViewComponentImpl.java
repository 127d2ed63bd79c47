/*
 * Empty component that implements both the view and view-with-fragment interfaces, so one type
 * serves either builder.
 */
package com.fenvevia.norririx;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ViewComponentImpl implements ViewComponent, GeneratedComponent, ViewWithFragmentComponent {
}
