package app.cluster

import android.util.Log

/**
 * Background coroutine: set a dicar_set key back to [originalValue] and log the reply code,
 * or "noanswer" when there was none.
 */
internal suspend fun ProbeClient.dicarSetRestoreJob(setName: String, originalValue: Int, code: Int) {
    // runCatching keeps a throwing send from escaping this job; the failure is logged and then
    // reported as noanswer.
    val result = runCatching { transport.send(code, originalValue, StatusDecoder) }
    result.exceptionOrNull()?.let { Log.w("ClusterProbe", "probe dicar_set restore threw", it) }
    log("probe dicar_set: $setName restored=$originalValue rc=${result.getOrNull()?.toString() ?: "noanswer"}")
}
