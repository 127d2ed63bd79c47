package com.fenvevia.norririx;

import app.activity.ActivityContext;
import app.context.ContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Registered as a context-available listener so that injection waits until the activity has a
 * context.
 */
public final class MainActivityInjector implements ContextAvailableListener {
    public final MainActivity activity;

    public MainActivityInjector(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onContextAvailable(ActivityContext activityContext) {
        MainActivity mainActivity = activity;
        // Inject only once, the first time a context becomes available.
        if (!mainActivity.injected) {
            // The flag is set before injecting, so a callback arriving during injection cannot
            // inject a second time.
            mainActivity.injected = true;
            ((MainActivityEntryPoint) mainActivity.generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(mainActivity));
        }
    }
}
