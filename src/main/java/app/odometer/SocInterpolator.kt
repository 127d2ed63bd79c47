package app.odometer

/**
 * SoC-based energy baseline.
 *
 * Keeps an anchor (SoC percentage and total elec value) and reports the energy used since it.
 *
 * - [update] moves the anchor to the current total elec value whenever the time value
 *   or the SoC changes.
 * - [estimate] returns total elec minus the anchor's value while the SoC still equals the
 *   anchor's; otherwise, or when that difference is negative, it returns 0.
 *
 * Persists the anchor so it survives app process death.
 */
class SocInterpolator(private val store: SocStore) {

    @Volatile private var anchor: SocAnchor? = readPersistedAnchor()
    @Volatile private var lastTIME: Long? = null

    private fun readPersistedAnchor(): SocAnchor? {
        val prefs = store.prefs
        // Both keys are required. With no persisted anchor, estimate returns 0 until update runs.
        if (!prefs.contains("soc_interp_last_soc") || !prefs.contains("soc_interp_total_elec_bits")) return null
        val soc = prefs.getInt("soc_interp_last_soc", 0)
        // The Double is kept as its raw bit pattern in a long, so it round-trips exactly.
        val elec = java.lang.Double.longBitsToDouble(prefs.getLong("soc_interp_total_elec_bits", 0L))
        return SocAnchor(elec, soc)
    }

    @Synchronized
    fun estimate(totalElec: Double?, soc: Int?): Double {
        val current = anchor ?: return 0.0
        // Example: with the anchor at SoC 80 and 10.0, estimate(12.5, 80) gives 2.5 and
        // estimate(12.5, 79) gives 0.
        if (totalElec == null || soc == null || soc != current.soc) return 0.0
        val delta = totalElec - current.elec
        if (delta < 0.0) return 0.0
        return delta
    }

    private fun saveAnchor(totalElec: Double, soc: Int) {
        anchor = SocAnchor(totalElec, soc)
        store.prefs.edit()
            .putInt("soc_interp_last_soc", soc)
            .putLong("soc_interp_total_elec_bits", java.lang.Double.doubleToRawLongBits(totalElec))
            .apply()
    }

    @Synchronized
    fun update(soc: Int?, totalElec: Double?, time: Long?) {
        if (soc == null || totalElec == null) return

        // lastTIME is not persisted, so the first non-null time after a restart always re-anchors.
        if (time != lastTIME) {
            lastTIME = time
            saveAnchor(totalElec, soc)
            return
        }

        // With the same time and the same SoC the anchor stays, so the estimate keeps growing.
        if (anchor?.soc == soc) return

        saveAnchor(totalElec, soc)
    }
}
