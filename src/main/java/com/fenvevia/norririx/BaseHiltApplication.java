/*
 * Application base that owns the singleton component through an ApplicationComponentManager and
 * injects the app into it during the first onCreate. The manager is handed a supplier bound to
 * this instance, and both componentManager() and generatedComponent() read from that one manager,
 * so every caller goes through the same component holder.
 */
package com.fenvevia.norririx;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltApplication extends Application implements GeneratedComponentManagerHolder {
    /**
     * The supplier receives this application, so the component it builds is bound to this exact
     * instance.
     */
    public final ApplicationComponentManager applicationComponentManager = new ApplicationComponentManager(new Hilt_NorririxApp$1(this));
    public boolean injected = false;

    @Override
    public final GeneratedComponentManager componentManager() {
        return this.applicationComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.applicationComponentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        // The flag makes injection run at most once, even if onCreate is called again. The cast
        // assumes this instance is a NorririxApp.
        if (!this.injected) {
            this.injected = true;
            ((NorririxAppEntryPoint) this.applicationComponentManager.generatedComponent()).injectNorririxApp((NorririxApp) UnsafeCasts.unsafeCast(this));
        }
        // Injection runs before the platform onCreate, so injected members are already set when
        // super.onCreate() runs.
        super.onCreate();
    }
}
