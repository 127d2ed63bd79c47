package app.split

import android.content.SharedPreferences
import android.os.Build

/**
 * Persisted split-launch freeform-feasibility verdict and its reboot-confirmation state.
 *
 * The stored state is keyed by [SCHEMA] plus a [fingerprint] of the device/build it was
 * observed on, and is treated as invalid on any change to either.
 *
 * [bootCounter] supplies the device boot count; a value of 0 or less means it is unknown.
 */
internal class SplitVerdictStore(
    private val prefs: SharedPreferences,
    private val bootCounter: () -> Int,
) {
    // Identifies the device/build a verdict was recorded on.
    val fingerprint: () -> String = { "${Build.DEVICE}|${Build.VERSION.SDK_INT}|${Build.VERSION.INCREMENTAL}" }

    /** Clears the seen-boot, unsupported and retry-boot keys. */
    fun clearPendingFlags() {
        // Shares the companion LOCK with every other access, so a clear never interleaves with a
        // boot update in any instance of this class. It uses a plain editor, so the schema and
        // fingerprint stamp is left as it was.
        synchronized(LOCK) {
            prefs.edit().remove(KEY_SEEN_BOOT).remove(KEY_UNSUPPORTED).remove(KEY_RETRY_BOOT).apply()
        }
    }

    /**
     * True if [prefs] holds a verdict written by this schema for this fingerprint.
     * Called only from callers already inside [LOCK].
     */
    private fun isVerdictValid(): Boolean =
        prefs.getInt(KEY_SCHEMA, -1) == SCHEMA &&
            prefs.getString(KEY_FP, "") == fingerprint()

    /**
     * Accounts for a reboot for the verdict. While a reboot-pending flag is set, the first
     * boot seen is recorded; a later boot while the flag is still set marks freeform as
     * unsupported and returns true. Without a pending flag the recorded boot is dropped.
     *
     * A stale verdict (schema or fingerprint mismatch) has its pending keys cleared first;
     * a blank fingerprint clears the unsupported and seen-boot keys. Returns false and
     * changes nothing further when the boot count is unknown (0 or less).
     */
    fun updateBootState(): Boolean = synchronized(LOCK) {
        // verdictEditor re-stamps the current schema and fingerprint. After this branch the store
        // is valid again for this build, with the old verdict gone.
        if (!isVerdictValid()) {
            // Stale fingerprint/schema invalidates all three keys.
            verdictEditor()
                .remove(KEY_SEEN_BOOT)
                .remove(KEY_UNSUPPORTED)
                .remove(KEY_RETRY_BOOT)
                .apply()
        }
        // With a blank fingerprint, isUnsupported is always false, so no verdict is kept or
        // counted.
        if (fingerprint.invoke().isBlank()) {
            if (prefs.contains(KEY_UNSUPPORTED) || prefs.contains(KEY_SEEN_BOOT)) {
                verdictEditor()
                    .remove(KEY_UNSUPPORTED)
                    .remove(KEY_SEEN_BOOT)
                    .apply()
            }
            return false
        }
        val boot = bootCounter()
        // An unknown boot count leaves every key untouched, including any recorded seen-boot.
        if (boot <= 0) return false
        // This class only reads these two pending flags. It never sets them, and stale-verdict
        // clearing never removes them.
        val pending = prefs.getBoolean(KEY_REBOOT_PENDING, false) ||
            prefs.getBoolean(KEY_FREEFORM_REBOOT_PENDING, false)
        if (!pending) {
            if (prefs.contains(KEY_SEEN_BOOT)) verdictEditor().remove(KEY_SEEN_BOOT).apply()
            return false
        }
        val seen = prefs.getInt(KEY_SEEN_BOOT, 0)
        // A recorded boot below the current one means a reboot happened while still pending. For
        // example, seen 5 and boot 6 marks it unsupported. A seen of 0 means none recorded. A seen
        // above the boot (say 7 against 6) falls through and is overwritten with 6.
        if (seen in 1..<boot) {
            // A second boot while still pending: freeform is unsupported.
            verdictEditor()
                .putBoolean(KEY_UNSUPPORTED, true)
                .remove(KEY_SEEN_BOOT)
                .apply()
            return true
        }
        // First boot while pending: record it.
        if (seen != boot) verdictEditor().putInt(KEY_SEEN_BOOT, boot).apply()
        return false
    }

    /** Editor that also stamps the current schema and fingerprint, so every write keeps
     *  the stored state valid for this build. */
    private fun verdictEditor(): SharedPreferences.Editor = prefs.edit()
        .putInt(KEY_SCHEMA, SCHEMA)
        .putString(KEY_FP, fingerprint())

    /**
     * Spends the one retry slot of the unsupported state for the current boot.
     * Returns `false` when the verdict is not unsupported, or when this boot's retry slot was
     * just recorded. Returns `true` (split stays blocked) when the boot count is unknown,
     * the slot was already spent in this boot, or the write failed.
     */
    fun markRetryBoot(): Boolean = synchronized(LOCK) {
        if (!isUnsupported()) return false
        val boot = bootCounter()
        // An unknown boot count cannot prove a fresh boot, so split stays blocked.
        if (boot <= 0) return true
        if (prefs.getInt(KEY_RETRY_BOOT, 0) == boot) return true
        // Uses commit rather than apply so a failed write is seen at once and reported as still
        // blocked.
        return !verdictEditor().putInt(KEY_RETRY_BOOT, boot).commit()
    }

    /**
     * True once freeform split has been recorded as unsupported for this schema and
     * fingerprint; always false with a blank fingerprint.
     */
    internal fun isUnsupported(): Boolean = synchronized(LOCK) {
        // The blank-fingerprint check comes first, so a build without an identity never reports
        // unsupported.
        fingerprint.invoke().isNotBlank() &&
            isVerdictValid() &&
            prefs.getBoolean(KEY_UNSUPPORTED, false)
    }

    private companion object {
        // One process-wide monitor for every read and write of the keys below.
        val LOCK = Any()

        /**
         * Raising this invalidates every stored verdict, because isVerdictValid compares against
         * it.
         */
        const val SCHEMA = 1

        const val KEY_SCHEMA = "split_ff_verdict_schema"
        const val KEY_FP = "split_ff_verdict_fp"
        const val KEY_SEEN_BOOT = "split_ff_seen_boot"
        const val KEY_UNSUPPORTED = "split_ff_unsupported"
        const val KEY_RETRY_BOOT = "split_ff_retry_boot"

        /**
         * These keys carry no schema or fingerprint stamp of their own.
         */
        const val KEY_REBOOT_PENDING = "split_freeform_reboot_pending"
        const val KEY_FREEFORM_REBOOT_PENDING = "freeform_reboot_pending"
    }
}
