package app.settings2

/**
 * Each read is caught on its own, so one failing read nulls only its field.
 */
suspend fun HomeViewModel.loadDiagnostics(): HelperDiagnostics {
    return HelperDiagnostics(
        helperAlive = runCatching { helperClient.isClear() }.getOrNull(),
        batterySeats = runCatching { helperClient.readBatch(CalculateContinuation.batch) }.getOrNull(),
        chargingRegs = runCatching { helperClient.readBatch(SignalFormatter.SIGNAL_ENTRIES) }.getOrNull(),
        dustRegs = runCatching { helperClient.readBatch(SignalFormatter2.signalInfos) }.getOrNull(),
    )
}
