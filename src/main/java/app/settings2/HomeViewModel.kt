package app.settings2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.backup.BackupManager
import app.device.register.HelperBootstrap
import app.device.register.HelperClient2
import app.device.register.SeatChannelStore
import app.energy.EnergyDataDeadDetector
import app.norririx.control.CatchUpJournal
import app.norririx.control.CatchUpLogger
import app.vehicle.probe.OfficialStatisticReader
import app.vehicle.probe.VehicleSource
import app.repository.SettingsRepository
import com.fenvevia.norririx.R
import com.fenvevia.norririx.service.TrackingService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import tracking.FidSubscriptionManager

/** View model of the settings screen. */
@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val settingsRepository2: SettingsRepository,
    val backupManager: BackupManager,
    val logRecorder: LogRecorder,
    val helperClient2: HelperClient2,
    val helperBootstrap: HelperBootstrap,
    val vehicleSource: VehicleSource,
    @JvmField val energyDataDeadDetector: EnergyDataDeadDetector,
    @JvmField val seatChannelStore: SeatChannelStore,
) : ViewModel() {

    val settingsRepository: SettingsRepository get() = settingsRepository2
    val helperClient: HelperClient2 get() = helperClient2
    val officialStatisticReader: OfficialStatisticReader get() = vehicleSource.officialStatisticReader
    val catchUpJournal: CatchUpJournal by lazy { CatchUpJournal(context) }
    val catchUpLogger: CatchUpLogger by lazy { CatchUpLogger(settingsRepository2) }
    val liveSnapshotSource: LiveSnapshotSource by lazy { LiveSnapshotSource(officialStatisticReader, helperClient2) }
    /** The running tracking service's manager; with no service, an empty one. */
    val fidSubscriptionManager: FidSubscriptionManager
        get() = TrackingService.instance?.fidSubscriptionManager ?: FidSubscriptionManager()

    val _state = MutableStateFlow(
        SettingsUiState(
            batteryCapacity = "72.9", homeTariff = "0.20", dcTariff = "0.73",
            units = "km", currency = "CNY", currencySymbol = "\u00a5",
            exportStatus = null, importStatus = null,
            appVersion = appVersion(context), updateStatus = null, updateDialogState = OffsetRange, showUpdateDialog = false,
            diagnosticLog = null, logSaveStatus = null, isRecordingLogs = false,
            tripCostTariff = "home",
            consumptionGood = "20", consumptionBad = "30",
            rangeCalcMethod = "auto", manualRangeTable = emptyList(), showManualRangeTableDialog = false,
            lastBootInfo = null, chainLog = null,
            tariffSaveStatus = null,
            recalcStatus = null, showRecalcConfirm = false,
            devModeUnlocked = false,
            autoCheckUpdates = false,
            abrpTelemetryEnabled = false, abrpApiKey = "", abrpUserToken = "", abrpCarModel = "", abrpSendLocation = false, abrpSaveStatus = null,
            configStatus = null, shareCode = null,
            fidDumpStatus = null,
            mapTileSource = "amap",
        )
    )
    val state: MutableStateFlow<SettingsUiState> get() = _state
    val stateFlow: MutableStateFlow<SettingsUiState> get() = _state

    private var taps = 0

    init {
        viewModelScope.launch { loadSettings() }
        viewModelScope.launch { refreshTrigger() }
    }

    fun refresh() {
        viewModelScope.launch { loadSettings() }
    }

    suspend fun startLogRecording() {
        logRecorder.start()
        _state.update { it.copy(isRecordingLogs = true, logSaveStatus = null) }
    }

    suspend fun stopLogRecording() {
        val file = withContext(Dispatchers.IO) { runCatching { logRecorder.stop() } }
        val status = file.fold(
            { f -> f?.let { context.getString(R.string.settings_log_recording_saved, it.absolutePath) } },
            { e -> context.getString(R.string.settings_error_with_message, e.message ?: "?") },
        )
        _state.update { it.copy(isRecordingLogs = false, logSaveStatus = status) }
    }

    /**
     * The picked home background (DashboardSettingsHandler mode 0): copied to
     * filesDir/dashboard_bg.jpg, its path saved in prefs "settings_ui" as dashboard_bg_path.
     */
    suspend fun saveBackgroundImage(uri: Uri) {
        val prefs = context.getSharedPreferences("settings_ui", 0)
        val result = runCatching {
            val f = File(context.filesDir, "dashboard_bg.jpg")
            val input = context.contentResolver.openInputStream(uri) ?: throw IOException("open failed")
            input.use { i -> FileOutputStream(f).use { o -> i.copyTo(o) } }
            prefs.edit().putString("dashboard_bg_path", f.absolutePath).apply()
        }
        withContext(Dispatchers.Main) {
            Toast.makeText(context, if (result.isSuccess) "主页背景已更新" else "主页背景保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    suspend fun updateBatteryCapacity(s: String) {
        settingsRepository2.saveSetting("battery_capacity_kwh", s)
    }

    /** Seven taps on the version row unlock the developer rows. */
    fun registerTap() {
        taps++
        if (taps >= 7) _state.update { it.copy(devModeUnlocked = true) }
    }

    // ── Launch bodies of the config and share-code actions ──

    /** Config export (ExportSettingsAction): ZIP into Downloads, status line with its path. */
    fun exportSettings() {
        viewModelScope.launch(Dispatchers.IO) { exportSettingsAction() }
    }

    suspend fun exportSettingsAction() {
        _state.update { it.copy(configStatus = context.getString(R.string.settings_export_in_progress)) }
        try {
            val absolutePath = backupManager.createBackupZip().absolutePath
            _state.update { it.copy(configStatus = context.getString(R.string.settings_config_export_done, absolutePath)) }
        } catch (e: Exception) {
            _state.update { it.copy(configStatus = context.getString(R.string.settings_error_with_message, e.message ?: "?")) }
        }
    }

    /** Config restore (RestartAppAction): restore, relaunch the app and exit the process. */
    fun restoreSettings(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) { restartAppAction(uri) }
    }

    suspend fun restartAppAction(uri: Uri) {
        _state.update { it.copy(configStatus = context.getString(R.string.settings_export_in_progress)) }
        try {
            backupManager.restoreBackup(uri)
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            launch?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (launch != null) context.startActivity(launch)
            Runtime.getRuntime().exit(0)
        } catch (e: Exception) {
            _state.update { it.copy(configStatus = context.getString(R.string.settings_error_with_message, e.message ?: "?")) }
        }
    }

    /** Share-code export (LoadSettingsAction = EnableFlagCoroutine). */
    fun exportShareCode() {
        viewModelScope.launch(Dispatchers.IO) { loadSettingsAction() }
    }

    suspend fun loadSettingsAction() {
        _state.update { it.copy(shareCode = null) }
        val code = runCatching { BackupManager.serializePrefs(backupManager) }.getOrNull()
        _state.update { it.copy(shareCode = code) }
    }

    /** Clears the shown share code (DisableFlagCoroutine). */
    fun clearShareCode() {
        _state.update { it.copy(shareCode = null) }
    }

    /** Share-code import (ImportShareCodeAction). */
    fun importShareCode(code: String) {
        viewModelScope.launch(Dispatchers.IO) { importShareCodeAction(code) }
    }

    suspend fun importShareCodeAction(shareCode: String) {
        val ok = runCatching { BackupManager.restorePrefs(backupManager, shareCode) }.getOrDefault(false)
        val msg = context.getString(
            if (ok) R.string.settings_share_code_import_ok else R.string.settings_error_with_message,
            if (ok) "" else "invalid share code",
        )
        _state.update { it.copy(configStatus = msg) }
    }

    /** Diagnostics dump (DiagnosticDump.kt) into Downloads; its path or error on the status line. */
    fun writeDiagnostics() {
        viewModelScope.launch(Dispatchers.IO) {
            _state.update { it.copy(fidDumpStatus = context.getString(R.string.settings_export_in_progress)) }
            val status = try {
                val dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS)
                if (!dir.exists()) dir.mkdirs()
                val ts = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(java.util.Date())
                val file = File(dir, "norririx_diagnostics_$ts.txt")
                dumpDiagnostics(file)
                context.getString(R.string.settings_diag_done, file.absolutePath)
            } catch (e: Exception) {
                context.getString(R.string.settings_error_with_message, e.message ?: "?")
            }
            _state.update { it.copy(fidDumpStatus = status) }
        }
    }

    companion object {
        private fun appVersion(context: Context): String = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
