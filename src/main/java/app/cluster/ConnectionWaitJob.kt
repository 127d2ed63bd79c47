package app.cluster

import android.os.IBinder
import kotlinx.coroutines.CompletableDeferred

/**
 * Background coroutine: suspend until the deferred is completed with the service binder.
 */
internal suspend fun CompletableDeferred<IBinder?>.connectionWaitJob() = await()
