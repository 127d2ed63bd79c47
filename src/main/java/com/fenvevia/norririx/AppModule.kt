package com.fenvevia.norririx

import android.content.Context
import app.consumption.ConsumptionFallback
import app.energy.EnergyDataFiles
import app.energy.EnergyStateStore
import app.energy.EnergyStatusReporter
import android.provider.Settings
import app.cluster.MenuServiceProbe
import app.odometer.Callback
import app.odometer.ConsumptionEstimator
import app.odometer.EnergyBuffer
import app.repository.TripRepository
import app.split.SplitVerdictStore
import app.stats.TripStats
import app.odometer.DoseCalculator
import app.odometer.DoseSettings
import app.odometer.InsulinCorrection
import app.odometer.OdometerRepository
import app.odometer.SocInterpolator
import app.odometer.SocStore
import app.device.register.HelperClient2
import app.repository.SettingsRepository
import app.split.DiagnosticJournal
import app.split.SplitOverlayController
import app.split.Split37Engine
import app.split.SplitPreferences
import app.split.SplitSessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.trip.TripRecorder
import com.fenvevia.norririx.data.local.database.AppDatabase
import providers.SuspendProvider

/**
 * The singleton graph's module: the bindings whose constructors take suspending suppliers, read
 * from settings, the odometer window and the range settings.
 */
object AppModule {
    /** Consumption (kWh/100 km) when the odometer window holds too little distance: the recent trips' weighted average. */
    @JvmStatic
    fun odometerRepository(db: AppDatabase, trips: TripRepository): OdometerRepository =
        OdometerRepository(db.odometerSampleDao(), ConsumptionFallback { TripStats(trips, null, 1)().toDouble() })

    @JvmStatic
    fun socInterpolator(context: Context): SocInterpolator = SocInterpolator(SocStore(context))

    /** Range: consumption from the trips and the live buffer, capacity from settings, mode and table from the range settings. */
    @JvmStatic
    fun doseCalculator(context: Context, trips: TripRepository, buffer: EnergyBuffer, settings: SettingsRepository, interpolator: SocInterpolator): DoseCalculator {
        val rangeSettings = DoseSettings(context)
        return DoseCalculator(
            Callback { ConsumptionEstimator(trips, buffer).estimate() },
            SuspendProvider { settings.getBatteryCapacityKwh() },
            InsulinCorrection(interpolator),
            rangeSettings,
            SuspendProvider { rangeSettings.mode() },
            SuspendProvider { rangeSettings.table() },
        )
    }

    @JvmStatic
    fun tripRecorder(context: Context, db: AppDatabase, files: EnergyDataFiles, settings: SettingsRepository): TripRecorder =
        TripRecorder(
            db.tripDao(),
            db.lastStateDao(),
            files,
            EnergyStatusReporter(files, EnergyStateStore(context)),
            app.provider.SuspendProvider { settings.getBatteryCapacityKwh() },
        )

    /** The split session on a background scope, with its verdict store, diagnostic journal, split37 engine and menu-service probe. */
    @JvmStatic
    fun splitSessionManager(context: Context, helper: HelperClient2, prefs: SplitPreferences, overlay: SplitOverlayController): SplitSessionManager {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        return SplitSessionManager(
            helper, prefs, overlay, scope,
            SplitVerdictStore(context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE)) {
                Settings.Global.getInt(context.contentResolver, "boot_count", -1)
            },
            DiagnosticJournal(EnergyStateStore(context)), Split37Engine(helper, scope), MenuServiceProbe(context),
        )
    }

    @JvmStatic
    fun splitOverlayController(context: Context, session: javax.inject.Provider<SplitSessionManager>, helper: HelperClient2, prefs: SplitPreferences): SplitOverlayController =
        SplitOverlayController(context, session, helper, prefs)
}
