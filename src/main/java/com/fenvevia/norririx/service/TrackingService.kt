package com.fenvevia.norririx.service

import adb.device.AdbClientHolder
import adb.device.AutoService
import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.accessibility.AccessibilityManager
import androidx.core.app.NotificationCompat
import app.automation.AutomationEngine
import app.automation.NetworkAvailMonitor
import app.blindspot.BlindSpotController
import app.cover.ActionReceiver
import app.daemon.HelperDaemonLink
import app.device.register.HelperBootstrap
import app.device.register.HelperClient2
import app.energy.EnergyDataFiles
import app.energy.TireTempReader
import app.energy.TireTemps
import app.energy.TripProcessor
import app.norririx.control.GrantSelfHeal
import app.norririx.control.HiltServiceBase
import app.norririx.control.PermissionCallback
import app.norririx.control.VoskCleanup
import app.norririx.control.CatchUpJournal
import app.norririx.control.CatchUpLogger
import app.norririx.control.catchUpCoroutine
import app.norririx.control.shutdownCoroutine
import app.norririx.control.startupCoroutine
import app.norririx.control.syncCoroutine
import app.odometer.DoseCalculator
import app.odometer.EnergyBuffer
import app.odometer.OdometerMonitor
import app.odometer.OdometerRepository
import app.odometer.SocInterpolator
import app.repository.ChargeRepository
import app.repository.SessionStore
import app.repository.SettingsRepository
import app.repository.TripRepository
import app.settings.TrackingLambda
import app.stats.aggregation.AutoserviceStatus
import app.trip.TripRecorder
import app.trip.live.DiParsReader
import app.trip.summary.DiParsData
import app.trip.summary.InsightsManager
import app.trip.summary.IternioClient
import app.vehicle.probe.OfficialStatisticReader
import com.fenvevia.norririx.MainActivity
import consumption.EnergyTracker
import holders.ComponentHolder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import livetrip.LiveTripBuffer
import soc.SocSampler
import soc.SocTracker
import tracking.AutoserviceProbe
import tracking.BatchingState
import tracking.FidSubscriptionManager
import tracking.LiveSignalPoller
import tracking.LiveTripStats
import tracking.SessionPersistence
import tracking.SessionStats
import tracking.TripTracker

/**
 * Foreground service the app reads live car data from. Each poll builds a [DiParsData] snapshot;
 * [TrackingLambda] runs the tick stages on it and the companion flows carry the results to the
 * dashboard and the widget.
 */
class TrackingService : HiltServiceBase(2) {

    // Injected by ServiceComponentImpl.injectTrackingService, in this order.
    lateinit var tripTracker: TripTracker
    lateinit var chargeRepository: ChargeRepository
    lateinit var tripRepository: TripRepository
    lateinit var tripProcessor: TripProcessor
    lateinit var settingsRepository: SettingsRepository
    lateinit var insightsManager: InsightsManager
    lateinit var automationEngine: AutomationEngine
    lateinit var networkMonitor: NetworkAvailMonitor
    lateinit var odometerRepository: OdometerRepository
    lateinit var energyBuffer: EnergyBuffer
    lateinit var socInterpolator: SocInterpolator
    lateinit var doseCalculator: DoseCalculator
    lateinit var socSampler: SocSampler
    lateinit var socTracker: SocTracker
    lateinit var autoService: AutoService
    lateinit var componentHolder: ComponentHolder
    lateinit var adbClientHolder: AdbClientHolder
    lateinit var iternioClient: IternioClient
    internal lateinit var sessionStore: SessionStore
    lateinit var energyTracker: EnergyTracker
    lateinit var tripRecorder: TripRecorder
    lateinit var helperBootstrap: HelperBootstrap
    lateinit var helperClient: HelperClient2
    lateinit var liveTripBuffer: LiveTripBuffer
    lateinit var blindSpotController: BlindSpotController

