/*
 * Suspends the caller until the given job completes, using Job.join.
 */
package app.split

import kotlinx.coroutines.Job

suspend fun watch(job: Job) = job.join()
