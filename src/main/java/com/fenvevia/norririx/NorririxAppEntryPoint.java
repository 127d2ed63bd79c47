package com.fenvevia.norririx;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated entry point installed in SingletonComponent. BaseHiltApplication calls it to inject
 * NorririxApp.
 */
@OriginatingElement(topLevelClass = NorririxApp.class)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface NorririxAppEntryPoint {
    void injectNorririxApp(NorririxApp norririxApp);
}
