/*
 * Gathers HelperDiagnostics from three helperClient probes, a liveness check and two batch reads;
 * runCatching turns any failing probe into null rather than throwing.
 */
package app.settings2

internal suspend fun HomeViewModel.helperDiagnostics(): HelperDiagnostics {
    return HelperDiagnostics(
        alive = runCatching { helperClient.isClear() }.getOrNull(),
        batteryFids = runCatching { helperClient.readBatch(SignalFormatter.SIGNAL_ENTRIES as List<app.device.register.BatchReadItem>) }.getOrNull(),
        cameraFids = runCatching { helperClient.readBatch(SignalFormatter2.signalInfos as List<app.device.register.BatchReadItem>) }.getOrNull(),
    )
}
