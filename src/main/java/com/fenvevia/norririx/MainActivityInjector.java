/*
 * Injects the activity's dependencies once a context becomes available. It casts the activity's
 * generated component to MainActivityEntryPoint and calls injectMainActivity on it, and the
 * activity's injected flag guards the call.
 */
package com.fenvevia.norririx;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

public final class MainActivityInjector implements OnContextAvailableListener {
    public final MainActivity activity;

    public MainActivityInjector(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onContextAvailable(Context activityContext) {
        MainActivity mainActivity = activity;
        // Inject only once, the first time a context becomes available.
        if (!mainActivity.injected) {
            // The flag is set before the injection call, so a re-entrant or later callback finds
            // it true and does nothing.
            mainActivity.injected = true;
            ((MainActivityEntryPoint) mainActivity.generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(mainActivity));
        }
    }
}
