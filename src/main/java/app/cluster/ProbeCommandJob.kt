package app.cluster

/**
 * Background coroutine: run a single [ProbeCommand] on this client.
 */
internal suspend fun ProbeClient.probeCommandJob(probeCommand: ProbeCommand) {
    // Exceptions from runCommand propagate to the scope that launched this job.
    runCommand(probeCommand)
}
