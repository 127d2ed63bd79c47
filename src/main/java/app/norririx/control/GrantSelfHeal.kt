package app.norririx.control

import android.util.Log
import kotlinx.coroutines.delay

/**
 * Re-asserts one privileged grant until it sticks (or we run out of tries),
 * recording the outcome.
 */
class GrantSelfHeal(
    private val permission: String,
    private val check: () -> Boolean,
    private val action: suspend () -> Boolean,
) {
    companion object {
        private const val TAG = "GrantSelfHeal"
        private const val MAX_TRIES = 6
        private const val REASSERT_DELAY_MS = 5_000L

        /**
         * Lives in the companion, so all instances share one lock and one pool.
         */
        @JvmField val lock = Any()
        private val pool = ArrayDeque<Event>(16)

        fun recordResult(permission: String, reason: String, tries: Int, reasserts: List<Boolean>, granted: Boolean) =
            synchronized(lock) {
                // Keeps at most 16 entries, dropping the oldest
                if (pool.size >= 16) pool.removeFirst()
                pool.addLast(Event(System.currentTimeMillis(), permission, reason, tries, reasserts, granted))
            }

        /** The recorded outcomes, oldest first; read under the same lock as recordResult. */
        fun history(): List<Event> = synchronized(lock) { pool.toList() }
    }

    suspend fun ensureGranted(reason: String) {
        val reasserts = mutableListOf<Boolean>()
        var tries = 0
        while (tries < MAX_TRIES) {
            // A check that throws counts as not granted.
            val already = runCatching { check() }.getOrDefault(false)
            if (already) {
                // Logged only when at least one re-assert came before this check.
                if (tries > 0) {
                    Log.i(TAG, "$permission confirmed granted ($reason, try ${tries + 1})")
                }
                // Counts checks made; granted on the first check records 1.
                recordResult(permission, reason, tries + 1, reasserts, true)
                return
            }
            val issued = runCatching { action() }.getOrDefault(false)
            reasserts += issued
            Log.i(TAG, "$permission not granted; re-asserted ($reason, try ${tries + 1}) -> $issued")
            // Gives the grant time to take effect; at worst 6 × 5 s = 30 s before the final check.
            delay(REASSERT_DELAY_MS)
            tries++
        }
        // final check after the last wait
        val finalCheck = runCatching { check() }.getOrDefault(false)
        if (!finalCheck) {
            Log.w(TAG, "$permission still not granted after $MAX_TRIES tries ($reason)")
        }
        // Records MAX_TRIES with whatever the final check returned.
        recordResult(permission, reason, MAX_TRIES, reasserts, finalCheck)
    }
}
