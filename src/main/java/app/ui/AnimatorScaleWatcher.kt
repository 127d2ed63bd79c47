/*
 * Emits the global animator duration scale as a stream. The observer is registered for uri, and
 * each time the poller's awaitNext returns true the scale is read again and emitted. The observer
 * is unregistered however the loop ends, including on cancellation or an exception.
 */
package app.ui

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.Settings
import app.channel.FlowSource
import app.channel.Poller
import app.flow.FlowCollector

class AnimatorScaleWatcher(
    private val resolver: ContentResolver,
    private val uri: Uri,
    private val observer: FocusObserver,
    private val source: FlowSource,
    private val context: Context
) {
    suspend fun run(collector: FlowCollector<Any>) {
        resolver.registerContentObserver(uri, false, observer)
        try {
            val poller = Poller(source)
            while (poller.awaitNext()) {
                poller.reset()
                // Falls back to 1.0 when the setting has no value.
                val scale = Settings.Global.getFloat(
                    context.contentResolver,
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1.0f
                )
                collector.emit(scale)
            }
        } finally {
            resolver.unregisterContentObserver(observer)
        }
    }
}
