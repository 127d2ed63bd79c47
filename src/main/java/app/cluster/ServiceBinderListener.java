/*
 * Bridges a service binding to a CompletableDeferred. The deferred completes with the binder when
 * the service connects, or with null when the binding yields no binder.
 */
package app.cluster;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceBinderListener implements ServiceConnection {
	public ServiceBinderListener(kotlinx.coroutines.CompletableDeferred<IBinder> binderContinuation) {
		this.listener = binderContinuation;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		// complete returns false and changes nothing if the deferred already has a value, so a
		// repeated connection keeps the first binder.
		this.listener.complete(iBinder);
	}

	/**
	 * A disconnection leaves the deferred as it is.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
	}

	@Override
	public final void onNullBinding(ComponentName componentName) {
		this.listener.complete(null);
	}

	public final kotlinx.coroutines.CompletableDeferred<IBinder> listener;
}
