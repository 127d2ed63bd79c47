package com.fenvevia.norririx

import android.content.Context
import app.consumption.ConsumptionFallback
import app.energy.EnergyDataFiles
import app.energy.EnergyStateStore
import app.energy.EnergyStatusReporter
import app.odometer.Callback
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
    /** Consumption (kWh/100 km) when the odometer window holds too little distance: the stored average, else NaN. */
    @JvmStatic
    fun odometerRepository(db: AppDatabase, settings: SettingsRepository): OdometerRepository =
        OdometerRepository(db.odometerSampleDao(), ConsumptionFallback { settings.getAvgConsumption().toDoubleOrNull() ?: Double.NaN })

    @JvmStatic
    fun socInterpolator(context: Context): SocInterpolator = SocInterpolator(SocStore(context))

    /** Range: consumption from the odometer window, capacity from settings, mode and table from the range settings. */
    @JvmStatic
    fun doseCalculator(context: Context, odometer: OdometerRepository, settings: SettingsRepository, interpolator: SocInterpolator): DoseCalculator {
        val rangeSettings = DoseSettings(context)
        return DoseCalculator(
            Callback { odometer.estimateAt25() },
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

    /** The split session, on the main thread, logging to the diagnostic journal. */
    @JvmStatic
    fun splitSessionManager(context: Context, helper: HelperClient2, prefs: SplitPreferences, overlay: SplitOverlayController): SplitSessionManager =
        SplitSessionManager(helper, prefs, overlay, CoroutineScope(SupervisorJob() + Dispatchers.Main), null, DiagnosticJournal(EnergyStateStore(context)))

    @JvmStatic
    fun splitOverlayController(context: Context, session: javax.inject.Provider<SplitSessionManager>, helper: HelperClient2, prefs: SplitPreferences): SplitOverlayController =
        SplitOverlayController(context, session, helper, prefs)
}
