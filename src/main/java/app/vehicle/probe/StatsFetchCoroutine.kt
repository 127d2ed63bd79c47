package app.vehicle.probe

/**
 * Reads the official statistics once and caches them with the time of the read.
 * A failed read leaves the previous cache untouched.
 */
internal class StatsFetchCoroutine(
    private val repository: VehicleStatusReader,
) {
    suspend fun fetch() {
        // Any exception from the read becomes null, so fetch never throws and the previous cache
        // stays.
        val stats = runCatching { repository.officialStatisticReader.readViaShell() }.getOrNull()
        if (stats != null) {
            repository.cachedOfficialStats = stats
            repository.cachedOfficialAt = System.currentTimeMillis()
        }
    }
}
