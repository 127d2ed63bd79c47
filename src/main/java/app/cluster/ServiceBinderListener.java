package app.cluster;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceBinderListener implements ServiceConnection {
	public ServiceBinderListener(R4.q_2 binderContinuation) {
		this.listener = binderContinuation;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		this.listener.S(iBinder);
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
	}

	/**
	 * A null binding forwards null, so listener may receive either a binder or null. A disconnect
	 * forwards nothing.
	 */
	@Override
	public final void onNullBinding(ComponentName componentName) {
		this.listener.S(null);
	}

	public final R4.q_2 listener;
}
