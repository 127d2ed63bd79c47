/*
 * Supplies the singleton component to the application's component manager: each get() creates a
 * new SingletonCImpl around an ApplicationContextModule that wraps the stored application.
 */
package com.fenvevia.norririx;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

class Hilt_NorririxApp$1 implements ComponentSupplier {
    final BaseHiltApplication app;

    public Hilt_NorririxApp$1(BaseHiltApplication application) {
        this.app = application;
    }

    @Override // dagger.hilt.android.internal.managers.ComponentSupplier
    public Object get() {
        return new DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl(new ApplicationContextModule(this.app), 0);
    }
}
