package com.fenvevia.norririx;

import android.content.Context;

import adb.device.AdbClientHolder;
import adb.device.AutoService;

import app.amp.VoiceRepository;
import app.automation.AutomationEngine;
import app.automation.DriveModeRuleMigrator;
import app.automation.NetworkAvailMonitor;
import app.blindspot.BlindSpotController;
import app.device.register.HelperBootstrap;
import app.device.register.HelperClient2;
import app.energy.TripProcessor;
import app.lock.sound.DradaNoConfig;
import app.lock.sound.DradaNoController;
import app.odometer.DoseCalculator;
import app.odometer.EnergyBuffer;
import app.odometer.OdometerRepository;
import app.odometer.SocInterpolator;
import app.repository.ChargeRepository;
import app.repository.SessionStore;
import app.repository.SettingsRepository;
import app.repository.TripRepository;
import app.split.SplitHost;
import app.split.SplitOverlayController;
import app.split.SplitSessionManager;
import app.trip.TripRecorder;
import app.trip.summary.InsightsManager;
import app.trip.summary.IternioClient;
import app.vehicle.probe.VehicleSource;

import com.fenvevia.norririx.data.local.database.AppDatabase;
import com.fenvevia.norririx.split.SplitStageActivity;

import consumption.EnergyTracker;
import holders.ComponentHolder;
import livetrip.LiveTripBuffer;
import settings.ForceLandscapeConfig;
import soc.SocSampler;
import soc.SocTracker;
import tracking.TripTracker;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Set;

/**
 * The singleton component: one scoped provider per binding (made on first use, each a
 * {@link ConnectParams} switching on its id), the static provider accessors the service component
 * and the worker factory use, and the entry-point accessors of {@link NorririxApp_HiltComponents$SingletonC}.
 */
public final class DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl extends NorririxApp_HiltComponents$SingletonC {
    public final ApplicationContextModule applicationContextModule;
    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl = this;
    private final Provider<?>[] scoped = new Provider<?>[ConnectParams.SINGLETON_COUNT];

    public DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl(ApplicationContextModule applicationContextModule, int unused) {
        this.applicationContextModule = applicationContextModule;
    }

