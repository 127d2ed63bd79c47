package app.navi.lane

import android.content.Context
import android.widget.RemoteViews
import app.blindspot.BranchFunction
import kotlin.jvm.internal.Ref

/**
 * Builds the view from [remoteViews] via [RemoteViewsBuilder.build], stores the
 * result in [holder] and then wakes every thread waiting on [lock].
 */
internal class ViewUpdateTask(
    private val holder: Ref.ObjectRef<Any?>,
    private val context: Context,
    private val remoteViews: RemoteViews,
    private val source: BranchFunction,
    private val useCache: Boolean,
    private val lock: Any
) : Runnable {
    override fun run() {
        holder.element = RemoteViewsBuilder.build(context, remoteViews, source, useCache)
        // The holder is set before notifying, so woken waiters see the result. Calling notifyAll
        // outside synchronized(lock) would throw IllegalMonitorStateException.
        synchronized(lock) { (lock as Object).notifyAll() }
    }
}
