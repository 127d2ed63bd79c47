package com.fenvevia.norririx

import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import android.content.Context
import app.adb.AdbUtils
import app.automation.DriveModeRuleMigrator
import app.energy.TripProcessor
import app.logging.AppLog
import app.logging.CrashLog
import app.lyrics2.VocabLookup
import app.repository.SettingsRepository
import app.split.SplitOverlayController
import app.trip.summary.InsightsManager
import com.fenvevia.norririx.data.local.DataThinningWorker
import com.fenvevia.norririx.data.local.dao.ChargeDao
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.XYTileSource
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The application: Hilt injects its fields in [BaseHiltApplication.onCreate], then the start-up
 * jobs run in the background and WorkManager gets the Hilt worker factory.
 */
class NorririxApp : BaseHiltApplication(), Configuration.Provider {
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var insightsManager: InsightsManager
    @Inject lateinit var chargeDao: ChargeDao
    @Inject lateinit var driveModeRuleMigration: DriveModeRuleMigrator
    @Inject lateinit var historyImporter: TripProcessor
    @Inject lateinit var splitOverlayController: SplitOverlayController
    @Inject lateinit var workerFactory: DataThinningWorkerFactory

    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        AppLog.appContext = this
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            CrashLog.recordCrash(this, throwable)
            previous?.uncaughtException(thread, throwable)
        }
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker(this, splitOverlayController))
        splitOverlayController.start(CoroutineScope(SupervisorJob() + Dispatchers.Main))
        VocabLookup.init(this)
        // One sequence: the migration (legacy prefs, its first sync and finishImport) before the
        // initial sync and the setup check read what it moved.
        appScope.launch {
            MigrationJob(this@NorririxApp).invoke(this)
            InitialSyncJob(this@NorririxApp).invoke(this)
            if (settingsRepository.isSetupCompleted()) {
                TrackingService.start(this@NorririxApp)
            }
        }
        appScope.launch { StartupServicesJob(this@NorririxApp).invoke(this) }
        appScope.launch { RetryWithBackoffJob(this@NorririxApp).invoke(this) }
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "data_thinning",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<DataThinningWorker>(1, TimeUnit.DAYS).build(),
        )
    }

    /** One pass of the app-ops check: grants the access through the helper when it is missing. */
    fun runStartupCheck() {
        if (!AdbUtils.hasAppOpsAccess(this)) {
            runCatching { AdbUtils.runAppOpsCommands(this) }
        }
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(object : WorkerFactory() {
                override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
                    if (workerClassName == DataThinningWorker::class.java.name) workerFactory.createDataThinningWorker(appContext, workerParameters) else null
            })
            .build()

    companion object {
        /** AMap tiles for the trip map; the tile server is a setting (system property `norririx.tiles.url`). */
        @JvmStatic
        val amapTileSource: OnlineTileSourceBase by lazy {
            XYTileSource(
                "AMap", 3, 18, 256, ".png",
                arrayOf(System.getProperty("norririx.tiles.url", "http://127.0.0.1:8890/tiles/")),
            )
        }
    }
}
