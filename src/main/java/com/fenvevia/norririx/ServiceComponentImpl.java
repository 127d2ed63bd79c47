/*
 * Service-level component that injects four services by writing their fields directly. Each inject
 * method reads a provider from the stored singleton component, calls get(), casts the result to
 * the field's type and assigns it. The component holds no state besides that reference, so one
 * instance can inject any number of services. Injection fills fields after the service has been
 * constructed, so a service can rely on them only once its inject call has returned.
 */
package com.fenvevia.norririx;

import app.blindspot.BlindSpotController;

import app.automation.AutomationEngine;
import app.automation.NetworkAvailMonitor;

import app.repository.ChargeRepository;
import app.repository.SessionStore;
import app.repository.SettingsRepository;
import app.repository.TripRepository;

import app.energy.TripProcessor;

import app.lock.sound.DradaNoConfig;
import app.lock.sound.DradaNoController;

import app.vehicle.probe.VehicleSource;

import app.trip.TripRecorder;
import app.trip.summary.InsightsManager;
import app.trip.summary.IternioClient;

import app.device.register.HelperBootstrap;
import app.device.register.HelperClient2;

import app.odometer.DoseCalculator;
import app.odometer.EnergyBuffer;
import app.odometer.OdometerRepository;
import app.odometer.SocInterpolator;

import app.norririx.control.ForceLandscapeEntryPoint;
import app.norririx.control.DradaNoEntryPoint;
import app.norririx.control.RadarOverlayEntryPoint;
import app.norririx.control.TrackingServiceEntryPoint;

import adb.device.AdbClientHolder;
import adb.device.AutoService;

import holders.ComponentHolder;

import soc.SocSampler;
import soc.SocTracker;

import consumption.EnergyTracker;

import livetrip.LiveTripBuffer;

import tracking.TripTracker;

import settings.ForceLandscapeConfig;

import com.fenvevia.norririx.service.ForceLandscapeService;
import com.fenvevia.norririx.service.DradaNoService;
import com.fenvevia.norririx.service.RadarOverlayService;
import com.fenvevia.norririx.service.TrackingService;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ServiceComponentImpl implements ForceLandscapeEntryPoint, DradaNoEntryPoint, RadarOverlayEntryPoint, TrackingServiceEntryPoint, ServiceComponent, GeneratedComponent {
    /**
     * Every value handed out here comes from this singleton component; none is created in this
     * class.
     */
    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl;

    public ServiceComponentImpl(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl) {
        this.singletonImpl = daggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl;
    }

    /**
     * Only config is written; a ClassCastException here would mean the provider's binding is not a
     * ForceLandscapeConfig.
     */
    public final void injectForceLandscapeService(ForceLandscapeService forceLandscapeService) {
        forceLandscapeService.config = (ForceLandscapeConfig) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.forceLandscapeConfigProvider(this.singletonImpl).get();
    }

    /**
     * The controller goes into the field named monitor; both fields come from separate providers,
     * read in this order.
     */
    public final void injectDradaNoService(DradaNoService dradaNoService) {
        dradaNoService.monitor = (DradaNoController) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.dradaNoControllerProvider(this.singletonImpl).get();
        dradaNoService.config = (DradaNoConfig) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.dradaNoConfigProvider(this.singletonImpl).get();
    }

    public final void injectRadarOverlayService(RadarOverlayService radarOverlayService) {
        // The helper client is resolved but not stored on the service.
        HelperClient2 helperClient = (HelperClient2) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.helperClientProvider(this.singletonImpl).get();
        // Throws NullPointerException on a null service, but only after the provider above has
        // already been called.
        radarOverlayService.getClass();
    }

    /**
     * Fields are written in a fixed order; if a provider throws, the method stops and every later
     * field stays unset.
     */
    public final void injectTrackingService(TrackingService trackingService) {
        // The vehicle source is resolved but not stored on the service.
        VehicleSource vehicleSource = (VehicleSource) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.vehicleSourceProvider(this.singletonImpl).get();
        // Same null check: it runs after the vehicle-source lookup but before any field is
        // written, so a null service leaves nothing partly filled.
        trackingService.getClass();
        // Each of the 25 assignments below calls its own provider once; whether two services share
        // an instance depends on how that binding is scoped in the singleton component.
        trackingService.tripTracker = (TripTracker) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.tripTrackerProvider(this.singletonImpl).get();
        trackingService.chargeRepository = (ChargeRepository) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.chargeRepositoryProvider(this.singletonImpl).get();
        trackingService.tripRepository = (TripRepository) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.tripRepositoryProvider(this.singletonImpl).get();
        trackingService.tripProcessor = (TripProcessor) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.tripProcessorProvider(this.singletonImpl).get();
        trackingService.settingsRepository = (SettingsRepository) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.settingsRepositoryProvider(this.singletonImpl).get();
        trackingService.insightsManager = (InsightsManager) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.insightsManagerProvider(this.singletonImpl).get();
        trackingService.automationEngine = (AutomationEngine) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.automationEngineProvider(this.singletonImpl).get();
        trackingService.networkMonitor = (NetworkAvailMonitor) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.networkMonitorProvider(this.singletonImpl).get();
        // The odometer, energy and Soc helpers follow one another here, but each is fetched on its
        // own; none is built from another inside this method.
        trackingService.odometerRepository = (OdometerRepository) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.odometerRepositoryProvider(this.singletonImpl).get();
        trackingService.energyBuffer = (EnergyBuffer) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.energyBufferProvider(this.singletonImpl).get();
        trackingService.socInterpolator = (SocInterpolator) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.socInterpolatorProvider(this.singletonImpl).get();
        trackingService.doseCalculator = (DoseCalculator) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.doseCalculatorProvider(this.singletonImpl).get();
        trackingService.socSampler = (SocSampler) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.socSamplerProvider(this.singletonImpl).get();
        trackingService.socTracker = (SocTracker) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.socTrackerProvider(this.singletonImpl).get();
        // The auto service, component holder and ADB client holder are fetched like the rest, with
        // no extra setup in this method.
        trackingService.autoService = (AutoService) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.autoServiceProvider(this.singletonImpl).get();
        trackingService.componentHolder = (ComponentHolder) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.componentHolderProvider(this.singletonImpl).get();
        trackingService.adbClientHolder = (AdbClientHolder) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.adbClientHolderProvider(this.singletonImpl).get();
        trackingService.iternioClient = (IternioClient) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.iternioClientProvider(this.singletonImpl).get();
        trackingService.sessionStore = (SessionStore) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.sessionStoreProvider(this.singletonImpl).get();
        trackingService.energyTracker = (EnergyTracker) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.energyTrackerProvider(this.singletonImpl).get();
        trackingService.tripRecorder = (TripRecorder) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.tripRecorderProvider(this.singletonImpl).get();
        trackingService.helperBootstrap = (HelperBootstrap) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.helperBootstrapProvider(this.singletonImpl).get();
        // The same helper-client provider also serves injectRadarOverlayService.
        trackingService.helperClient = (HelperClient2) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.helperClientProvider(this.singletonImpl).get();
        trackingService.liveTripBuffer = (LiveTripBuffer) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.liveTripBufferProvider(this.singletonImpl).get();
        // This is the last field written; once it is set, every injected field of the tracking
        // service has been assigned.
        trackingService.blindSpotController = (BlindSpotController) DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl.blindSpotControllerProvider(this.singletonImpl).get();
    }
}