    public Context context() {
        return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    /** The scoped provider of binding {@code id}: every get() returns the same instance. */
    @SuppressWarnings("unchecked")
    public synchronized <T> Provider<T> scoped(int id) {
        if (scoped[id] == null) {
            scoped[id] = DoubleCheck.provider(new ConnectParams(this, id, 0));
        }
        return (Provider<T>) scoped[id];
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int id) {
        return (T) scoped(id).get();
    }

    public static Provider<AppDatabase> appDatabaseProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.APP_DATABASE); }
    public static Provider<SettingsRepository> settingsRepositoryProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.SETTINGS_REPOSITORY); }
    public static Provider<UpdateChecker> updateCheckerProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.UPDATE_CHECKER); }
    public static Provider<DradaNoConfig> dradaNoConfigProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.DRADA_NO_CONFIG); }
    public static Provider<ForceLandscapeConfig> forceLandscapeConfigProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.FORCE_LANDSCAPE_SETTINGS); }
    public static Provider<DradaNoController> dradaNoControllerProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.DRADA_NO_CONTROLLER); }
    public static Provider<InsightsManager> insightsManagerProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.INSIGHTS_MANAGER); }
    public static Provider<HelperClient2> helperClientProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.HELPER_CLIENT); }
    public static Provider<VehicleSource> vehicleSourceProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.VEHICLE_SOURCE); }
    public static Provider<TripTracker> tripTrackerProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.TRIP_TRACKER); }
    public static Provider<ChargeRepository> chargeRepositoryProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.CHARGE_REPOSITORY); }
    public static Provider<TripRepository> tripRepositoryProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.TRIP_REPOSITORY); }
    public static Provider<TripProcessor> tripProcessorProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.TRIP_PROCESSOR); }
    public static Provider<AutomationEngine> automationEngineProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.AUTOMATION_ENGINE); }
    public static Provider<NetworkAvailMonitor> networkMonitorProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.NETWORK_MONITOR); }
    public static Provider<OdometerRepository> odometerRepositoryProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.ODOMETER_REPOSITORY); }
    public static Provider<EnergyBuffer> energyBufferProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.ENERGY_BUFFER); }
    public static Provider<SocInterpolator> socInterpolatorProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.SOC_INTERPOLATOR); }
    public static Provider<DoseCalculator> doseCalculatorProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.DOSE_CALCULATOR); }
    public static Provider<SocSampler> socSamplerProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.SOC_SAMPLER); }
    public static Provider<SocTracker> socTrackerProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.SOC_TRACKER); }
    public static Provider<AutoService> autoServiceProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.AUTO_SERVICE); }
    public static Provider<ComponentHolder> componentHolderProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.COMPONENT_HOLDER); }
    public static Provider<AdbClientHolder> adbClientHolderProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.ADB_CLIENT_HOLDER); }
    public static Provider<IternioClient> iternioClientProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.ITERNIO_CLIENT); }
    public static Provider<SessionStore> sessionStoreProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.SESSION_STORE); }
    public static Provider<EnergyTracker> energyTrackerProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.ENERGY_TRACKER); }
    public static Provider<TripRecorder> tripRecorderProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.TRIP_RECORDER); }
    public static Provider<HelperBootstrap> helperBootstrapProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.HELPER_BOOTSTRAP); }
    public static Provider<LiveTripBuffer> liveTripBufferProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.LIVE_TRIP_BUFFER); }
    public static Provider<BlindSpotController> blindSpotControllerProvider(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return s.scoped(ConnectParams.BLIND_SPOT_CONTROLLER); }

    public static AppDatabase dataThinningRepository(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return appDatabaseProvider(s).get(); }
    public static SettingsRepository dataThinningSettings(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl s) { return settingsRepositoryProvider(s).get(); }

    @Override
    public void injectNorririxApp(NorririxApp app) {
        app.settingsRepository = get(ConnectParams.SETTINGS_REPOSITORY);
        app.insightsManager = get(ConnectParams.INSIGHTS_MANAGER);
        app.chargeDao = appDatabaseProvider(this).get().chargeDao();
        app.driveModeRuleMigration = get(ConnectParams.DRIVE_MODE_RULE_MIGRATOR);
        app.historyImporter = get(ConnectParams.TRIP_PROCESSOR);
        app.splitOverlayController = get(ConnectParams.SPLIT_OVERLAY_CONTROLLER);
        app.workerFactory = (DataThinningWorkerFactory) new ConnectParams(this, 0, 2).get();
    }

    public void injectSplitStage(SplitStageActivity activity) {
        activity.sessionManager = get(ConnectParams.SPLIT_SESSION_MANAGER);
    }

    @Override public HelperBootstrap helperBootstrap() { return get(ConnectParams.HELPER_BOOTSTRAP); }
    @Override public HelperClient2 helperClient() { return get(ConnectParams.HELPER_CLIENT); }
    @Override public VoiceRepository voiceRepository() { return get(ConnectParams.VOICE_REPOSITORY); }
    @Override public BlindSpotController blindSpotController() { return get(ConnectParams.BLIND_SPOT_CONTROLLER); }
    @Override public SplitOverlayController splitOverlayController() { return get(ConnectParams.SPLIT_OVERLAY_CONTROLLER); }
    @Override public SplitSessionManager splitSessionManager() { return get(ConnectParams.SPLIT_SESSION_MANAGER); }
    @Override public SplitHost splitPreferences() { return get(ConnectParams.SPLIT_PREFERENCES); }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new RetainedComponentBuilderAdapter(this);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new RetainedAndServiceComponentBuilder(this);
    }
}