    /** Scope of the service's own work; cancelled in onDestroy. */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val serviceScope: CoroutineScope get() = scope
    /** Fire-and-forget work launched from the tick (catch-up, ramp-down, re-arm, respawn). */
    val i3Scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val historyImporter: TripProcessor get() = tripProcessor
    fun privilegedClient(): HelperClient2 = helperClient
    /** The helper daemon connection the grant checks wait on. */
    fun connection(): HelperBootstrap = helperBootstrap

    /** Heal of the statistic permission run at startup; kinds 0-2 are re-asserted periodically. */
    val grantSelfHeal: GrantSelfHeal by lazy { PermissionCallback(this, 3).invoke() as GrantSelfHeal }
    private val rearmHeals: List<GrantSelfHeal> by lazy {
        (0..2).map { PermissionCallback(this, it).invoke() as GrantSelfHeal }
    }

    private val autoserviceProbe by lazy { AutoserviceProbe(autoService) }
    fun autoserviceClient(): AutoserviceProbe = autoserviceProbe
    var autoserviceState: Boolean? = null

    @JvmField var wakeLock: PowerManager.WakeLock? = null
    private var actionReceiver: ActionReceiver? = null
    private var locationListener: LocationListener? = null

    // ── Tick state (TrackingLambda.processTick) ──
    val helperDaemon: HelperDaemonLink by lazy { HelperDaemonLink(helperBootstrap) }
    var lastHeartbeatRestartMs: Long = 0L
    val fidSubscriptionManager = FidSubscriptionManager()
    val batchingState = BatchingState()
    @Volatile var awaitingCatchUp: Boolean = false
    @Volatile var catchUpRearmed: Boolean = false
    /** The catch-up anchor and journal the settings diagnostics dump reads. */
    val catchUpJournal: CatchUpJournal by lazy { CatchUpJournal(this) }
    val catchUpLogger: CatchUpLogger by lazy { CatchUpLogger(settingsRepository) }
    var lastSocPercent: Int? = null
    val peakPowerLock = Any()
    var peakPowerKw: Double = 0.0
    var i3SyncTickCounter: Long = 0L
    var auxHookInstalled: Boolean = false
    /** The injected energy tracker under the name the tick uses. */
    val liveTripStats: EnergyTracker get() = energyTracker
    var prevMileageKm: Double? = null
    var prevEnergyKwh: Double? = null
    var seedConsumption: Double? = null
    var startSoc: Int? = null
    val sessionPersistence: SessionPersistence by lazy { SessionPersistence(this) }
    val sessionDetectionStarted = AtomicBoolean(false)
    private var lastActiveTs: Long = 0L
    private var lastChargePowerKw: Double = 0.0

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        Log.i(TAG, "onCreate")
        startInForeground()
        isRunning.value = true
        runningFlag.value = true
        try {
            val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager
            wakeLock = pm?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TrackingService:wake")
                ?.apply { setReferenceCounted(false) }
            PermissionCallback(this, 5).invoke()
        } catch (t: Throwable) {
            Log.w(TAG, "wakeLock failed: ${t.message}")
        }
        val receiver = ActionReceiver(this, 5)
        actionReceiver = receiver
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        try {
            registerReceiver(receiver, filter)
        } catch (t: Throwable) {
            Log.w(TAG, "registerReceiver failed: ${t.message}")
        }
        startLocationUpdates()
        app.cluster.AutomationUiState.start(this)
        scope.launch(block = VoskCleanup(this, null) as suspend CoroutineScope.() -> Unit)
        scope.launch {
            runCatching { tripRecorder.resumeTrip() }
                .exceptionOrNull()?.let { Log.w(TAG, "resumeTrip failed", it) }
            runCatching { startupCoroutine(this@TrackingService) }
                .exceptionOrNull()?.let { Log.w(TAG, "startup failed: ${it.message}") }
        }
        scope.launch { syncCoroutine(this@TrackingService) }
        scope.launch { catchUpCoroutine(this@TrackingService) }
        scope.launch { pollLoop() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        Log.i(TAG, "onDestroy")
        runBlocking { shutdownCoroutine(this@TrackingService) }
        runCatching { runBlocking { blindSpotController.teardown("service stop") } }
        actionReceiver?.let { runCatching { unregisterReceiver(it) } }
        actionReceiver = null
        locationListener?.let { l ->
            runCatching { (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(l) }
        }
        locationListener = null
        wakeLock?.let { runCatching { if (it.isHeld) it.release() } }
        wakeLock = null
        scope.cancel()
        i3Scope.cancel()
        isRunning.value = false
        runningFlag.value = false
        connected.value = false
        tracking.value = false
        if (instance === this) instance = null
        super.onDestroy()
    }

    private fun startInForeground() {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW).apply { setShowBadge(false) }
        )
        val contentIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(CHANNEL_NAME)
            .setContentText("Tracking trips and energy")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        try {
            val lm = getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
            val listener = LocationListener { loc -> currentLocation.value = loc }
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2_000L, 0f, listener, Looper.getMainLooper())
            locationListener = listener
            currentLocation.value = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (t: Throwable) {
            Log.w(TAG, "location updates unavailable: ${t.message}")
        }
    }

    /** Reads the car once a second and hands each snapshot to the tick collector. */
    private suspend fun pollLoop() {
        val tireReader = TireTempReader(EnergyDataFiles(applicationContext))
        var tires: TireTemps? = null
        var tiresReadAt = 0L
        val official = OfficialStatisticReader(applicationContext, helperClient)
        val live = LiveSignalPoller(helperClient)
        val reader = DiParsReader(
            official = { official.readViaShell() },
            live = { live.read() },
            tires = {
                // The tyre table is read from a copy of the energydata file, so once a minute.
                val now = System.currentTimeMillis()
                if (now - tiresReadAt >= TIRE_INTERVAL_MS) {
                    tiresReadAt = now
                    tires = with(tireReader) { scope.readTireTemps() }
                }
                tires
            },
        )
        flow {
            while (currentCoroutineContext().isActive) {
                val data = runCatching { reader.read() }
                    .onFailure { Log.w(TAG, "poll failed: ${it.message}") }
                    .getOrNull()
                connected.value = data != null
                if (data != null) emit(data)
                delay(POLL_INTERVAL_MS)
            }
        }.collect(TrackingLambda(this, scope))
    }

    // ── Members the tick calls ──

    /** Catch-up re-arm: the autoservice catch-up runs again. */
    suspend fun runCatchUpRearm(data: DiParsData) {
        catchUpCoroutine(this)
        batchingState.anchorSoc = null
        catchUpJournal.store.setPending(false)
        catchUpRearmed = false
    }

    /**
     * A charge whose power fell from above 1 kW to below it with the gun still in: the SOC at
     * that moment is the anchor, and a catch-up is awaited once the live SOC passes it.
     */
    suspend fun checkChargerRampDown(data: DiParsData) {
        val power = kotlin.math.abs(data.power ?: return)
        val gunIn = (data.chargeGunState ?: 0) != 0
        if (gunIn && lastChargePowerKw >= 1.0 && power < 1.0 && !awaitingCatchUp) {
            Log.i(TAG, "Charger ramp-down at SOC ${data.soc}")
            batchingState.anchorSoc = data.soc
            awaitingCatchUp = true
            catchUpJournal.anchor(data.soc, data.mileage, System.currentTimeMillis())
            catchUpLogger.log("anchor soc=${data.soc} mileageKm=${data.mileage}")
        }
        lastChargePowerKw = if (gunIn) power else 0.0
    }

    /** Periodic re-arm: the grants of kinds 0-2 are re-asserted where they were lost. */
    suspend fun runRearmPeriodic() {
        for (heal in rearmHeals) {
            runCatching { heal.ensureGranted("periodic") }
        }
    }

    suspend fun respawnHelperDaemon() {
        val failure = runCatching { helperBootstrap.restartDaemon() }.exceptionOrNull()
        Log.i(TAG, "Helper daemon respawn: ${failure ?: "ok"}")
    }

    /**
     * The session the tick belongs to: a new one starts on the first tick and after 30 minutes
     * without ticks. Its id is its start time.
     */
    fun sessionIdFor(now: Long, data: DiParsData): Long? {
        val start = sessionStartMs.value
        val sid = if (start == null || now - lastActiveTs > SESSION_GAP_MS) {
            startSession(now, data)
        } else start
        lastActiveTs = now
        if (prevMileageKm == null && data.mileage != null && data.mileage > 0.0) prevMileageKm = data.mileage
        if (prevEnergyKwh == null && data.totalElecConsumption != null) prevEnergyKwh = data.totalElecConsumption
        if (startSoc == null) startSoc = data.soc
        return sid
    }

    private fun startSession(now: Long, data: DiParsData): Long {
        sessionStartMs.value = now
        startSoc = data.soc
        prevMileageKm = data.mileage?.takeIf { it > 0.0 }
        prevEnergyKwh = data.totalElecConsumption
        synchronized(peakPowerLock) { peakPowerKw = 0.0 }
        Log.i(TAG, "Session started at $now")
        return now
    }

    /** Publishes the session figures of this tick. */
    fun updateTickState(data: DiParsData) {
        val active = (data.speed ?: 0) > 0 || data.powerState == 2
        // A tick only comes with car data (the reader gives none when no source answered).
        tracking.value = true
        activeFlag.value = active
        val dist = energyTracker.distanceKm()
        val kwh = energyTracker.rawConsumption()
        sessionDistanceKm.value = dist
        sessionEnergyKwh.value = kwh
        _liveWholeSession.value = sessionStartMs.value != null
        _liveTripStats.value = LiveTripStats(sessionStartMs.value, dist, kwh, energyTracker.vehicleElecEstimate(), peakPowerKw)
    }

    /** Stores the tick: odometer sample, energy buffer and the consumption shown on the widget. */
    suspend fun recordTick(now: Long, data: DiParsData, sessionId: Long?) {
        odometerRepository.recordSample(data.mileage, data.totalElecConsumption, data.soc, sessionId)
        energyBuffer.record(data.mileage, data.soc?.toDouble(), now)
        if (data.voltage12v != null) insightsManager.recordVoltage12v(now, data.voltage12v)
        OdometerMonitor.update(odometerRepository.estimateAt25())
    }

    /** One-shot on the first tick: a session persisted within the gap is resumed. */
    suspend fun detectSession(now: Long, data: DiParsData) {
        val persisted = sessionPersistence.load() ?: return
        if (now - persisted.lastActiveTs > SESSION_GAP_MS) return
        sessionStartMs.value = persisted.sessionStartedAt
        persisted.mileageStartKm?.let { prevMileageKm = it }
        persisted.elecStartKwh?.let { prevEnergyKwh = it }
        Log.i(TAG, "Session resumed from ${persisted.sessionStartedAt}")
    }

    /** Grant check of PermissionCallback kind 1: the media notification listener has access. */
    fun notificationListenerGranted(): Boolean {
        val cn = ComponentName(this, "com.fenvevia.norririx.media.MediaSessionListenerService")
        val manager = getSystemService(NotificationManager::class.java)
        // Returns false when NotificationManager is unavailable, as well as when access is
        // not granted.
        return manager != null && manager.isNotificationListenerAccessGranted(cn)
    }

    /** Grant check of PermissionCallback kind 0: the steering-wheel key accessibility service is on. */
    fun starServiceRunning(): Boolean {
        // The key service is asked for by name (it reads this service in turn), through the
        // accessibility manager's list of enabled services.
        val manager = getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        if (manager != null) {
            val name = ComponentName.unflattenFromString("com.fenvevia.norririx/com.fenvevia.norririx.cluster.SteeringWheelKeyService")
            if (name != null) {
                // A mask of -1 sets every feedback-type bit, so enabled services of all feedback
                // types are listed.
                for (info in manager.getEnabledAccessibilityServiceList(-1)) {
                    if (ComponentName.unflattenFromString(info.id ?: "") == name) return true
                }
            }
        }
        return false
    }

    /** A steering-wheel key bound to automation rules. */
    suspend fun handleSteeringKey(code: Int, callback: (Int) -> Unit) {
        app.norririx.control.FireSteeringKeyTask(this, code, callback).run()
    }

    companion object {
        private const val TAG = "TrackingService"
        private const val CHANNEL_ID = "tracking"
        private const val CHANNEL_NAME = "Trip tracking"
        private const val NOTIFICATION_ID = 1001
        private const val POLL_INTERVAL_MS = 1_000L
        private const val TIRE_INTERVAL_MS = 60_000L
        private const val SESSION_GAP_MS = 30 * 60_000L

        /** The running service, or null. */
        @Volatile
        var instance: TrackingService? = null
        val service: TrackingService? get() = instance

        /** The latest car snapshot; the other names are the same flow. */
        @JvmField val tripStateMachine = MutableStateFlow<DiParsData?>(null)
        val r0: StateFlow<DiParsData?> get() = tripStateMachine
        val trackingState: StateFlow<DiParsData?> get() = tripStateMachine
        val diParsFlow: StateFlow<DiParsData?> get() = tripStateMachine
        val dataFlow: StateFlow<DiParsData?> get() = tripStateMachine
        val liveData: StateFlow<DiParsData?> get() = tripStateMachine

        @JvmField val currentLocation = MutableStateFlow<Location?>(null)
        val locationFlow: StateFlow<Location?> get() = currentLocation

        @JvmField val _rangeKm = MutableStateFlow<Double?>(null)
        val rangeFlow: StateFlow<Double?> get() = _rangeKm
        @JvmField val _consumptionTrend = MutableStateFlow<Double?>(null)
        @JvmField val _energyTrend = MutableStateFlow<Double?>(null)

        @JvmField val sessionStartMs = MutableStateFlow<Long?>(null)
        val sessionStartFlow: StateFlow<Long?> get() = sessionStartMs
        fun sessionStartedAt(): StateFlow<Long?> = sessionStartMs
        @JvmField val sessionDistanceKm = MutableStateFlow<Double?>(null)
        val tripDistanceFlow: StateFlow<Double?> get() = sessionDistanceKm
        @JvmField val sessionEnergyKwh = MutableStateFlow<Double?>(null)
        val tripEnergyKwh: StateFlow<Double?> get() = sessionEnergyKwh

        @JvmField val isRunning = MutableStateFlow(false)
        @JvmField val connected = MutableStateFlow(false)
        @JvmField val tracking = MutableStateFlow(false)
        private val _liveWholeSession = MutableStateFlow(false)
        fun liveWholeSession(): StateFlow<Boolean> = _liveWholeSession
        private val _liveTripStats = MutableStateFlow(LiveTripStats())
        val liveTripStats: StateFlow<LiveTripStats> get() = _liveTripStats
        @JvmField val sessionTripCount = MutableStateFlow(0)
        @JvmField val sessionStats = MutableStateFlow(SessionStats())

        /** Service state flags written by ActiveTask and read by PermissionCallback. */
        @JvmField val serviceState = isRunning
        @JvmField val runningFlag = MutableStateFlow(false)
        @JvmField val grantedFlag = MutableStateFlow(false)
        @JvmField val activeFlag = MutableStateFlow(false)
        @JvmField val statusText = MutableStateFlow("")

        /** true: autoservice answers; false: unavailable; null: no answer yet. */
        @JvmStatic
        fun autoserviceStateOf(status: AutoserviceStatus): Boolean? = when (status) {
            AutoserviceStatus.OK -> true
            AutoserviceStatus.AUTOSERVICE_UNAVAILABLE -> false
            AutoserviceStatus.SENTINEL -> null
        }

        @JvmStatic
        fun start(context: Context) {
            try {
                context.startForegroundService(Intent(context, TrackingService::class.java))
            } catch (t: Throwable) {
                Log.w(TAG, "start failed: ${t.message}")
            }
        }
    }
}
