package com.fenvevia.norririx;

import android.content.Context;

import androidx.room.Room;

import adb.device.AdbClientHolder;
import adb.device.AutoserviceClientImpl;

import app.amp.AmpRouteController;
import app.amp.VehicleSafetyController;
import app.amp.VoiceRepository;
import app.automation.AutomationEngine;
import app.backup.BackupManager;
import app.automation.DriveModeRuleMigrator;
import app.automation.NetworkAvailMonitor;
import app.automation.VoiceCommandChannel;
import app.automation.ui.AutomationViewModel;
import app.battery.BatteryStateLoader;
import app.blindspot.BlindSpotController;
import app.blindspot.BlindSpotPrefs;
import app.turnsignal.TurnSignalController;
import app.vehicle.probe.VehicleSource;
import app.battery.vm.BatteryViewModel;
import app.device.register.HelperBootstrap;
import app.device.register.HelperClient2;
import app.energy.EnergyDataFiles;
import app.energy.TripProcessor;
import app.amp.VehicleDataClient;
import app.dashboard.InsightsViewModel;
import app.device.register.VehicleApi;
import app.dradano.ui.DradaNoViewModel;
import app.lock.sound.DradaNoConfig;
import app.lock.sound.DradaNoController;
import app.lock.sound.LockStateTracker;
import app.trip.summary.InsightsManager;
import kotlinx.coroutines.Dispatchers;
import settings.ForceLandscapeConfig;
import app.lock.sound.LockStateLock;
import app.repository.BatterySnapshotRepository;
import app.repository.ChargeRepository;
import app.repository.FuelRepository;
import app.repository.SessionStore;
import app.repository.SettingsRepository;
import app.repository.TripRepository;
import app.settings2.HomeViewModel;
import app.settings2.LogRecorder;
import app.split.SplitPreferences;
import app.trips.TripStatsViewModel;
import app.welcome.WelcomeViewModel;

import com.fenvevia.norririx.data.local.database.AppDatabase;

import app.odometer.EnergyBuffer;
import app.trip.summary.IternioClient;
import consumption.EnergyTracker;
import holders.ComponentHolder;
import soc.SocSampler;
import livetrip.LiveTripBuffer;
import soc.SocTracker;
import tracking.TripTracker;
import ui.batteryhealth.BatteryHealthViewModel;

import dagger.internal.Provider;

import java.util.Arrays;

/**
 * The component's switching provider. Kind 0: the singleton binding {@code id} (the component
 * scopes it); kind 1: view model {@code id}, in ViewModelFactoryRegistry's key order; any other
 * kind: the DataThinningWorker factory.
 */
public final class ConnectParams implements Provider<Object> {
    static final int APP_DATABASE = 0, SETTINGS_REPOSITORY = 1, UPDATE_CHECKER = 2, HELPER_CLIENT = 3, ADB_CLIENT_HOLDER = 4,
            HELPER_BOOTSTRAP = 5, AUTO_SERVICE = 6, CHARGE_REPOSITORY = 7, TRIP_REPOSITORY = 8, SESSION_STORE = 9,
            ENERGY_DATA_FILES = 10, TRIP_PROCESSOR = 11, INSIGHTS_MANAGER = 12, DRIVE_MODE_RULE_MIGRATOR = 13, NETWORK_MONITOR = 14,
            AUTOMATION_ENGINE = 15, SPLIT_PREFERENCES = 16, SPLIT_OVERLAY_CONTROLLER = 17, SPLIT_SESSION_MANAGER = 18,
            VEHICLE_SAFETY = 19, AMP_ROUTE = 20, VOICE_REPOSITORY = 21, DRADA_NO_CONFIG = 22, LOCK_STATE_LOCK = 23,
            DRADA_NO_CONTROLLER = 24, BLIND_SPOT_CONTROLLER = 25, FORCE_LANDSCAPE_SETTINGS = 26, VEHICLE_SOURCE = 27,
            TRIP_TRACKER = 28, ODOMETER_REPOSITORY = 29, ENERGY_BUFFER = 30, SOC_INTERPOLATOR = 31, DOSE_CALCULATOR = 32,
            SOC_SAMPLER = 33, SOC_TRACKER = 34, COMPONENT_HOLDER = 35, ITERNIO_CLIENT = 36, ENERGY_TRACKER = 37,
            TRIP_RECORDER = 38, LIVE_TRIP_BUFFER = 39, FUEL_REPOSITORY = 40, BATTERY_SNAPSHOT_REPOSITORY = 41,
            BATTERY_STATE_LOADER = 42, BACKUP_MANAGER = 43, LOG_RECORDER = 44, VOICE_COMMAND_CHANNEL = 45, VEHICLE_API = 46, SINGLETON_COUNT = 47;

