/*
 * Binds a result callback for one key to a lifecycle owner's events. On start, the callback and
 * its contract are put into the registry and any waiting result is delivered. On stop, the
 * callback is taken out, and on destroy, the key is unregistered.
 */
package activity

import app.contract.ResultContract
import app.registry.ResultRegistry
import app.settings.CallbackDispatcher
import app.trips.ui.getParcelableCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ActivityResultObserver<I : Any?, O : Any?>(
    private val registry: ResultRegistry,
    private val key: String,
    private val callback: CallbackDispatcher<O?>,
    private val contract: ResultContract<I?, O?>
) : LifecycleEventObserver {

    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        if (Event.ON_START == event) {
            registry.keyToCallback[key] = CallbackAndContract(callback, contract)
            // A pending result is already typed output and goes to the callback as is. It is
            // removed first so it is delivered once.
            if (registry.pendingResults.containsKey(key)) {
                @Suppress("UNCHECKED_CAST")
                val typedPendingResult = registry.pendingResults[key] as O
                registry.pendingResults.remove(key)
                callback.onResult(typedPendingResult)
            }

            // A raw ActivityResult kept in savedState still needs the contract to parse it into
            // output.
            val parcelableResult = getParcelableCompat(key, registry.savedState) as ActivityResult?
            if (parcelableResult != null) {
                registry.savedState.remove(key)
                callback.onResult(contract.parseResult(parcelableResult.data, parcelableResult.resultCode))
            }
        } else if (Event.ON_STOP == event) {
            registry.keyToCallback.remove(key)
        } else if (Event.ON_DESTROY == event) {
            registry.unregister(key)
        }
    }
}
