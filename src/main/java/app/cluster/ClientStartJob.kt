package app.cluster

/**
 * Background coroutine: start this client.
 */
internal suspend fun ProbeClient.clientStartJob() {
    // Exceptions from start propagate to the scope that launched this job.
    start()
}