    public final DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl;
    public final int id;
    public final int kind;

    public ConnectParams(DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl singletonImpl, int id, int kind) {
        this.singletonImpl = singletonImpl;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0: return singleton();
            case 1: return viewModel();
            default: return new DataThinningWorkerFactory(this);
        }
    }

    private <T> T the(int binding) {
        return singletonImpl.get(binding);
    }

    private AppDatabase db() {
        return the(APP_DATABASE);
    }

    private Object singleton() {
        Context context = singletonImpl.context();
        switch (id) {
            case APP_DATABASE: return Room.databaseBuilder(context, AppDatabase.class, AppDatabase.NAME).build();
            case SETTINGS_REPOSITORY: return new SettingsRepository(context, db().settingsDao());
            case UPDATE_CHECKER: return new UpdateChecker(context);
            case HELPER_CLIENT: return new HelperClient2();
            case ADB_CLIENT_HOLDER: return new AdbClientHolder(context);
            case HELPER_BOOTSTRAP: return new HelperBootstrap(context, the(ADB_CLIENT_HOLDER));
            case AUTO_SERVICE: return new AutoserviceClientImpl(the(HELPER_CLIENT));
            case CHARGE_REPOSITORY: return new ChargeRepository(db().chargeDao(), db().chargePointDao());
            case TRIP_REPOSITORY: return new TripRepository(db().tripDao(), db().tripPointDao(), db().tripTombstoneDao(), db());
            case SESSION_STORE: return new SessionStore(context);
            case ENERGY_DATA_FILES: return new EnergyDataFiles(context);
            case TRIP_PROCESSOR: return new TripProcessor(context, the(ENERGY_DATA_FILES), the(TRIP_REPOSITORY), db().idleDrainDao(), db().tripTombstoneDao());
            case DRIVE_MODE_RULE_MIGRATOR: return new DriveModeRuleMigrator(db().ruleDao(), the(SETTINGS_REPOSITORY), db());
            case NETWORK_MONITOR: return new NetworkAvailMonitor(context);
            case AUTOMATION_ENGINE: return new AutomationEngine(context, db().ruleDao(), db().ruleLogDao(), the(NETWORK_MONITOR), the(HELPER_CLIENT), the(SPLIT_SESSION_MANAGER), the(VOICE_COMMAND_CHANNEL));
            case SPLIT_PREFERENCES: return new SplitPreferences(context);
            case INSIGHTS_MANAGER: return new InsightsManager(context, db().tripDao(), the(SETTINGS_REPOSITORY), db().idleDrainDao(), db().chargeDao());
            case FORCE_LANDSCAPE_SETTINGS: return new ForceLandscapeConfig(context);
            case DRADA_NO_CONTROLLER: return new DradaNoController(Dispatchers.getIO(), the(VEHICLE_API), new VehicleDataClient(), the(DRADA_NO_CONFIG), new LockStateTracker(), the(LOCK_STATE_LOCK));
            case SPLIT_OVERLAY_CONTROLLER: return AppModule.splitOverlayController(context, singletonImpl.scoped(SPLIT_SESSION_MANAGER), the(HELPER_CLIENT), the(SPLIT_PREFERENCES));
            case SPLIT_SESSION_MANAGER: return AppModule.splitSessionManager(context, the(HELPER_CLIENT), the(SPLIT_PREFERENCES), the(SPLIT_OVERLAY_CONTROLLER));
            case BLIND_SPOT_CONTROLLER: return new BlindSpotController(context, new BlindSpotPrefs(context), the(HELPER_CLIENT), new TurnSignalController(context));
            case VEHICLE_SOURCE: return new VehicleSource(context, the(HELPER_CLIENT));
            case VEHICLE_SAFETY: return new VehicleSafetyController(the(HELPER_CLIENT));
            case AMP_ROUTE: return new AmpRouteController(context, the(HELPER_CLIENT));
            case VOICE_REPOSITORY: return new VoiceRepository(context, the(VEHICLE_SAFETY), the(AMP_ROUTE));
            case DRADA_NO_CONFIG: return new DradaNoConfig(context, the(ADB_CLIENT_HOLDER));
            case LOCK_STATE_LOCK: return new LockStateLock(context, the(AMP_ROUTE));
            case TRIP_TRACKER: return new TripTracker();
            case ENERGY_BUFFER: return new EnergyBuffer();
            case ODOMETER_REPOSITORY: return AppModule.odometerRepository(db(), the(TRIP_REPOSITORY));
            case SOC_INTERPOLATOR: return AppModule.socInterpolator(context);
            case DOSE_CALCULATOR: return AppModule.doseCalculator(context, the(TRIP_REPOSITORY), the(ENERGY_BUFFER), the(SETTINGS_REPOSITORY), the(SOC_INTERPOLATOR));
            case TRIP_RECORDER: return AppModule.tripRecorder(context, db(), the(ENERGY_DATA_FILES), the(SETTINGS_REPOSITORY));
            case SOC_SAMPLER: return new SocSampler();
            case COMPONENT_HOLDER: return new ComponentHolder();
            case ITERNIO_CLIENT: return new IternioClient();
            case SOC_TRACKER: return new SocTracker();
            case ENERGY_TRACKER: return new EnergyTracker();
            case LIVE_TRIP_BUFFER: return new LiveTripBuffer();
            case FUEL_REPOSITORY: return new FuelRepository(db().fuelDao());
            case BATTERY_SNAPSHOT_REPOSITORY: return new BatterySnapshotRepository(db().batterySnapshotDao());
            case BATTERY_STATE_LOADER: return new BatteryStateLoader(context);
            // The settings files a configuration backup carries.
            case BACKUP_MANAGER: return new BackupManager(context, db(), Arrays.asList("blind_spot", "cluster_projection", "dradano",
                    "force_landscape", "mofang_settings", "norririx_locale", "norririx_widget", "range_settings", "settings_ui", "voice"));
            case LOG_RECORDER: return new LogRecorder(context);
            case VOICE_COMMAND_CHANNEL: return new VoiceCommandChannel();
            case VEHICLE_API: return new VehicleApi();
            default: throw new IllegalStateException("no binding " + id);
        }
    }

    private Object viewModel() {
        Context context = singletonImpl.context();
        AppDatabase db = db();
        switch (id) {
            case 0: return new AutomationViewModel(context, db.ruleDao(), db.ruleLogDao(), the(VOICE_COMMAND_CHANNEL));
            case 1: return new BatteryViewModel(context, the(CHARGE_REPOSITORY), the(FUEL_REPOSITORY), the(SETTINGS_REPOSITORY), db.batterySnapshotDao(), the(BATTERY_STATE_LOADER));
            case 2: return new InsightsViewModel(context, the(TRIP_REPOSITORY), the(SETTINGS_REPOSITORY), db.idleDrainDao(), db.chargeDao(), the(INSIGHTS_MANAGER), the(BATTERY_STATE_LOADER), the(ENERGY_DATA_FILES), the(AUTO_SERVICE));
            case 3: return new DradaNoViewModel(context, the(VOICE_REPOSITORY), the(VEHICLE_SAFETY), the(DRADA_NO_CONFIG), the(LOCK_STATE_LOCK), the(AMP_ROUTE), the(HELPER_CLIENT));
            case 4: return new HomeViewModel(context, the(SETTINGS_REPOSITORY), the(BACKUP_MANAGER), the(LOG_RECORDER), the(HELPER_CLIENT), the(HELPER_BOOTSTRAP), the(VEHICLE_SOURCE),
                    new app.energy.EnergyDataDeadDetector(), new app.device.register.SeatChannelStore(context));
            case 5: return new TripStatsViewModel(the(TRIP_REPOSITORY), the(SETTINGS_REPOSITORY));
            case 6: return new WelcomeViewModel(context, the(SETTINGS_REPOSITORY), the(TRIP_REPOSITORY), the(TRIP_PROCESSOR));
            case 7: return new BatteryHealthViewModel(the(CHARGE_REPOSITORY), the(BATTERY_SNAPSHOT_REPOSITORY));
            default: throw new IllegalStateException("no view model for key " + id);
        }
    }
}
