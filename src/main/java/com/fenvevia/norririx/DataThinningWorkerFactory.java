/*
 * Creates DataThinningWorker instances whose repository and settings come from the singleton
 * component reached through the stored ConnectParams.
 */
package com.fenvevia.norririx;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.fenvevia.norririx.data.local.DataThinningWorker;

public final class DataThinningWorkerFactory {
    public final ConnectParams dependencies;

    public DataThinningWorkerFactory(ConnectParams singletonImpl) {
        this.dependencies = singletonImpl;
    }

    public final DataThinningWorker createDataThinningWorker(Context context, WorkerParameters workerParameters) {
        ConnectParams service = this.dependencies;
        // Each call builds a new worker and asks the singleton component afresh for both
        // dependencies; the context and parameters are passed through unchanged.
        return new DataThinningWorker(context, workerParameters,
                DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.dataThinningRepository(service.singletonImpl),
                DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.dataThinningSettings(service.singletonImpl));
    }
}
