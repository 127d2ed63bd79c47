package app.settings2

/**
 * UI state of the settings screen.
 */
data class SettingsUiState(
    // ── Battery & tariffs ─────────────────────────────────────────────────────
    val batteryCapacity: String,
    val homeTariff: String,
    val dcTariff: String,

    // ── Units & currency ──────────────────────────────────────────────────────
    val units: String,
    val currency: String,
    val currencySymbol: String,

    // ── Import / Export status ────────────────────────────────────────────────
    val exportStatus: String?,
    val importStatus: String?,

    // ── Update ────────────────────────────────────────────────────────────────
    val appVersion: String,
    val updateStatus: String?,
    val updateDialogState: OffsetRange,
    val showUpdateDialog: Boolean,

    // ── Diagnostics ───────────────────────────────────────────────────────────
    val diagnosticLog: String?,
    val logSaveStatus: String?,
    val isRecordingLogs: Boolean,

    // ── Trip cost ─────────────────────────────────────────────────────────────
    val tripCostTariff: String,

    // ── Consumption ───────────────────────────────────────────────────────────
    val consumptionGood: String,
    val consumptionBad: String,

    // ── Range calculation method ───────────────────────────────────────────────
    val rangeCalcMethod: String,
    val manualRangeTable: List<SocRangePoint>,
    val showManualRangeTableDialog: Boolean,

    // ── Last boot ──────────────────────────────────────────────────────────────
    val lastBootInfo: String?,
    val chainLog: String?,

    // ── Tariff ─────────────────────────────────────────────────────────────────
    val tariffSaveStatus: String?,

    // ── Recalculation ──────────────────────────────────────────────────────────
    val recalcStatus: String?,
    val showRecalcConfirm: Boolean,

    // ── Dev mode ───────────────────────────────────────────────────────────────
    val devModeUnlocked: Boolean,

    // ── Update ─────────────────────────────────────────────────────────────────
    val autoCheckUpdates: Boolean,

    // ── ABRP Telemetry ─────────────────────────────────────────────────────────
    val abrpTelemetryEnabled: Boolean,
    val abrpApiKey: String,
    val abrpUserToken: String,
    val abrpCarModel: String,
    val abrpSendLocation: Boolean,
    val abrpSaveStatus: String?,

    // ── Configuration import/export ──────────────────────────────────────────
    val configStatus: String?,
    val shareCode: String?,

    // ── FID dump ─────────────────────────────────────────────────────────────
    val fidDumpStatus: String?,

    // ── Map ───────────────────────────────────────────────────────────────────
    val mapTileSource: String,
)
