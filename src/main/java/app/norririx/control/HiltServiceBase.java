/*
 * Gives three Android services one Hilt injection path: each lazily builds a
 * ServiceComponentManager, exposes its generated component, and in onCreate injects itself once.
 * managerInstance creates the manager under a per-instance lock with double-checked locking, and
 * componentManager and generatedComponent both go through it, so every caller on an instance
 * shares one manager. onCreate casts the generated component to the entry point that matches kind,
 * casts this to the matching service class and calls the matching inject method on
 * ServiceComponentImpl.
 */
package app.norririx.control;

import android.app.Service;

import com.fenvevia.norririx.ServiceComponentImpl;
import com.fenvevia.norririx.service.DradaNoService;
import com.fenvevia.norririx.service.RadarOverlayService;
import com.fenvevia.norririx.service.TrackingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

// Shared base of three services; kind picks which one is injected
public abstract class HiltServiceBase extends Service implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked null test in managerInstance sees a manager fully published by
     * another thread.
     */
    public volatile ServiceComponentManager manager;
    /**
     * 0 is DradaNoService, 1 is RadarOverlayService, and any other value is TrackingService. It
     * must match the concrete subclass, or the casts in onCreate throw.
     */
    public final int kind;
    /**
     * Monitor used only by managerInstance while creating manager.
     */
    public final Object lock;
    /**
     * Set once injection starts, so a repeated onCreate on the same instance skips injecting.
     */
    public boolean injected;

    public HiltServiceBase(int kind) {
        this.kind = kind;
        lock = new Object();
        injected = false;
    }

    public final ServiceComponentManager managerInstance() {
        // All three branches do the same work; kind makes no difference here.
        switch (kind) {
            case 0:
                if (manager == null) {
                    Object lock = this.lock;
                    synchronized (lock) {
                        // Rechecked inside the lock because another thread may have created the
                        // manager between the first test and acquiring the lock.
                        if (manager == null) {
                            manager = new ServiceComponentManager(this);
                        }
                    }
                }
                return manager;
            case 1:
                if (manager == null) {
                    Object lock = this.lock;
                    synchronized (lock) {
                        if (manager == null) {
                            manager = new ServiceComponentManager(this);
                        }
                    }
                }
                return manager;
            default:
                if (manager == null) {
                    Object lock = this.lock;
                    synchronized (lock) {
                        if (manager == null) {
                            manager = new ServiceComponentManager(this);
                        }
                    }
                }
                return manager;
        }
    }

    @Override
    public final GeneratedComponentManager componentManager() {
        switch (kind) {
            case 0:
                return managerInstance();
            case 1:
                return managerInstance();
            default:
                return managerInstance();
        }
    }

    @Override
    public final Object generatedComponent() {
        switch (kind) {
            case 0:
                return managerInstance().generatedComponent();
            case 1:
                return managerInstance().generatedComponent();
            default:
                return managerInstance().generatedComponent();
        }
    }

    @Override
    public void onCreate() {
        switch (kind) {
            case 0:
                // The flag is set before injecting, so an injection that throws is not retried by
                // a later onCreate.
                if (!injected) {
                    injected = true;
                    DradaNoEntryPoint entryPoint = (DradaNoEntryPoint) generatedComponent();
                    DradaNoService service = (DradaNoService) UnsafeCasts.unsafeCast(this);
                    ((ServiceComponentImpl) entryPoint).injectDradaNoService(service);
                }
                // Fields are injected before super.onCreate runs, so a subclass onCreate that
                // calls super first sees them set.
                super.onCreate();
                return;
            case 1:
                if (!injected) {
                    injected = true;
                    RadarOverlayEntryPoint entryPoint = (RadarOverlayEntryPoint) generatedComponent();
                    RadarOverlayService service = (RadarOverlayService) UnsafeCasts.unsafeCast(this);
                    ((ServiceComponentImpl) entryPoint).injectRadarOverlayService(service);
                }
                super.onCreate();
                return;
            default:
                if (!injected) {
                    injected = true;
                    TrackingServiceEntryPoint entryPoint = (TrackingServiceEntryPoint) generatedComponent();
                    TrackingService service = (TrackingService) UnsafeCasts.unsafeCast(this);
                    ((ServiceComponentImpl) entryPoint).injectTrackingService(service);
                }
                super.onCreate();
                return;
        }
    }
}
