/*
 * Suspend function object that starts the given stage activity's session manager when invoked; the
 * scope argument goes unused.
 */
package app.split

import com.fenvevia.norririx.split.SplitStageActivity
import kotlinx.coroutines.CoroutineScope

class SessionStartLambda(
    private val activity: SplitStageActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sessionManager.start()
    }
}
